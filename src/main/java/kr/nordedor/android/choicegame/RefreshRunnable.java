/*
 * Rebuilds the board grid when run, so a rebuild can be queued for later.
 */
package kr.nordedor.android.choicegame;

public class RefreshRunnable implements Runnable
{
	private ChoiceGame game;
	
	public RefreshRunnable(ChoiceGame game)
	{
		this.game = game;
	}
	
	public void run()
	{
		game.rebuildGrid();
	}
}
