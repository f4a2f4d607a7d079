import javax.swing.ImageIcon;

/**
 * Icon path is resolved against the working directory, not the classpath.
 */
public class WhiteHorse extends Piece
{
	public WhiteHorse()
	{
		ImageIcon icon = new ImageIcon("resources/WH.png");
		setIcon(icon);
	}
}
