/*
 * Drives the main board through Robolectric. Each test builds and sets up a ChoiceGame, idles the
 * main looper so work posted during setup runs, then presses buttons by id and checks the title,
 * the cell and cover lists, button states and the tones played. The last test tears the activity
 * down and runs start again to see which settings come back.
 */
package kr.nordedor.android.choicegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class BoardTest
{
	private ActivityController<ChoiceGame> controller;
	private ChoiceGame game;
	
	@Before
	public void start()
	{
		// setup takes the activity through create, start and resume and makes it visible.
		controller = Robolectric.buildActivity(ChoiceGame.class).setup();
		game = controller.get();
		// Idling runs what the activity posted during setup, so the board is laid out before
		// widths are read.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	private void click(int id)
	{
		game.findViewById(id).performClick();
	}
	
	/** Start, then for each cover: choice and a tap on it. */
	private void playRound()
	{
		click(R.id.button_start);
		for (Object cover : game.coverList)
		{
			// Choice comes before each cover tap, since a cover opens only while choice is active.
			click(R.id.button_choice);
			((View)cover).performClick();
		}
	}
	
	@Test
	public void startShowsNineCellsUnderNineCovers()
	{
		// The title carries the cell count in brackets, nine at first.
		assertEquals("ChoiceGame (9)", game.getTitle().toString());
		assertEquals(9, game.cellList.size());
		assertEquals(9, game.coverList.size());
		for (int i = 0; i < 9; i++)
		{
			View cover = (View)game.coverList.get(i);
			assertEquals(View.VISIBLE, cover.getVisibility());
			// A width above zero proves the layout has run.
			assertTrue(cover.getWidth() > 0);
		}
	}
	
	@Test
	public void minusAndPlusStopAtOneAndAHundred()
	{
		// From nine, eight presses reach one and the ninth is refused at the floor.
		for (int i = 0; i < 9; i++)
		{
			click(R.id.button_minus);
		}
		assertEquals("ChoiceGame (1)", game.getTitle().toString());
		assertEquals(1, game.coverList.size());
		
		// Set directly to skip ninety presses; it takes effect on the next rebuild, so the first
		// plus gives 100 and the second is refused.
		game.cellCount = 99;
		click(R.id.button_plus);
		click(R.id.button_plus);
		assertEquals("ChoiceGame (100)", game.getTitle().toString());
		assertEquals(100, game.cellList.size());
	}
	
	@Test
	public void roundOpensCoversOneByOneThenReadyReturnsToTheMenu()
	{
		click(R.id.button_start);
		View cover = (View)game.coverList.get(0);
		// A tap before choice is ignored while the round runs.
		cover.performClick();
		assertEquals("a cover opens only after choice", View.VISIBLE, cover.getVisibility());
		
		click(R.id.button_choice);
		assertFalse(game.choiceButton.isEnabled());
		cover.performClick();
		assertEquals(View.INVISIBLE, cover.getVisibility());
		assertTrue(game.choiceButton.isEnabled());
		// No tone yet, because eight covers are still closed.
		assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
		
		// A new round shuffles and shows all nine covers again, then opens them all; the tone
		// comes once, after the last.
		playRound();
		assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
		assertEquals(View.VISIBLE, game.findViewById(R.id.button_ready).getVisibility());
		
		click(R.id.button_ready);
		assertEquals(View.VISIBLE, game.startButton.getVisibility());
		assertEquals(View.GONE, game.choiceButton.getVisibility());
	}
	
	@Test
	public void soundColourAndCountSurviveARestartAndSoundOffIsSilent()
	{
		// One sound tap turns sound off, one colour tap moves to the palette's second entry, one
		// plus makes ten cells.
		click(R.id.button_sound);
		click(R.id.button_color);
		click(R.id.button_plus);
		// A full teardown, so the restart must bring these settings back from storage.
		controller.pause().stop().destroy();
		
		// start replaces both controller and game with a new activity.
		start();
		assertEquals(R.drawable.sound_off, shadowOf(game.soundButton.getDrawable()).getCreatedFromResId());
		int color = ((ColorDrawable)game.findViewById(R.id.main_layout).getBackground()).getColor();
		assertEquals(0xFF37474F, color);
		assertEquals(10, game.cellList.size());
		
		playRound();
		// With sound off, a whole round plays no tone.
		assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
	}
}
