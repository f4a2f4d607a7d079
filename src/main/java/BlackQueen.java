/*
 * A Piece label that shows resources/BQ.png, read from the working directory's resources folder.
 */
import javax.swing.ImageIcon;

public class BlackQueen extends Piece
{
        public BlackQueen()
	{
	        ImageIcon icon = new ImageIcon("resources/BQ.png");
	        setIcon(icon);
	}
}
