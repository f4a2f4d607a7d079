/*
 * A label base for pieces that records which Square holds it.
 */
import javax.swing.JLabel;

public class Piece extends JLabel
{
	private Square square = null;
	
	public void setSquare(Square square)
	{
		this.square = square;
	}
	
	public Square getSquare()
	{
		return square;
	}
}
