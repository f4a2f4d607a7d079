import javax.swing.ImageIcon;

/**
 * Icon path is resolved against the working directory, not the classpath.
 */
public class WhiteKing extends Piece
{
	public WhiteKing()
	{
		ImageIcon icon = new ImageIcon("resources/WK.png");
		setIcon(icon);
	}
}
