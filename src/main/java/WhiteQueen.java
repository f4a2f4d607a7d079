import javax.swing.ImageIcon;

/**
 * Icon path is resolved against the working directory, not the classpath.
 */
public class WhiteQueen extends Piece
{
	public WhiteQueen()
	{
		ImageIcon icon = new ImageIcon("resources/WQ.png");
		setIcon(icon);
	}
}
