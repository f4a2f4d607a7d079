import javax.swing.ImageIcon;

public class WhitePawn extends Piece
{
	/**
	 * True until setFirstStep clears it; resetFirstStep sets it back when the first move is undone.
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
	
	public void resetFirstStep()
	{
		firstStep = true;
	}
}
