/*
 * A Piece label that shows resources/BH.png, loaded from a path relative to the working directory.
 */
import javax.swing.ImageIcon;

public class BlackHorse extends Piece
{
	public BlackHorse()
	{
		ImageIcon icon = new ImageIcon("resources/BH.png");
		setIcon(icon);
	}
}
