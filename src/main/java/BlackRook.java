/*
 * A Piece label showing resources/BR.png, a path resolved against the working directory.
 */
import javax.swing.ImageIcon;

public class BlackRook extends Piece
{
	public BlackRook()
	{
		ImageIcon icon = new ImageIcon("resources/BR.png");
		setIcon(icon);
	}
}
