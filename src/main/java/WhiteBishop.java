import javax.swing.ImageIcon;

/**
 * Icon path is resolved against the working directory, not the classpath.
 */
public class WhiteBishop extends Piece
{
	public WhiteBishop()
	{
		ImageIcon icon = new ImageIcon("resources/WB.png");
		setIcon(icon);
	}
}
