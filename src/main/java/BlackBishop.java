/*
 * A Piece label that shows the image resources/BB.png, read relative to the working directory.
 */
import javax.swing.ImageIcon;

public class BlackBishop extends Piece
{
	public BlackBishop()
	{
		ImageIcon icon = new ImageIcon("resources/BB.png");
		setIcon(icon);
	}
}
