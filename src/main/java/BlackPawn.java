import javax.swing.ImageIcon;

public class BlackPawn extends Piece
{
	/**
	 * True until setFirstStep clears it, and nothing here sets it back.
	 */
	private boolean firstStep;
	public BlackPawn()
	{
		ImageIcon icon = new ImageIcon("resources/BP.png");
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
