/*
 * A Piece label whose icon is the file resources/BK.png, relative to the working directory.
 */
import javax.swing.ImageIcon;

public class BlackKing extends Piece
{
        public BlackKing()
	{
	        ImageIcon icon = new ImageIcon("resources/BK.png");
	        setIcon(icon);
	}
}
