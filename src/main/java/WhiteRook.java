import javax.swing.ImageIcon;

/**
 * Icon path is resolved against the working directory, not the classpath.
 */
public class WhiteRook extends Piece
{
	public WhiteRook()
	{
		ImageIcon icon = new ImageIcon("resources/WR.png");
		setIcon(icon);
	}
}
