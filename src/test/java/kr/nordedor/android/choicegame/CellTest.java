/*
 * Exercises the popup of a single cell with real bitmaps: a cell is tapped while the menu shows, a
 * popup button is pressed, and the picture or text is fed back through Robolectric's result hooks
 * or the text dialog. Each test then checks the cell's picture and whether its cover was hidden.
 */
package kr.nordedor.android.choicegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Native graphics make Bitmap, Canvas and compression do real pixel work, which the size checks
 * and the JPEG and EXIF files need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CellTest
{
	private ChoiceGame game;
	
	@Before
	public void start()
	{
		game = Robolectric.buildActivity(ChoiceGame.class).setup().get();
		idle();
	}
	
	private void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/** Taps cell index, then the popup's button. */
	private void openCell(int index, int button)
	{
		((View)game.cellList.get(index)).performClick();
		// Idling builds the popup before its button is looked up.
		idle();
		game.findViewById(button).performClick();
	}
	
	private Bitmap cellPicture(int index)
	{
		BitmapDrawable drawable = (BitmapDrawable)((GridCell)game.cellList.get(index)).getDrawable();
		// Null when the cell has no picture yet.
		return drawable == null ? null : drawable.getBitmap();
	}
	
	private int coverVisibility(int index)
	{
		return ((View)game.coverList.get(index)).getVisibility();
	}
	
	private void writePicture(File file, Bitmap.CompressFormat format) throws Exception
	{
		try (FileOutputStream out = new FileOutputStream(file))
		{
			// A 40 by 20 picture shows a quarter turn as swapped sides; the quality of 90 matters
			// only to JPEG, since PNG is lossless.
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(format, 90, out);
		}
	}
	
	@Test
	public void cameraPhotoIsTurnedByItsExifOrientation() throws Exception
	{
		openCell(0, R.id.button_camera);
		// The camera intent names, in EXTRA_OUTPUT, the file the app will read; the test writes
		// the photo there itself.
		Intent camera = shadowOf(game).getNextStartedActivityForResult().intent;
		File photo = new File(((Uri)camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writePicture(photo, Bitmap.CompressFormat.JPEG);
		ExifInterface exif = new ExifInterface(photo.getPath());
		// The tag asks for a quarter turn, which only the EXIF data carries; the pixels stay 40 by
		// 20.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		
		// Delivering the result against the same started intent lets the app match its own
		// request.
		shadowOf(game).receiveResult(camera, Activity.RESULT_OK, null);
		game.findViewById(R.id.button_input).performClick();
		
		// 40 wide by 20 high, turned 90 degrees, becomes 20 wide by 40 high.
		assertEquals(20, cellPicture(0).getWidth());
		assertEquals(40, cellPicture(0).getHeight());
		assertEquals(View.INVISIBLE, coverVisibility(0));
		// Start is still shown, so filling a cell keeps the game in menu mode.
		assertEquals(View.VISIBLE, game.startButton.getVisibility());
	}
	
	@Test
	public void galleryPictureClosedWithBackFillsTheCell() throws Exception
	{
		openCell(1, R.id.button_gallery);
		Intent gallery = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File picture = new File(game.getCacheDir(), "picked.png");
		writePicture(picture, Bitmap.CompressFormat.PNG);
		
		// The picker's answer is a file URI in the result's data.
		shadowOf(game).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The back key closes the popup and fills the cell just as the input button does.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		
		assertNotNull(cellPicture(1));
		assertEquals(View.INVISIBLE, coverVisibility(1));
	}
	
	@Test
	public void textFillsTheCellAndAnEmptyPopupLeavesItCovered()
	{
		openCell(2, R.id.button_text);
		game.textInputField.setText("Pizza");
		// OK runs TextConfirmListener, which copies the field to the popup's view.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Pizza", game.selectedView.getText().toString());
		game.findViewById(R.id.button_input).performClick();
		// A text makes the cell's picture a snapshot of the popup view, so both have the same
		// width.
		assertEquals(game.selectedView.getWidth(), cellPicture(2).getWidth());
		assertEquals(View.INVISIBLE, coverVisibility(2));
		
		openCell(3, R.id.button_text);
		// Confirming an empty field leaves the popup without text or picture.
		game.textInputField.setText("");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		game.findViewById(R.id.button_input).performClick();
		// Nothing was given, so the cell stays empty and covered.
		assertNull(cellPicture(3));
		assertEquals(View.VISIBLE, coverVisibility(3));
	}
}
