/*
 * Checks saving, loading, deleting and naming of saves, and the about dialog, with real bitmaps.
 * Saves live in folders under ChoiceGame.savedGamesDirectory, so setup deletes that tree before
 * each test; dialogs are reached through ShadowAlertDialog's latest one and toasts through
 * ShadowToast.
 */
package kr.nordedor.android.choicegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.io.MoreFiles;
import com.google.common.io.RecursiveDeleteOption;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedGameTest
{
	private ChoiceGame game;
	
	/** Saves are folders on the shared storage, which outlives each test's preferences. */
	@Before
	public void start() throws Exception
	{
		File saves = new File(ChoiceGame.savedGamesDirectory);
		if (saves.exists())
		{
			// ALLOW_INSECURE lets Guava delete the tree on file systems without secure directory
			// streams instead of throwing.
			MoreFiles.deleteRecursively(saves.toPath(), RecursiveDeleteOption.ALLOW_INSECURE);
		}
		game = Robolectric.buildActivity(ChoiceGame.class).setup().get();
		idle();
	}
	
	private void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	private AlertDialog latestDialog()
	{
		// The cast assumes the latest dialog is an AlertDialog, which holds for every dialog these
		// tests open.
		return (AlertDialog)ShadowAlertDialog.getLatestDialog();
	}
	
	private void pressOk()
	{
		latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs what the button click posted, such as a toast or a list refresh.
		idle();
	}
	
	private void save(String name)
	{
		game.findViewById(R.id.button_save).performClick();
		game.saveNameField.setText(name);
		pressOk();
	}
	
	private ListView openLoadDialog()
	{
		game.findViewById(R.id.button_load).performClick();
		idle();
		// The list and status text are found in the dialog's own view, not the activity's.
		return (ListView)game.loadDialog.findViewById(R.id.list_view);
	}
	
	private GridCell cell(int index)
	{
		return (GridCell)game.cellList.get(index);
	}
	
	@Test
	public void savedBoardLoadsBackWithItsCountAndPictures()
	{
		// Only cell 4 gets a picture, 30 pixels wide, to tell it apart after loading.
		cell(4).setImageDrawable(new BitmapDrawable(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)));
		save("first");
		assertEquals("Saved.", ShadowToast.getTextOfLatestToast());
		// Cell index 4 is stored under its number, 5, written in three digits: ITEM_005.jpg.
		assertTrue(new File(ChoiceGame.savedGamesDirectory + "first/ITEM_005.jpg").exists());
		
		// Plus makes ten cells, so a load that works must bring back nine.
		game.findViewById(R.id.button_plus).performClick();
		ListView list = openLoadDialog();
		// Position 0 is the only save, and the click runs LoadItemClickListener.
		list.performItemClick(null, 0, 0);
		
		assertEquals("ChoiceGame (9)", game.getTitle().toString());
		assertEquals(30, ((BitmapDrawable)cell(4).getDrawable()).getBitmap().getWidth());
		assertEquals(View.INVISIBLE, ((View)game.coverList.get(4)).getVisibility());
		// Cell 0 had no picture, so it comes back empty and still covered.
		assertNull(cell(0).getDrawable());
		assertEquals(View.VISIBLE, ((View)game.coverList.get(0)).getVisibility());
		assertFalse(game.loadDialog.isShowing());
	}
	
	@Test
	public void nameRulesExistingEmptyAndForbiddenCharacters()
	{
		save("same");
		// The second save of a name that exists is refused with a toast.
		save("same");
		assertEquals("A game with this name already exists.", ShadowToast.getTextOfLatestToast());
		
		save("");
		assertEquals("Enter a name to save.", ShadowToast.getTextOfLatestToast());
		
		// The filter drops the slash, colon and question mark as the text is set.
		game.saveNameField.setText("a/b:c?");
		assertEquals("abc", game.saveNameField.getText().toString());
	}
	
	@Test
	public void aSaveThatCannotBeWrittenLeavesItsNameFree() throws Exception
	{
		// A plain file at the saves path stops the save folder from being made.
		File blocker = new File(ChoiceGame.savedGamesDirectory);
		blocker.getParentFile().mkdirs();
		assertTrue(blocker.createNewFile());
		save("later");
		// The failed save shows no toast at all.
		assertNull(ShadowToast.getTextOfLatestToast());
		
		blocker.delete();
		// The same name saves after the file is gone, so the failed try left nothing behind under
		// that name.
		save("later");
		assertEquals("Saved.", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void aSaveWhoseEntryIsGoneFailsToLoad()
	{
		// An empty folder is listed as a save at position 0, but loading it fails with a toast.
		new File(ChoiceGame.savedGamesDirectory + "ghost").mkdirs();
		openLoadDialog().performItemClick(null, 0, 0);
		assertEquals("Failed to load the game.", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void longPressDeletesASaveAndTheListShowsWhatIsLeft()
	{
		save("a");
		// Activity dialogs are built on the first show and reused, so this first open creates the
		// load dialog that later opens return.
		openLoadDialog();
		game.loadDialog.dismiss();
		save("b");
		ListView list = openLoadDialog();
		assertEquals(2, list.getAdapter().getCount());
		TextView status = (TextView)game.loadDialog.findViewById(R.id.text_view);
		
		// The listener is called directly; position 0 is "a", first in path order.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		idle();
		// OK on the delete dialog runs DeleteConfirmListener, which deletes and refreshes.
		pressOk();
		assertFalse(new File(ChoiceGame.savedGamesDirectory + "a").exists());
		// The same list object shows the refreshed count.
		assertEquals(1, list.getAdapter().getCount());
		
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		idle();
		// The reused delete dialog now names "b", since each long press sets its message.
		assertEquals("b", ((TextView)latestDialog().findViewById(android.R.id.message)).getText().toString());
		pressOk();
		assertEquals(0, list.getAdapter().getCount());
		// With no saves left the status text replaces the list.
		assertEquals("No saved games.", status.getText().toString());
	}
	
	@Test
	public void aboutDialogShowsVersionAndAuthorAndRatingOpensTheMarket()
	{
		// Menu item 1 opens the about dialog.
		shadowOf(game).clickMenuItem(1);
		idle();
		String about = shadowOf(latestDialog()).getMessage().toString();
		// Only the start and end of the message are checked, so the text between them can change.
		assertTrue(about, about.startsWith("ChoiceGame v1.0"));
		assertTrue(about.endsWith("by Sam Lee"));
		
		// The about dialog's OK runs RatingClickListener, which starts the market activity.
		pressOk();
		Intent market = shadowOf(game).getNextStartedActivity();
		assertNotNull(market);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
	}
}
