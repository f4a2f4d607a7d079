/*
 * A board cell panel that holds a piece label, knows its row and column, and can switch its
 * background to red and back. placePiece also stores this square on the piece, and the piece's
 * colour is judged from its concrete class. Every change of content calls revalidate and repaint
 * so the visible cell follows the state.
 */
import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

/*
 * This class represents a square where a piece
 * can be placed
 */

public class Square extends JPanel
{
	private int row, column;
	private boolean hasPiece;
	private Piece piece;
	private Color backgroundColor;
	
	public Square()
	{
		// A piece added with no constraint goes to BorderLayout's centre and fills the cell.
		setLayout(new BorderLayout());
		hasPiece = false;
		piece = null;
	}
	
	public void setRow(int row)
	{
		this.row = row;
	}
	
	public void setColumn(int column)
	{
		this.column = column;
	}
	
	public int getRow()
	{
		return row;
	}
	
	public int getColumn()
	{
		return column;
	}
	
	public void placePiece(Piece piece)
	{
		hasPiece = true;
		this.piece = piece;
		add(this.piece);
		this.piece.setSquare(this);
		
		// Needed because the label is added after the panel is shown, so layout and painting must
		// be redone.
		revalidate();
		repaint();
	}

	public boolean theirIsPiece()
	{
		return hasPiece;
	}
	
	public void removePiece()
	{
		hasPiece = false;
		remove(piece);
		piece = null;
		
		revalidate();
		repaint();
	}
	
	public Piece getPiece()
	{
		return piece;
	}
	
	public void highlightBackground()
	{
		// Saves the current colour first so that resetBackground can put it back.
		backgroundColor = getBackground();
		setBackground(Color.RED);
	}
	
	public void resetBackground()
	{
		setBackground(backgroundColor);
	}
	
	public boolean pieceIsBlack()
	{
		// An empty square gives false here and in pieceIsWhite, since instanceof on null is always
		// false.
		if (piece instanceof BlackPawn ||
			piece instanceof BlackRook ||
			piece instanceof BlackHorse ||
			piece instanceof BlackBishop ||
			piece instanceof BlackKing ||
			piece instanceof BlackQueen)
			return true;
		
		return false;
	}
	
	public boolean pieceIsWhite()
	{
		if (piece instanceof WhitePawn ||
			piece instanceof WhiteRook ||
			piece instanceof WhiteHorse ||
			piece instanceof WhiteBishop ||
			piece instanceof WhiteKing ||
			piece instanceof WhiteQueen)
			return true;
		
		return false;
	}
}
