import javax.swing.ImageIcon;

public class BlackPawn extends Piece
{
	/**
	 * True until setFirstStep clears it; resetFirstStep sets it back when the first move is undone.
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
	
	public void resetFirstStep()
	{
		firstStep = true;
	}
}
