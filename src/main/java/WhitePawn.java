import javax.swing.ImageIcon;

public class WhitePawn extends Piece
{
	/**
	 * True until setFirstStep clears it, and nothing here sets it back.
	 */
	private boolean firstStep;
	public WhitePawn()
	{
		ImageIcon icon = new ImageIcon("resources/WP.png");
		setIcon(icon);
		firstStep = true;
	}
	
	public boolean isFirstStep()
	{
		return firstStep;
	}
	
	public void setFirstStep()
	{
		firstStep = false;
	}
}
