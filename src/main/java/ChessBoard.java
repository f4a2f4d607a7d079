import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.LinkedList;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * It represents the board and pieces that will be played.
 *
 */
public class ChessBoard extends JPanel implements Runnable {
	/**
	 * playerTurn holds only these two values: 1 for white, 2 for black.
	 */
	private static int TURN_PLAYER1 = 1; // white pieces player.
	private static int TURN_PLAYER2 = 2; // black pieces player.
	
	// The game mode:
	public static int MODE_HUMAN_HUMAN = 0;
	public static int MODE_HUMAN_COMPUTER = 1;
	public static int MODE_COMPUTER_HUMAN = 2;
	public static int MODE_NETWORK = 3;

	private Square squares[][]; // The squares of the board.
	
	private LinkedList<Piece> blackPieces; // Black pieces of the game.
	private LinkedList<Piece> whitePieces; // White pieces of the game.
	private Piece clickedPiece; // The selected piece.
	private LinkedList<Square> clickedPieceMoves; // To indicate the movements of the selected
									// piece.

	private LinkedList<String> moveHistory; // A list to keep track of moves during the game so that it can be undone.
	private LinkedList<Piece> eatenPieces; // A list of eaten pieces, so that they can be
									// returned to the board when undoing a move.
	
	private int playerTurn; // The round turn: 1 is for white pieces (player1) and 2 is for black piese (player2).
	private int mode; // The game mode, it could be one of Human VS Human, Human VS AI,
						// AI VS Human or Network game (Human VS Human).
	private boolean thisIsServer;
	private boolean endGame;
	private Socket communicationSocket;
	
	/**
	 * A constructor.
	 * @param mode The game mode.
	 */
	public ChessBoard(int mode) {
		super();
		setLayout(new GridLayout(8, 8));
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createLineBorder(Color.BLACK)); // This is to ensure
												// the pieces
		setSize(394, 394); // are not out or border.
		// Squares must exist before pieces are placed on them, so this order is required.
		initializeSquares();
		initializeBlackPieces();
		initializeWhitePieces();
		// White moves first.
		playerTurn = TURN_PLAYER1;
		moveHistory = new LinkedList<String>();
		eatenPieces = new LinkedList<Piece>();
		this.mode = mode;
	}

	/**
	 * Create the board and a listener for each created square.
	 */
	private void initializeSquares() {
		// Colours alternate along each row, and each row starts with the colour the previous row
		// did not. For example, (0,0) is white, (0,1) blue, and (1,0) blue.
		boolean rowSwitchColor = false;
		this.squares = new Square[8][8];
		for (int r = 0; r < 8; r++) {
			boolean columnSwitchColor = rowSwitchColor;
			for (int c = 0; c < 8; c++) {
				this.squares[r][c] = new Square();
				this.squares[r][c].setRow(r);
				this.squares[r][c].setColumn(c);
				if (columnSwitchColor) {
					this.squares[r][c].setBackground(Color.BLUE);
					columnSwitchColor = false;
				} else {
					this.squares[r][c].setBackground(Color.WHITE);
					columnSwitchColor = true;
				}
				// Squares are added in row-major order, so the 8x8 GridLayout shows squares[r][c]
				// at row r, column c.
				add(this.squares[r][c]);
				// Clicks on a square go to squareClicked; those on a piece go to the piece's own
				// listener.
				this.squares[r][c].addMouseListener(new MouseListener() {
					// A clicked square in the board check which piece is set on it.
					@Override
					public void mouseClicked(MouseEvent e) {
						squareClicked((Square) e.getSource());
					}

					@Override
					public void mouseEntered(MouseEvent e) {}
					@Override
					public void mouseExited(MouseEvent e) {}
					@Override
					public void mousePressed(MouseEvent e) {}
					@Override
					public void mouseReleased(MouseEvent e) {}
				});
			}
			
			if (rowSwitchColor)
				rowSwitchColor = false;
			else
				rowSwitchColor = true;
		}
	}

	/**
	 * Create all black pieces for the game.
	 */
	private void initializeBlackPieces() {
		// The list is filled from rows 0 and 1 after placement, so it holds all sixteen black
		// pieces in board order.
		this.blackPieces = new LinkedList<Piece>();
		// Black pawn pieces.
		for (int i = 0; i < 8; i++)
			this.addPieceToBoard(new BlackPawn(), 1, i);

		// The rest of black pieces of the game.
		this.addPieceToBoard(new BlackRook(), 0, 0);
		this.addPieceToBoard(new BlackRook(), 0, 7);
		this.addPieceToBoard(new BlackHorse(), 0, 1);
		this.addPieceToBoard(new BlackHorse(), 0, 6);
		this.addPieceToBoard(new BlackBishop(), 0, 2);
		this.addPieceToBoard(new BlackBishop(), 0, 5);
		this.addPieceToBoard(new BlackQueen(), 0, 3);
		this.addPieceToBoard(new BlackKing(), 0, 4);

		// Add black pieces to the blackPieces list.
		for (int r = 0; r < 2; r++)
			for (int c = 0; c < 8; c++)
				this.blackPieces.add(this.squares[r][c].getPiece());
	}

	/**
	 * Create all white pieces for the game.
	 */
	private void initializeWhitePieces() {
		// The list is filled from rows 6 and 7 after placement, so it holds all sixteen white
		// pieces.
		this.whitePieces = new LinkedList<Piece>();
		// White pawn pieces.
		for (int i = 0; i < 8; i++)
			this.addPieceToBoard(new WhitePawn(), 6, i);

		// The rest of white pieces of the game.
		this.addPieceToBoard(new WhiteRook(), 7, 0);
		this.addPieceToBoard(new WhiteRook(), 7, 7);
		this.addPieceToBoard(new WhiteHorse(), 7, 1);
		this.addPieceToBoard(new WhiteHorse(), 7, 6);
		this.addPieceToBoard(new WhiteBishop(), 7, 2);
		this.addPieceToBoard(new WhiteBishop(), 7, 5);
		this.addPieceToBoard(new WhiteQueen(), 7, 3);
		this.addPieceToBoard(new WhiteKing(), 7, 4);

		// Add white pieces to the whitePieces list.
		for (int r = 6; r < 8; r++)
			for (int c = 0; c < 8; c++)
				this.whitePieces.add(this.squares[r][c].getPiece());
	}
	
	/**
	 * This functions get a piece, put into the specified square and listen for piece clicks.
	 * @param piece The piece to set in a specified square. 
	 * @param row The row where the piece will be placed.
	 * @param column The column where the piece will be placed.
	 */
	private void addPieceToBoard(Piece piece, int row, int column) {
		// Every piece gets its own listener routing its clicks to pieceClicked.
		this.squares[row][column].placePiece(piece);
		piece.addMouseListener(new MouseListener() {
			@Override
			public void mouseClicked(MouseEvent e) {
				pieceClicked((Piece)e.getSource());
			}

			@Override
			public void mouseEntered(MouseEvent e) {}
			@Override
			public void mouseExited(MouseEvent e) {}
			@Override
			public void mousePressed(MouseEvent e) {}
			@Override
			public void mouseReleased(MouseEvent e) {}
		});
	}
	
	/**
	 * This functions prepares a clicked piece makes indications for its corresponding movements.
	 * @param piece The selected piece.
	 */
	private void pieceClicked(Piece piece) {
		// After a king is captured, no further selection or capture is allowed.
		if (this.endGame)
			return;
		
		this.resetHighlightedSquares();
		// With no selection, the click selects this piece. With a selection, the click is a
		// capture attempt on this piece.
		if (this.clickedPiece == null) {
			// Check if the selected piece is owned by the rival.
			if (this.mode == ChessBoard.MODE_NETWORK && 
					((this.thisIsServer == true && piece.getSquare().pieceIsBlack()) ||
					(this.thisIsServer == false && piece.getSquare().pieceIsWhite()))) {}
			else {
				// This is reached unless this is a network game and the piece belongs to the
				// rival; the server plays white and the client black.
				this.clickedPieceMoves = new LinkedList<Square>();
				this.clickedPiece = piece;
				// Only the side to move gets targets. A piece of the other colour is still stored
				// as clickedPiece but with an empty move list, so the next piece click just clears
				// it.
				if (this.playerTurn == TURN_PLAYER1) {
					if (piece instanceof WhitePawn)
						this.anticipateWhitePawnMove((WhitePawn) piece);
					if (piece instanceof WhiteRook)
						this.anticipateRookMove(piece);
					if (piece instanceof WhiteBishop)
						this.anticipateBishopMove(piece);
					if (piece instanceof WhiteHorse)
						this.anticipateHorseMove(piece);
					if (piece instanceof WhiteQueen)
						this.anticipateQueenMove(piece);
					if (piece instanceof WhiteKing)
						this.anticipateKingMove(piece);
				} else if (this.playerTurn == TURN_PLAYER2) {
					if (piece instanceof BlackPawn)
						this.anticipateBlackPawnMove((BlackPawn) piece);
					if (piece instanceof BlackRook)
						this.anticipateRookMove(piece);
					if (piece instanceof BlackBishop)
						this.anticipateBishopMove(piece);
					if (piece instanceof BlackHorse)
						this.anticipateHorseMove(piece);
					if (piece instanceof BlackQueen)
						this.anticipateQueenMove(piece);
					if (piece instanceof BlackKing)
						this.anticipateKingMove(piece);
				} else
					this.clickedPiece = null;
			}
		} else {
			// Check if the last piece can move the square clicked.
			if (this.clickedPieceMoves.contains(piece.getSquare())) {
				// A clicked piece found in the move list stands on a capture square, because
				// own-colour squares are never added.
				Square toSquare = piece.getSquare();
				Square fromSquare = this.clickedPiece.getSquare();
				this.eatPiece(fromSquare, toSquare);
				// The turn flips before the king test, and that test checks the captured piece,
				// not the capturing one.
				this.switchPlayer();
				if (piece instanceof WhiteKing) {
					JOptionPane.showMessageDialog(this, "White King has been eaten, Black won the game.");
					this.endGame = true;
					return;
				} else if (piece instanceof BlackKing) {
					JOptionPane.showMessageDialog(this, "Black King has been eaten, White won the game.");
					this.endGame = true;
					return;
				}
				
				// In a computer mode the computer answers at once, inside this same click.
				if (this.playerTurn == ChessBoard.TURN_PLAYER2 && this.mode == ChessBoard.MODE_HUMAN_COMPUTER)
					this.autoMoveBlackPiece();
				else if (this.playerTurn == ChessBoard.TURN_PLAYER1 && this.mode == ChessBoard.MODE_COMPUTER_HUMAN)
					this.autoMoveWhitePiece();
			}
			// Any second click on a piece clears the selection, whether or not it captured.
			this.clickedPiece = null;
		}
	}
	
	/**
	 * An specific function to predict the movement of a white pawn.
	 * @param piece The white pawn.
	 */
	private void anticipateWhitePawnMove(WhitePawn piece) {
		int row = piece.getSquare().getRow();
		int column = piece.getSquare().getColumn();
		// White pawns move toward row 0.
		int tempRow = row - 1;
		// Check if the first position up is empty.
		if (tempRow >= 0 && this.squares[tempRow][column].theirIsPiece() == false) {
			this.squares[tempRow][column].highlightBackground();
			this.clickedPieceMoves.add(this.squares[tempRow][column]);
			// The two-square step is checked only after the one-square step was found free, so a
			// blocked first square blocks both.
			if (piece.isFirstStep()) {
				// Check if the second position up is empty.
				tempRow = row - 2;
				if (this.squares[tempRow][column].theirIsPiece() == false) {
					this.squares[tempRow][column].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][column]);
				}
			}
		}
		// Check if there are black pieces in the first diagonal positions up.
		tempRow = row - 1;
		// Diagonal squares are added only when they hold a black piece. Straight squares are never
		// captures.
		int tempColumn = column - 1;
		if (tempRow >= 0 && tempColumn >= 0 && 
				this.squares[tempRow][tempColumn].theirIsPiece() &&
				this.squares[tempRow][tempColumn].pieceIsBlack()) {
			this.squares[tempRow][tempColumn].highlightBackground();
			this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
		}
		tempRow = row - 1;
		tempColumn = column + 1;
		if (tempRow >= 0 && tempColumn < 8 && 
				this.squares[tempRow][tempColumn].theirIsPiece() &&
				this.squares[tempRow][tempColumn].pieceIsBlack()) {
			this.squares[tempRow][tempColumn].highlightBackground();
			this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
		}
	}
	
	/**
	 * An specific function to predict the movement of a black pawn.
	 * @param piece The black pawn.
	 */
	private void anticipateBlackPawnMove(BlackPawn piece) {
		int row = piece.getSquare().getRow();
		int column = piece.getSquare().getColumn();
		// Black pawns move toward row 7.
		int tempRow = row + 1;
		// Check if the first position down is empty.
		if (tempRow < 8 && this.squares[tempRow][column].theirIsPiece() == false) {
			this.squares[tempRow][column].highlightBackground();
			this.clickedPieceMoves.add(this.squares[tempRow][column]);
			if (piece.isFirstStep()) {
				// Check if the second position down is empty.
				tempRow = row + 2;
				if (this.squares[tempRow][column].theirIsPiece() == false) {
					this.squares[tempRow][column].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][column]);
				}
			}
		}
		// Check if there are white pieces in the first diagonal positions down.
		tempRow = row + 1;
		// Diagonal squares are added only when they hold a white piece.
		int tempColumn = column - 1;
		if (tempRow < 8 && tempColumn >= 0 && 
				this.squares[tempRow][tempColumn].theirIsPiece() &&
				this.squares[tempRow][tempColumn].pieceIsWhite()) {
			this.squares[tempRow][tempColumn].highlightBackground();
			this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
		}
		tempRow = row + 1;
		tempColumn = column + 1;
		if (tempRow < 8 && tempColumn < 8 && 
				this.squares[tempRow][tempColumn].theirIsPiece() &&
				this.squares[tempRow][tempColumn].pieceIsWhite()) {
			this.squares[tempRow][tempColumn].highlightBackground();
			this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
		}
	}
	
	/**
	 * An specific function to predict the movement of a rook.
	 * @param piece Could be a white rook or black rook.
	 */
	private void anticipateRookMove(Piece piece) {
		// Each direction walks outward until the edge or the first occupied square. That square is
		// included only when it holds a rival piece, so a rook never jumps.
		int row = piece.getSquare().getRow();
		int column = piece.getSquare().getColumn();
		int tempRow = row - 1;
		boolean squareValid = true;
		// Evaluate the movement up of a rook piece.
		while (squareValid) {
			if (tempRow < 0)
				squareValid = false;
			else if (this.squares[tempRow][column].theirIsPiece() == true) {
				if ((piece instanceof WhiteRook && this.squares[tempRow][column].pieceIsBlack()) ||
						(piece instanceof BlackRook && this.squares[tempRow][column].pieceIsWhite())) {
					this.squares[tempRow][column].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][column]);
				}
				squareValid = false;
			} else {
				this.squares[tempRow][column].highlightBackground();
				this.clickedPieceMoves.add(this.squares[tempRow][column]);
			}
			tempRow--;
		}
		// Evaluate the movement down of a rook piece.
		tempRow = row + 1;
		squareValid = true;
		while (squareValid) {
			// The index reaches 8 exactly one step past the last row, so this test ends the walk
			// before indexing.
			if (tempRow == 8)
				squareValid = false;
			else if (this.squares[tempRow][column].theirIsPiece() == true) {
				if ((piece instanceof WhiteRook && this.squares[tempRow][column].pieceIsBlack()) ||
						(piece instanceof BlackRook && this.squares[tempRow][column].pieceIsWhite())) {
					this.squares[tempRow][column].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][column]);
				}
				squareValid = false;
			} else {
				this.squares[tempRow][column].highlightBackground();
				this.clickedPieceMoves.add(this.squares[tempRow][column]);
			}
			tempRow++;
		}
		// Evaluate the movement to left of a rook piece.
		int tempColumn = column - 1;
		squareValid = true;
		while (squareValid) {
			if (tempColumn < 0)
				squareValid = false;
			else if (this.squares[row][tempColumn].theirIsPiece() == true) {
				if ((piece instanceof WhiteRook && this.squares[row][tempColumn].pieceIsBlack()) ||
						(piece instanceof BlackRook && this.squares[row][tempColumn].pieceIsWhite())) {
					this.squares[row][tempColumn].highlightBackground();
					this.clickedPieceMoves.add(this.squares[row][tempColumn]);
				}
				squareValid = false;
			} else {
				this.squares[row][tempColumn].highlightBackground();
				this.clickedPieceMoves.add(this.squares[row][tempColumn]);
			}
			tempColumn--;
		}
		// Evaluate the movement to right of a rook piece.
		tempColumn = column + 1;
		squareValid = true;
		while (squareValid) {
			if (tempColumn == 8)
				squareValid = false;
			else if (this.squares[row][tempColumn].theirIsPiece() == true) {
				if ((piece instanceof WhiteRook && this.squares[row][tempColumn].pieceIsBlack()) ||
						(piece instanceof BlackRook && this.squares[row][tempColumn].pieceIsWhite())) {
					this.squares[row][tempColumn].highlightBackground();
					this.clickedPieceMoves.add(this.squares[row][tempColumn]);
				}
				squareValid = false;
			} else {
				this.squares[row][tempColumn].highlightBackground();
				this.clickedPieceMoves.add(this.squares[row][tempColumn]);
			}
			tempColumn++;
		}
	}
	
	/**
	 * An specific function to predict the movement of a bishop.
	 * @param piece Could be a white bishop or black bishop.
	 */
	private void anticipateBishopMove(Piece piece) {
		// Same walking rule as the rook, along the four diagonals. Both coordinates are checked at
		// each step, and the walk stops at whichever edge comes first.
		int row = piece.getSquare().getRow();
		int column = piece.getSquare().getColumn();
		int tempRow = row - 1;
		int tempColumn = column - 1;
		boolean squareValid = true;
		// Evaluate the diagonal up left movement of a bishop piece.
		while (squareValid) {
			if (tempRow < 0 || tempColumn < 0)
				squareValid = false;
			else if (this.squares[tempRow][tempColumn].theirIsPiece() == true) {
				if ((piece instanceof WhiteBishop && this.squares[tempRow][tempColumn].pieceIsBlack()) ||
						(piece instanceof BlackBishop && this.squares[tempRow][tempColumn].pieceIsWhite())) {
					this.squares[tempRow][tempColumn].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
				}
				squareValid = false;
			} else {
				this.squares[tempRow][tempColumn].highlightBackground();
				this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
			}
			tempRow--;
			tempColumn--;
		}
		// Evaluate the diagonal up right movement of a bishop piece.
		tempRow = row - 1;
		tempColumn = column + 1;
		squareValid = true;
		while (squareValid) {
			if (tempRow < 0 || tempColumn == 8)
				squareValid = false;
			else if (this.squares[tempRow][tempColumn].theirIsPiece() == true) {
				if ((piece instanceof WhiteBishop && this.squares[tempRow][tempColumn].pieceIsBlack()) ||
						(piece instanceof BlackBishop && this.squares[tempRow][tempColumn].pieceIsWhite())) {
					this.squares[tempRow][tempColumn].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
				}
				squareValid = false;
			} else {
				this.squares[tempRow][tempColumn].highlightBackground();
				this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
			}
			tempRow--;
			tempColumn++;
		}
		// Evaluate the diagonal down left movement of a bishop piece.
		tempRow = row + 1;
		tempColumn = column - 1;
		squareValid = true;
		while (squareValid) {
			if (tempRow == 8 || tempColumn < 0)
				squareValid = false;
			else if (this.squares[tempRow][tempColumn].theirIsPiece() == true) {
				if ((piece instanceof WhiteBishop && this.squares[tempRow][tempColumn].pieceIsBlack()) ||
						(piece instanceof BlackBishop && this.squares[tempRow][tempColumn].pieceIsWhite())) {
					this.squares[tempRow][tempColumn].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
				}
				squareValid = false;
			} else {
				this.squares[tempRow][tempColumn].highlightBackground();
				this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
			}
			tempRow++;
			tempColumn--;
		}
		// Evaluate the diagonal down right movement of a bishop piece.
		tempRow = row + 1;
		tempColumn = column + 1;
		squareValid = true;
		while (squareValid) {
			if (tempRow == 8 || tempColumn == 8)
				squareValid = false;
			else if (this.squares[tempRow][tempColumn].theirIsPiece() == true) {
				if ((piece instanceof WhiteBishop && this.squares[tempRow][tempColumn].pieceIsBlack()) ||
						(piece instanceof BlackBishop && this.squares[tempRow][tempColumn].pieceIsWhite())) {
					this.squares[tempRow][tempColumn].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
				}
				squareValid = false;
			} else {
				this.squares[tempRow][tempColumn].highlightBackground();
				this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
			}
			tempRow++;
			tempColumn++;
		}
	}
	
	/**
	 * An specific function to predict the movement of a horse.
	 * @param piece Could be a white horse or black horse.
	 */
	private void anticipateHorseMove(Piece piece) {
		// There are eight L-shaped targets: two rows and one column away, or one row and two
		// columns away. Pieces in between are ignored. Example: from row 7, column 1 the targets
		// inside the board are (5,0), (5,2) and (6,3).
		int row = piece.getSquare().getRow();
		int column = piece.getSquare().getColumn();
		int tempRow = row - 2;
		int tempColumn = column - 1;
		if (tempRow >= 0 && tempColumn >= 0) {
			if (this.squares[tempRow][tempColumn].theirIsPiece() == true) {
				if ((piece instanceof WhiteHorse && this.squares[tempRow][tempColumn].pieceIsBlack()) ||
						(piece instanceof BlackHorse && this.squares[tempRow][tempColumn].pieceIsWhite())) {
					this.squares[tempRow][tempColumn].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
				}
			} else {
				this.squares[tempRow][tempColumn].highlightBackground();
				this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
			}
		}
		tempRow = row - 2;
		tempColumn = column + 1;
		if (tempRow >= 0 && tempColumn < 8) {
			if (this.squares[tempRow][tempColumn].theirIsPiece() == true) {
				if ((piece instanceof WhiteHorse && this.squares[tempRow][tempColumn].pieceIsBlack()) ||
						(piece instanceof BlackHorse && this.squares[tempRow][tempColumn].pieceIsWhite())) {
					this.squares[tempRow][tempColumn].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
				}
			} else {
				this.squares[tempRow][tempColumn].highlightBackground();
				this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
			}
		}
		tempRow = row + 2;
		tempColumn = column - 1;
		if (tempRow < 8 && tempColumn >= 0) {
			if (this.squares[tempRow][tempColumn].theirIsPiece() == true) {
				if ((piece instanceof WhiteHorse && this.squares[tempRow][tempColumn].pieceIsBlack()) ||
						(piece instanceof BlackHorse && this.squares[tempRow][tempColumn].pieceIsWhite())) {
					this.squares[tempRow][tempColumn].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
				}
			} else {
				this.squares[tempRow][tempColumn].highlightBackground();
				this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
			}
		}
		tempRow = row + 2;
		tempColumn = column + 1;
		if (tempRow < 8 && tempColumn < 8) {
			if (this.squares[tempRow][tempColumn].theirIsPiece() == true) {
				if ((piece instanceof WhiteHorse && this.squares[tempRow][tempColumn].pieceIsBlack()) ||
						(piece instanceof BlackHorse && this.squares[tempRow][tempColumn].pieceIsWhite())) {
					this.squares[tempRow][tempColumn].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
				}
			} else {
				this.squares[tempRow][tempColumn].highlightBackground();
				this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
			}
		}
		tempRow = row - 1;
		tempColumn = column - 2;
		if (tempRow >= 0 && tempColumn >= 0) {
			if (this.squares[tempRow][tempColumn].theirIsPiece() == true) {
				if ((piece instanceof WhiteHorse && this.squares[tempRow][tempColumn].pieceIsBlack()) ||
						(piece instanceof BlackHorse && this.squares[tempRow][tempColumn].pieceIsWhite())) {
					this.squares[tempRow][tempColumn].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
				}
			} else {
				this.squares[tempRow][tempColumn].highlightBackground();
				this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
			}
		}
		tempRow = row + 1;
		tempColumn = column - 2;
		if (tempRow < 8 && tempColumn >= 0) {
			if (this.squares[tempRow][tempColumn].theirIsPiece() == true) {
				if ((piece instanceof WhiteHorse && this.squares[tempRow][tempColumn].pieceIsBlack()) ||
						(piece instanceof BlackHorse && this.squares[tempRow][tempColumn].pieceIsWhite())) {
					this.squares[tempRow][tempColumn].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
				}
			} else {
				this.squares[tempRow][tempColumn].highlightBackground();
				this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
			}
		}
		tempRow = row - 1;
		tempColumn = column + 2;
		if (tempRow >= 0 && tempColumn < 8) {
			if (this.squares[tempRow][tempColumn].theirIsPiece() == true) {
				if ((piece instanceof WhiteHorse && this.squares[tempRow][tempColumn].pieceIsBlack()) ||
						(piece instanceof BlackHorse && this.squares[tempRow][tempColumn].pieceIsWhite())) {
					this.squares[tempRow][tempColumn].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
				}
			} else {
				this.squares[tempRow][tempColumn].highlightBackground();
				this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
			}
		}
		tempRow = row + 1;
		tempColumn = column + 2;
		if (tempRow < 8 && tempColumn < 8) {
			if (this.squares[tempRow][tempColumn].theirIsPiece() == true) {
				if ((piece instanceof WhiteHorse && this.squares[tempRow][tempColumn].pieceIsBlack()) ||
						(piece instanceof BlackHorse && this.squares[tempRow][tempColumn].pieceIsWhite())) {
					this.squares[tempRow][tempColumn].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
				}
			} else {
				this.squares[tempRow][tempColumn].highlightBackground();
				this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
			}
		}
	}
	
	/**
	 * An specific function to predict the movement of a queen.
	 * @param piece Could be a white queen or black queen.
	 */
	private void anticipateQueenMove(Piece piece) {
		// This combines the rook and bishop walks: eight directions, each stopping at the edge or
		// the first occupied square.
		int row = piece.getSquare().getRow();
		int column = piece.getSquare().getColumn();
		int tempRow = row - 1;
		boolean squareValid = true;
		// Evaluate the movement up of a queen piece.
		while (squareValid) {
			if (tempRow < 0)
				squareValid = false;
			else if (this.squares[tempRow][column].theirIsPiece() == true) {
				if ((piece instanceof WhiteQueen && this.squares[tempRow][column].pieceIsBlack()) ||
						(piece instanceof BlackQueen && this.squares[tempRow][column].pieceIsWhite())) {
					this.squares[tempRow][column].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][column]);
				}
				squareValid = false;
			} else {
				this.squares[tempRow][column].highlightBackground();
				this.clickedPieceMoves.add(this.squares[tempRow][column]);
			}
			tempRow--;
		}
		// Evaluate the movement down of a queen piece.
		tempRow = row + 1;
		squareValid = true;
		while (squareValid) {
			if (tempRow == 8)
				squareValid = false;
			else if (this.squares[tempRow][column].theirIsPiece() == true) {
				if ((piece instanceof WhiteQueen && this.squares[tempRow][column].pieceIsBlack()) ||
						(piece instanceof BlackQueen && this.squares[tempRow][column].pieceIsWhite())) {
					this.squares[tempRow][column].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][column]);
				}
				squareValid = false;
			} else {
				this.squares[tempRow][column].highlightBackground();
				this.clickedPieceMoves.add(this.squares[tempRow][column]);
			}
			tempRow++;
		}
		// Evaluate the movement left of a queen piece.
		int tempColumn = column - 1;
		squareValid = true;
		while (squareValid) {
			if (tempColumn < 0)
				squareValid = false;
			else if (this.squares[row][tempColumn].theirIsPiece() == true) {
				if ((piece instanceof WhiteQueen && this.squares[row][tempColumn].pieceIsBlack()) ||
						(piece instanceof BlackQueen && this.squares[row][tempColumn].pieceIsWhite())) {
					this.squares[row][tempColumn].highlightBackground();
					this.clickedPieceMoves.add(this.squares[row][tempColumn]);
				}
				squareValid = false;
			} else {
				this.squares[row][tempColumn].highlightBackground();
				this.clickedPieceMoves.add(this.squares[row][tempColumn]);
			}
			tempColumn--;
		}
		// Evaluate the movement right of a queen piece.
		tempColumn = column + 1;
		squareValid = true;
		while (squareValid) {
			if (tempColumn == 8)
				squareValid = false;
			else if (this.squares[row][tempColumn].theirIsPiece() == true) {
				if ((piece instanceof WhiteQueen && this.squares[row][tempColumn].pieceIsBlack()) ||
						(piece instanceof BlackQueen && this.squares[row][tempColumn].pieceIsWhite())) {
					this.squares[row][tempColumn].highlightBackground();
					this.clickedPieceMoves.add(this.squares[row][tempColumn]);
				}
				squareValid = false;
			} else {
				this.squares[row][tempColumn].highlightBackground();
				this.clickedPieceMoves.add(this.squares[row][tempColumn]);
			}
			tempColumn++;
		}
		// Evaluate the diagonal up left movement of a queen piece.
		tempRow = row - 1;
		tempColumn = column - 1;
		squareValid = true;
		while (squareValid) {
			if (tempRow < 0 || tempColumn < 0)
				squareValid = false;
			else if (this.squares[tempRow][tempColumn].theirIsPiece() == true) {
				if ((piece instanceof WhiteQueen && this.squares[tempRow][tempColumn].pieceIsBlack()) ||
						(piece instanceof BlackQueen && this.squares[tempRow][tempColumn].pieceIsWhite())) {
					this.squares[tempRow][tempColumn].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
				}
				squareValid = false;
			} else {
				this.squares[tempRow][tempColumn].highlightBackground();
				this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
			}
			tempRow--;
			tempColumn--;
		}
		// Evaluate the diagonal up right movement of a queen piece.
		tempRow = row - 1;
		tempColumn = column + 1;
		squareValid = true;
		while (squareValid) {
			if (tempRow < 0 || tempColumn == 8)
				squareValid = false;
			else if (this.squares[tempRow][tempColumn].theirIsPiece() == true) {
				if ((piece instanceof WhiteQueen && this.squares[tempRow][tempColumn].pieceIsBlack()) ||
						(piece instanceof BlackQueen && this.squares[tempRow][tempColumn].pieceIsWhite())) {
					this.squares[tempRow][tempColumn].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
				}
				squareValid = false;
			} else {
				this.squares[tempRow][tempColumn].highlightBackground();
				this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
			}
			tempRow--;
			tempColumn++;
		}
		// Evaluate the diagonal down left movement of a queen piece.
		tempRow = row + 1;
		tempColumn = column - 1;
		squareValid = true;
		while (squareValid) {
			if (tempRow == 8 || tempColumn < 0)
				squareValid = false;
			else if (this.squares[tempRow][tempColumn].theirIsPiece() == true) {
				if ((piece instanceof WhiteQueen && this.squares[tempRow][tempColumn].pieceIsBlack()) ||
						(piece instanceof BlackQueen && this.squares[tempRow][tempColumn].pieceIsWhite())) {
					this.squares[tempRow][tempColumn].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
				}
				squareValid = false;
			} else {
				this.squares[tempRow][tempColumn].highlightBackground();
				this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
			}
			tempRow++;
			tempColumn--;
		}
		// Evaluate the diagonal down right movement of a queen piece.
		tempRow = row + 1;
		tempColumn = column + 1;
		squareValid = true;
		while (squareValid) {
			if (tempRow == 8 || tempColumn == 8)
				squareValid = false;
			else if (this.squares[tempRow][tempColumn].theirIsPiece() == true) {
				if ((piece instanceof WhiteQueen && this.squares[tempRow][tempColumn].pieceIsBlack()) ||
						(piece instanceof BlackQueen && this.squares[tempRow][tempColumn].pieceIsWhite())) {
					this.squares[tempRow][tempColumn].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
				}
				squareValid = false;
			} else {
				this.squares[tempRow][tempColumn].highlightBackground();
				this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
			}
			tempRow++;
			tempColumn++;
		}
	}
	
	/**
	 * An specific function to predict the movement of a king.
	 * @param piece Could be a white king or black king.
	 */
	private void anticipateKingMove(Piece piece) {
		// The king gets one square in each of the eight directions, with the same capture rule:
		// empty or rival-held squares only.
		int row = piece.getSquare().getRow();
		int column = piece.getSquare().getColumn();
		int tempRow = row - 1;
		// Evaluate the movement up of a king piece.
		if (tempRow >= 0) {
			if (this.squares[tempRow][column].theirIsPiece() == true) {
				if ((piece instanceof WhiteKing && this.squares[tempRow][column].pieceIsBlack()) ||
						(piece instanceof BlackKing && this.squares[tempRow][column].pieceIsWhite())) {
					this.squares[tempRow][column].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][column]);
				}
			} else {
				this.squares[tempRow][column].highlightBackground();
				this.clickedPieceMoves.add(this.squares[tempRow][column]);
			}
		}
		// Evaluate the movement down of a king piece.
		tempRow = row + 1;
		if (tempRow < 8) {
			if (this.squares[tempRow][column].theirIsPiece() == true) {
				if ((piece instanceof WhiteKing && this.squares[tempRow][column].pieceIsBlack()) ||
						(piece instanceof BlackKing && this.squares[tempRow][column].pieceIsWhite())) {
					this.squares[tempRow][column].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][column]);
				}
			} else {
				this.squares[tempRow][column].highlightBackground();
				this.clickedPieceMoves.add(this.squares[tempRow][column]);
			}
		}
		// Evaluate the movement left of a king piece.
		int tempColumn = column - 1;
		if (tempColumn >= 0) {
			if (this.squares[row][tempColumn].theirIsPiece() == true) {
				if ((piece instanceof WhiteKing && this.squares[row][tempColumn].pieceIsBlack()) ||
						(piece instanceof BlackKing && this.squares[row][tempColumn].pieceIsWhite())) {
					this.squares[row][tempColumn].highlightBackground();
					this.clickedPieceMoves.add(this.squares[row][tempColumn]);
				}
			} else {
				this.squares[row][tempColumn].highlightBackground();
				this.clickedPieceMoves.add(this.squares[row][tempColumn]);
			}
		}
		// Evaluate the movement right of a king piece.
		tempColumn = column + 1;
		if (tempColumn < 8) {
			if (this.squares[row][tempColumn].theirIsPiece() == true) {
				if ((piece instanceof WhiteKing && this.squares[row][tempColumn].pieceIsBlack()) ||
						(piece instanceof BlackKing && this.squares[row][tempColumn].pieceIsWhite())) {
					this.squares[row][tempColumn].highlightBackground();
					this.clickedPieceMoves.add(this.squares[row][tempColumn]);
				}
			} else {
				this.squares[row][tempColumn].highlightBackground();
				this.clickedPieceMoves.add(this.squares[row][tempColumn]);
			}
		}
		// Evaluate the diagonal up left movement of a king piece.
		tempRow = row - 1;
		tempColumn = column - 1;
		if (tempRow >= 0 && tempColumn >= 0) {
			if (this.squares[tempRow][tempColumn].theirIsPiece() == true) {
				if ((piece instanceof WhiteKing && this.squares[tempRow][tempColumn].pieceIsBlack()) ||
						(piece instanceof BlackKing && this.squares[tempRow][tempColumn].pieceIsWhite())) {
					this.squares[tempRow][tempColumn].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
				}
			} else {
				this.squares[tempRow][tempColumn].highlightBackground();
				this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
			}
		}
		// Evaluate the diagonal up right movement of a king piece.
		tempRow = row - 1;
		tempColumn = column + 1;
		if (tempRow >= 0 && tempColumn < 8) {
			if (this.squares[tempRow][tempColumn].theirIsPiece() == true) {
				if ((piece instanceof WhiteKing && this.squares[tempRow][tempColumn].pieceIsBlack()) ||
						(piece instanceof BlackKing && this.squares[tempRow][tempColumn].pieceIsWhite())) {
					this.squares[tempRow][tempColumn].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
				}
			} else {
				this.squares[tempRow][tempColumn].highlightBackground();
				this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
			}
		}
		// Evaluate the diagonal down left movement of a king piece.
		tempRow = row + 1;
		tempColumn = column - 1;
		if (tempRow < 8 && tempColumn >= 0) {
			if (this.squares[tempRow][tempColumn].theirIsPiece() == true) {
				if ((piece instanceof WhiteKing && this.squares[tempRow][tempColumn].pieceIsBlack()) ||
						(piece instanceof BlackKing && this.squares[tempRow][tempColumn].pieceIsWhite())) {
					this.squares[tempRow][tempColumn].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
				}
			} else {
				this.squares[tempRow][tempColumn].highlightBackground();
				this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
			}
		}
		// Evaluate the diagonal down right movement of a king piece.
		tempRow = row + 1;
		tempColumn = column + 1;
		if (tempRow < 8 && tempColumn < 8) {
			if (this.squares[tempRow][tempColumn].theirIsPiece() == true) {
				if ((piece instanceof WhiteKing && this.squares[tempRow][tempColumn].pieceIsBlack()) ||
						(piece instanceof BlackKing && this.squares[tempRow][tempColumn].pieceIsWhite())) {
					this.squares[tempRow][tempColumn].highlightBackground();
					this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
				}
			} else {
				this.squares[tempRow][tempColumn].highlightBackground();
				this.clickedPieceMoves.add(this.squares[tempRow][tempColumn]);
			}
		}
	}
	
	/**
	 * Get a selected square in the board. This function is called when are a square has been
	 * clicked.
	 * @param square The clicked square.
	 */
	private void squareClicked(Square square) {
		if (this.endGame)
			return;
		
		this.resetHighlightedSquares();
		// The square must be one of the selected piece's targets; other clicks only clear
		// highlights.
		if (this.clickedPiece != null && this.clickedPieceMoves.contains(square)) {
			// Only empty squares are moved to here; captures go through pieceClicked instead.
			if (square.theirIsPiece() == false)
				this.movePiece(this.clickedPiece.getSquare(), square);
			
			this.clickedPiece = null;
			this.switchPlayer();

			// As in pieceClicked, a computer side replies immediately after the human move.
			if (this.playerTurn == ChessBoard.TURN_PLAYER2 && this.mode == ChessBoard.MODE_HUMAN_COMPUTER)
				this.autoMoveBlackPiece();
			else if (this.playerTurn == ChessBoard.TURN_PLAYER1 && this.mode == ChessBoard.MODE_COMPUTER_HUMAN)
				this.autoMoveWhitePiece();
		}
	}
	
	/**
	 * Move a piece from a square to another approved square-
	 * @param fromSquare Original position of the piece.
	 * @param toSquare Destination position of the piece.
	 */
	private void movePiece (Square fromSquare, Square toSquare) {
		// The entry format "From: r-c, To: r-c" is parsed by undoMove and by run on the other
		// side, so all three must change together. Example: a piece moved from row 6, column 4 to
		// row 4, column 4 gives "From: 6-4, To: 4-4".
		fromSquare.removePiece();
		// This places clickedPiece, not the piece read from fromSquare, so callers must set
		// clickedPiece to the piece on fromSquare first.
		toSquare.placePiece(this.clickedPiece);
		// setFirstStep is called on the pawn after each of its moves, captures and computer moves
		// included, since all pass through here. The pawn methods read isFirstStep to allow the
		// two-square step.
		if (this.clickedPiece instanceof BlackPawn)
			((BlackPawn)this.clickedPiece).setFirstStep();
		else if (this.clickedPiece instanceof WhitePawn)
			((WhitePawn)this.clickedPiece).setFirstStep();
		// Update the move history with the last movement.
		this.updateMoveHistory("From: " + fromSquare.getRow() + "-" + fromSquare.getColumn() + 
				", To: " + toSquare.getRow() + "-" + toSquare.getColumn());
		
		// Send the information to the opponent in case this is a Network game.
		if (this.mode == ChessBoard.MODE_NETWORK) {
			try {
				OutputStream os = communicationSocket.getOutputStream();
				DataOutputStream dos = new DataOutputStream(os);
				dos.writeUTF("From: " + fromSquare.getRow() + "-" + fromSquare.getColumn() + 
						", To: " + toSquare.getRow() + "-" + toSquare.getColumn());
				// After sending its own move, this side starts one thread running run() to wait
				// for and apply the opponent's reply.
				Thread thread = new Thread(this);
				thread.start();
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Eat a rival piece, this function is called when a piece is moved to a square where a rivial
	 * corresponding piece is located.
	 * @param fromSquare The square where the eat-capable piece is located.
	 * @param toSquare The square where the rival piece is located.
	 */
	private void eatPiece(Square fromSquare, Square toSquare) {
		// The eaten piece leaves its colour's list, so the auto-move code does not draw it again
		// unless undoMove brings it back.
		// The list is chosen by the colour found on toSquare.
		Piece piece = toSquare.getPiece();
		
		// Remove eaten pieces from the rival list.
		if (toSquare.pieceIsBlack() == true)
			this.blackPieces.remove(piece);
		else
			this.whitePieces.remove(piece);
		
		// Remove the piece from the board.
		toSquare.removePiece();
		
		// Updated the moves history and the eaten pieces history in local.
		this.eatenPieces.add(piece);
		// The "Eat" entry is recorded and sent before movePiece adds the "From/To" entry, so the
		// capture always comes first; undoMove and run both rely on that order. eatenPieces grows
		// in step with the Eat entries, and undoMove takes from its end.
		this.updateMoveHistory("Eat: " + toSquare.getRow() + "-" + toSquare.getColumn());
		
		// Send the information to the player rival in case this is a Network game.
		try {
			OutputStream os = communicationSocket.getOutputStream();
			DataOutputStream dos = new DataOutputStream(os);
			// Outside network games no socket is set, and the resulting exception is caught here,
			// so local play continues to the move below.
			dos.writeUTF("Eat: " + toSquare.getRow() + "-" + toSquare.getColumn());
		} catch (Exception e) {}
		
		// Move the piece to the position of the eaten piece.
		this.movePiece(fromSquare, toSquare);
	}
	
	/**
	 * Update the moves history in the Chess' window.
	 * @param moveHistory The string of moves history.
	 */
	private void updateMoveHistory(String moveHistory) {
		this.moveHistory.add(moveHistory);
		// The whole list is rebuilt for every entry and shown in Chess.historyMoves.
		JList list = new JList();
		list.setListData(this.moveHistory.toArray());
		Chess.historyMoves.setViewportView(list);
	}
	
	/**
	 * Switch the current turn in the game.
	 */
	private void switchPlayer() {
		// Any value other than TURN_PLAYER1 becomes TURN_PLAYER1.
		if (this.playerTurn == TURN_PLAYER1)
			this.playerTurn = TURN_PLAYER2;
		else
			this.playerTurn = TURN_PLAYER1;
	}
	
	/**
	 * Set the board's background to its original color after been used to highlight
	 * movement options for some piece.
	 */
	private void resetHighlightedSquares() {
		// This is null until the first selection or auto-move creates the list.
		if (this.clickedPieceMoves == null)
			return;
		
		for (int i = 0; i < this.clickedPieceMoves.size(); i++)
			this.clickedPieceMoves.get(i).resetBackground();
	}
	
	/**
	 * Undo the last move made in the board.
	 */
	public void undoMove() {
		if (this.endGame)
			return;
		
		// An empty history leaves nothing to undo.
		if (this.moveHistory.size() == 0)
			return;
		
		// The newest entry is expected to be a move entry. For example, "From: 6-4, To: 4-4" gives
		// fromRow 6, fromColumn 4, toRow 4, toColumn 4.
		String lastMove = this.moveHistory.getLast();
		
		String lastMoveFrom = lastMove.split(",")[0].trim().replace("From: ", "");
		String lastMoveTo = lastMove.split(",")[1].trim().replace("To: ", "");
		int fromRow = Integer.parseInt(lastMoveFrom.split("-")[0]);
		int fromColumn = Integer.parseInt(lastMoveFrom.split("-")[1]);
		int toRow = Integer.parseInt(lastMoveTo.split("-")[0]);
		int toColumn = Integer.parseInt(lastMoveTo.split("-")[1]);
		
		Square fromSquare = this.squares[fromRow][fromColumn];
		Square toSquare = this.squares[toRow][toColumn];
		// The moved piece is taken from its destination and put back on its origin.
		Piece piece = toSquare.getPiece();
		toSquare.removePiece();
		fromSquare.placePiece(piece);
		// A pawn back on its starting row has not moved yet, so it gets its two-square step back.
		if (piece instanceof WhitePawn && fromRow == 6)
			((WhitePawn)piece).resetFirstStep();
		else if (piece instanceof BlackPawn && fromRow == 1)
			((BlackPawn)piece).resetFirstStep();
		
		this.moveHistory.removeLast();
		// eatPiece writes the Eat entry just before its move entry, so an Eat entry now on top
		// belongs to the move just undone. Its piece is the newest one in eatenPieces and goes
		// back on the capture square and into its colour's list.
		if (this.moveHistory.size() > 1) {
			lastMove = this.moveHistory.getLast();
			if (lastMove.startsWith("Eat:") == true) { // The last move was an eat, then bring back the eaten piece to the board.
				lastMove = lastMove.replace("Eat: ", "");
				int eatenPieceRow = Integer.parseInt(lastMove.split("-")[0]);
				int eatenPieceColumn = Integer.parseInt(lastMove.split("-")[1]);
				Piece eatenPiece = this.eatenPieces.removeLast();
				this.squares[eatenPieceRow][eatenPieceColumn].placePiece(eatenPiece);
				if (this.squares[eatenPieceRow][eatenPieceColumn].pieceIsBlack() == true)
					this.blackPieces.add(eatenPiece);
				else
					this.whitePieces.add(eatenPiece);
				this.moveHistory.removeLast();
			}
		}
		
		JList list = new JList(this.moveHistory.toArray());
		Chess.historyMoves.setViewportView(list);
		// One undo reverts one turn, so the turn flips back.
		this.switchPlayer();
	}
	
	/**
	 * This function makes an artificial move of white piece in the board.
	 */
	public void autoMoveWhitePiece() {
		if (this.endGame)
			return;
		
		Random random = new Random();
		
		this.clickedPiece = null;
		// Random pieces are drawn until one has at least one move; the loop ends only then.
		while (this.clickedPiece == null) {
			// Inicialize the white moves to move and then select a white piece randomly.
			this.clickedPieceMoves = new LinkedList<Square>();
			// Captured pieces were removed from whitePieces in eatPiece, so only pieces still on
			// the board are drawn.
			this.clickedPiece = this.whitePieces.get(random.nextInt(this.whitePieces.size()));
			if (this.clickedPiece instanceof WhitePawn)
				this.anticipateWhitePawnMove((WhitePawn)this.clickedPiece);
			if (this.clickedPiece instanceof WhiteRook)
				this.anticipateRookMove(this.clickedPiece);
			if (this.clickedPiece instanceof WhiteBishop)
				this.anticipateBishopMove(this.clickedPiece);
			if (this.clickedPiece instanceof WhiteHorse)
				this.anticipateHorseMove(this.clickedPiece);
			if (this.clickedPiece instanceof WhiteQueen)
				this.anticipateQueenMove(this.clickedPiece);
			if (this.clickedPiece instanceof WhiteKing)
				this.anticipateKingMove(this.clickedPiece);
			if (this.clickedPieceMoves.size() == 0)
				this.clickedPiece = null; // Has not any move to make, select another piece then.
		}
		
		// Choose a movement to the inicialize selected piece.
		Square toSquare = this.clickedPieceMoves.get(random.nextInt(this.clickedPieceMoves.size()));
		// Read before the capture, so a taken king can end the game below.
		Piece eatenPiece = toSquare.getPiece();
		// Occupied squares enter the move list only when they hold a rival piece, so an occupied
		// target always means a capture.
		if (toSquare.theirIsPiece() == true) // The new position has a rival piece in it, then it will be eaten.
			this.eatPiece(this.clickedPiece.getSquare(), toSquare);
		else
			this.movePiece(this.clickedPiece.getSquare(), toSquare);
		// The anticipate calls highlighted the chosen piece's targets without any click, so they
		// are cleared here.
		this.resetHighlightedSquares(); // Just to clean any trace of highlighted squares.
		this.switchPlayer(); // Now is black turn.
		this.clickedPiece = null;
		// As in pieceClicked, capturing a king ends the game.
		if (eatenPiece instanceof BlackKing) {
			JOptionPane.showMessageDialog(this, "Black King has been eaten, White won the game.");
			this.endGame = true;
		}
	}
	
	/**
	 * This function makes an artificial move of black piece in the board.
	 */
	private void autoMoveBlackPiece() {
		if (this.endGame)
			return;
		
		Random random = new Random();
		
		this.clickedPiece = null;
		// Same retry rule as for white: the loop ends only once a black piece with at least one
		// move is drawn.
		while (this.clickedPiece == null) {
			// Inicialize the black moves to move and then select a black piece randomly.
			this.clickedPieceMoves.clear();
			this.clickedPiece = this.blackPieces.get(random.nextInt(this.blackPieces.size()));
			if (this.clickedPiece instanceof BlackPawn)
				this.anticipateBlackPawnMove((BlackPawn)this.clickedPiece);
			if (this.clickedPiece instanceof BlackRook)
				this.anticipateRookMove(this.clickedPiece);
			if (this.clickedPiece instanceof BlackBishop)
				this.anticipateBishopMove(this.clickedPiece);
			if (this.clickedPiece instanceof BlackHorse)
				this.anticipateHorseMove(this.clickedPiece);
			if (this.clickedPiece instanceof BlackQueen)
				this.anticipateQueenMove(this.clickedPiece);
			if (this.clickedPiece instanceof BlackKing)
				this.anticipateKingMove(this.clickedPiece);
			if (this.clickedPieceMoves.size() == 0)
				this.clickedPiece = null; // Has not any move to make, select another piece then.
		}
		
		// Choose a movement to the inicialize selected piece.
		Square toSquare = this.clickedPieceMoves.get(random.nextInt(this.clickedPieceMoves.size()));
		// Read before the capture, so a taken king can end the game below.
		Piece eatenPiece = toSquare.getPiece();
		// An occupied target always holds a white piece here, so it is a capture.
		if (toSquare.theirIsPiece() == true) // The new position has a rival piece in it, then it will be eaten.
			this.eatPiece(this.clickedPiece.getSquare(), toSquare);
		else
			this.movePiece(this.clickedPiece.getSquare(), toSquare);
		this.resetHighlightedSquares(); // Just to clean any trace of highlighted squares.
		this.switchPlayer(); // Now is white turn.
		this.clickedPiece = null;
		// As in pieceClicked, capturing a king ends the game.
		if (eatenPiece instanceof WhiteKing) {
			JOptionPane.showMessageDialog(this, "White King has been eaten, Black won the game.");
			this.endGame = true;
		}
	}
	
	/**
	 * To set if this application is a server or not.
	 * @param value True if the server is this application, false otherwise.
	 */
	public void setAsServer(boolean value) {
		// The server side plays white and the client black; both pieceClicked and run depend on
		// this.
		this.thisIsServer = value;
	}
	
	/**
	 * This set the socket connection to be used in a network game.
	 * @param socket the socket connection.
	 */
	public void setCommunicationSocket(Socket socket){
		this.communicationSocket = socket;
	}
	
	/**
	 * Waits for the opponent's move and applies it to the board.
	 */
	@Override
	public void run() {
		// A read or parse failure, such as a closed socket or a non-numeric coordinate, is caught
		// here. The thread then ends without changing the board.
		try {
			InputStream is = this.communicationSocket.getInputStream();
			DataInputStream dis = new DataInputStream(is);
			// Each call reads one opponent move. A capture arrives as two writeUTF messages: first
			// "Eat: r-c", then "From: r-c, To: r-c". This matches the order in which eatPiece and
			// movePiece send them.
			String move = dis.readUTF();
			String eatMove = null;
			if (move.startsWith("Eat:") == true) {
				eatMove = move;
				move = dis.readUTF();
			}
			
			String fromMove = move.split(",")[0].trim().replace("From: ", "");
			String toMove = move.split(",")[1].trim().replace("To: ", "");
			
			int fromRow = Integer.parseInt(fromMove.split("-")[0]);
			int fromColumn = Integer.parseInt(fromMove.split("-")[1]);
			int toRow = Integer.parseInt(toMove.split("-")[0]);
			int toColumn = Integer.parseInt(toMove.split("-")[1]);
			
			// Coordinates are range-checked before the squares array is indexed. An out-of-range
			// value returns without touching the board.
			if (!this.isOnBoard(fromRow, fromColumn) || !this.isOnBoard(toRow, toColumn))
				return;
			
			Square fromSquare = this.squares[fromRow][fromColumn];
			Square toSquare = this.squares[toRow][toColumn];
			
			// The opponent may only move its own pieces, following the movement rules.
			if (fromSquare.theirIsPiece() == false ||
					(this.thisIsServer ? fromSquare.pieceIsWhite() : fromSquare.pieceIsBlack()))
				return;
			// The check above requires the source square to hold a piece of the opponent's colour;
			// the server plays white, so it only accepts black moves, and the client the reverse.
			// Legality is worked out before the capture is applied. A rival piece still stands on
			// toSquare, so capture squares appear in the generated list.
			if (!this.isLegalMove(fromSquare.getPiece(), toSquare))
				return;
			
			// Manage piece capture, if it occurs.
			if (eatMove != null) {
				String eatCoordinates = eatMove.replace("Eat: ", "");
				int eatRow = Integer.parseInt(eatCoordinates.split("-")[0].trim());
				int eatColumn = Integer.parseInt(eatCoordinates.split("-")[1].trim());
				// The announced capture must be on the destination square, and that square must
				// hold a piece. Otherwise the whole message pair is dropped.
				if (eatRow != toRow || eatColumn != toColumn || toSquare.theirIsPiece() == false)
					return;
				this.updateMoveHistory(eatMove); // Update my local moves history.
				// The king test reads the piece before it is removed. On a king capture the game
				// ends and the socket is closed, so the move itself is never applied.
				if (this.squares[eatRow][eatColumn].getPiece() instanceof WhiteKing) {
					JOptionPane.showMessageDialog(this, "White King has been eaten, Black won the game.");
					this.endGame = true;
					this.communicationSocket.close();
					return;
				} else if (this.squares[eatRow][eatColumn].getPiece() instanceof BlackKing) {
					JOptionPane.showMessageDialog(this, "Black King has been eaten, White won the game.");
					this.endGame = true;
					this.communicationSocket.close();
					return;
				}
				this.eatenPieces.add(this.squares[eatRow][eatColumn].getPiece());
				this.squares[eatRow][eatColumn].removePiece();
			} else if (toSquare.theirIsPiece() == true) {
				return;
			}
			
			Piece piece = fromSquare.getPiece();
			fromSquare.removePiece();
			toSquare.placePiece(piece);
			if (piece instanceof BlackPawn)
				((BlackPawn)piece).setFirstStep();
			else if (piece instanceof WhitePawn)
				((WhitePawn)piece).setFirstStep();
			
			// The received text has the same "From: r-c, To: r-c" form as local entries, so
			// undoMove can parse it like any other move.
			this.updateMoveHistory(move);
			this.switchPlayer();
		} catch (Exception e) {}
	}
	
	/**
	 * Check that a position lies inside the board.
	 */
	private boolean isOnBoard(int row, int column) {
		return row >= 0 && row < 8 && column >= 0 && column < 8;
	}
	
	/**
	 * Check that a piece can move to the given square according to its movement rules.
	 */
	private boolean isLegalMove(Piece piece, Square toSquare) {
		// The anticipate methods append to clickedPieceMoves and highlight squares. The field is
		// therefore swapped for a fresh list here and restored afterwards, leaving the local
		// player's selection intact.
		LinkedList<Square> previousMoves = this.clickedPieceMoves;
		this.clickedPieceMoves = new LinkedList<Square>();
		if (piece instanceof WhitePawn)
			this.anticipateWhitePawnMove((WhitePawn) piece);
		else if (piece instanceof BlackPawn)
			this.anticipateBlackPawnMove((BlackPawn) piece);
		else if (piece instanceof WhiteRook || piece instanceof BlackRook)
			this.anticipateRookMove(piece);
		else if (piece instanceof WhiteBishop || piece instanceof BlackBishop)
			this.anticipateBishopMove(piece);
		else if (piece instanceof WhiteHorse || piece instanceof BlackHorse)
			this.anticipateHorseMove(piece);
		else if (piece instanceof WhiteQueen || piece instanceof BlackQueen)
			this.anticipateQueenMove(piece);
		else if (piece instanceof WhiteKing || piece instanceof BlackKing)
			this.anticipateKingMove(piece);
		boolean legal = this.clickedPieceMoves.contains(toSquare);
		// This runs while the temporary list is still in place, so it resets only the squares
		// highlighted for this check.
		this.resetHighlightedSquares();
		this.clickedPieceMoves = previousMoves;
		return legal;
	}
	
	/**
	 * Get the current game mode.
	 * @return the game mode.
	 */
	public int getMode() {
		return this.mode;
	}
}
