/*
 * Runs the main screen of a choice game: a grid of cells, each hidden under a cover, is filled
 * with pictures from the camera or gallery or with text, shuffled, and then revealed. onCreate
 * reads preferences, creates helpers, binds views and listeners, and then rebuildGrid lays out
 * matching cellList and coverList tables inside topLayout. If topLayout has no size yet,
 * rebuildGrid retries through a posted runnable. Tapping a cell opens a SelectedCellView popup,
 * and closeGameBoard writes its bitmap back to the cell; camera and gallery results arrive through
 * onActivityResult and are rotated upright before they reach that popup. A saved game is a
 * name-keyed cell-count preference plus a directory holding one JPEG per filled cell, and the
 * general settings are written on every stop.
 */
package kr.nordedor.android.choicegame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Random;

public class ChoiceGame extends Activity
{
	/**
	 * Name of an empty marker file placed in the app's directories; the platform's media scanner
	 * skips any directory that holds it, so game pictures stay out of the gallery.
	 */
	private final String noMediaFileName = ".nomedia";
	
	/**
	 * Resolved once when the class loads; both savedGamesDirectory and cameraDirectory are built
	 * under this root on external storage.
	 */
	private static final String appDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ChoiceGame";
	
	/**
	 * Ends with a separator so that a save name can be appended directly, as getItemPath,
	 * createSaveDirectory and deleteSaveDirectory do.
	 */
	public static final String savedGamesDirectory = appDirectory + File.separator + "SavedGame" + File.separator;
	
	private Intent cameraIntent;
	/**
	 * File the camera app is told to write to; set in takePhoto and read back in
	 * handleCameraResult, which may replace it with a renamed path.
	 */
	private String photoPath;
	private final String cameraDirectory = appDirectory + File.separator + "Camera";
	private final String imageExtension = "jpg";
	
	private final int flagOn = 1;
	private final int flagOff = 0;
	
	private Handler uiHandler;
	private Runnable refreshRunnable;	
	private Intent galleryIntent;
	private Intent marketIntent;
	private Dialog infoDialog;
	private Dialog textInputDialog;
	EditText textInputField;
	private Dialog saveDialog;
	EditText saveNameField;
	Dialog loadDialog;
	private ListView savedGameList;
	private TextView savedGameStatusText;
	SavedGameAdapter savedGameAdapter;
	Dialog deleteDialog;
	
	private AdView adView;
	
	Context appContext;
	Resources resources;
	private Random random;
		
	private LinearLayout mainLayout;	
	ImageButton soundButton;
	private ImageButton colorButton;
	private ImageButton saveButton;
	private ImageButton loadButton;
	private FrameLayout topLayout;
	private TableLayout cellTable;
	/**
	 * GridCell objects in board order, so entry i matches coverList entry i until shuffleCells
	 * reorders this list and re-indexes each cell by its new slot.
	 */
	ArrayList cellList;
	private TableLayout coverTable;
	/**
	 * One CellCover per cell, the same length as cellList; rebuildGrid fills both lists in the
	 * same row-major order.
	 */
	ArrayList coverList;
	Button minusButton;
	Button plusButton;
	Button startButton;	
	private ImageButton cameraButton;
	private ImageButton galleryButton;
	private ImageButton textButton;
	private Button inputButton;
	Button choiceButton;
	private Button readyButton;
	
	private LinearLayout selectedLayout;
	/**
	 * Popup for the cell being edited; showSelectedCell replaces it each time it runs.
	 */
	SelectedCellView selectedView;
	
	/**
	 * The default of 9 gives a 3x3 board; the 1 to 100 range matches calculateGridSide, whose
	 * largest bucket is 10x10.
	 */
	private final int defaultCellCount = 9;
	final int minCellCount = 1;
	final int maxCellCount = 100;
	int cellCount = defaultCellCount;
	
	private final int stateHidden = 0;
	private final int stateShown = 1;

	/**
	 * True while the minus, plus and start controls are shown, and false while a cell popup is
	 * open.
	 */
	boolean menuShown;
	/**
	 * Cleared by showMainMenu and enableChoice; other classes read it through isChoiceActive.
	 */
	boolean choiceActive;
	
	private final int maxSaveNameLength = 20;
		
	/**
	 * Position in the load dialog's list that getSelectedSaveName resolves; a value outside the
	 * adapter's range yields an empty name.
	 */
	int selectedSaveIndex = 0;
	
	/**
	 * Packed ARGB int passed to setBackgroundColor; used when no color preference is stored.
	 */
	private final int defaultBackgroundColor = -10846877;
	int backgroundColor = defaultBackgroundColor;
	
	private final boolean defaultSoundOn = true;
	boolean soundOn = defaultSoundOn;
	/**
	 * Null until initializeState runs, which is why the sound helpers check it before use.
	 */
	private SoundController soundController = null;
	
	private final int slotOne = 1;
	private final int slotTwo = 2;
	private final int slotThree = 3;
	private final int slotFour = 4;
		
	/**
	 * Builds the info dialog text: the app name, then " v" and the version only when
	 * getVersionName found one, then a blank line and an author credit.
	 */
	private String buildAboutText()
	{
		String aboutText = "";
		String appName = resources.getString(R.string.app_name);
		String versionName = getVersionName();
		
		aboutText += appName;
		if (versionName != null)
		{
			aboutText += " v" + versionName;
		}
		aboutText += "\n";
		aboutText += "\n";
		aboutText += "by " + "Sam Lee";
		
		return aboutText;
	}

	/**
	 * Returns null when the package lookup throws; buildAboutText then leaves the version out.
	 */
	private String getVersionName()
	{
		String versionName = null;
		
		PackageManager packageManager = this.getPackageManager(); 
		PackageInfo packageInfo = null; 
				
		try 
		{
			packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} 
		catch (NameNotFoundException e)
		{
					
		}
				
		return versionName;
	}

	/**
	 * Pushes the current soundOn flag to the controller; checkAllRevealed calls it once no cover
	 * is visible.
	 */
	private void applySoundState()
	{		
		if(soundController != null)
		{
			soundController.applyState(soundOn);
		}
	}
	
	/**
	 * Builds the JPEG path for a cell, numbering from 1 with three digits: save "trip" with index
	 * 0 gives savedGamesDirectory + "trip/ITEM_001.jpg", and index 99 gives ITEM_100. Both
	 * writeSavedGame and loadSavedImages use this pattern, so changing it makes existing saves
	 * unreadable.
	 */
	private String getItemPath(String saveName, int index)
	{	
		DecimalFormat indexFormat = new DecimalFormat("000");
		
		String fileName = 
				savedGamesDirectory +
				saveName +
				File.separator +
				"ITEM_" +
				indexFormat.format(index+1) +
				"." + 
				imageExtension;
		
		return fileName;
	}
	
	/**
	 * Handles request code 0. It acts only when the camera reported success and takePhoto had
	 * prepared a non-empty path.
	 */
	private void handleCameraResult(int resultCode, Intent intent)
	{	
		if (resultCode == Activity.RESULT_OK 
				&& photoPath != null 
				&& photoPath.equals("") == false)
		{
			try 
			{	
				// The captured file is moved to a fresh timestamped name; if the rename fails,
				// photoPath keeps the original file and decoding continues from there.
				String newPhotoPath = createPhotoPath();
			
				File photoFile = new File(photoPath);
				File newFile = new File(newPhotoPath);
				if(photoFile.renameTo(newFile))
				{
					photoPath = newPhotoPath;
				}
			
				// Decodes the full file into memory; the OutOfMemoryError catch below means a
				// photo that is too large leaves the popup unchanged.
				Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
			
				int rotationDegrees = 0;
			
				// The EXIF orientation tag says how far to turn the image to show it upright; any
				// other tag value leaves rotationDegrees at 0 and the bitmap untouched.
				ExifInterface exif = new ExifInterface(photoPath);
				int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			
				if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) 
				{
					rotationDegrees = 90;
				}
			
				if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
				{
					rotationDegrees = 180;
				}
			
				if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
				{
					rotationDegrees = 270;
				}
			
				if (rotationDegrees != 0) 
				{
					Matrix matrix = new Matrix();
					// Rotates about the center. createBitmap with the matrix returns a new bitmap
					// sized to the rotated bounds, so a 4000x3000 image turned 90 degrees becomes
					// 3000x4000, and the source is then recycled.
					matrix.setRotate(rotationDegrees, ((float)bitmap.getWidth()/2), ((float)bitmap.getHeight()/2));
					Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					bitmap.recycle();
					bitmap = rotatedBitmap;
				}
			
				selectedView.setBackgroundBitmap(bitmap);
			} 
			catch (Exception e) 
			{
			
			}
			catch (OutOfMemoryError e) 
			{
			
			}
		}
	}
	
	/**
	 * Creates the marker file only if it is absent; an IOException is ignored, and the directory
	 * is still used without it.
	 */
	private void createNoMediaFile(String directory)
	{
		try {
			File noMedia = new File(directory + File.separator + noMediaFileName);
			
			if(noMedia.exists() == false)
			{
				   noMedia.createNewFile();
			}
		} catch (IOException e) {
			   		
		}
	}
	
	/**
	 * Writes the cell's bitmap as a quality-100 JPEG to the given path, replacing any existing
	 * file, and requires the cell's drawable to be a BitmapDrawable. It returns true only when
	 * createNewFile succeeded and compress reported success; any caught exception leaves the
	 * result false.
	 */
	private boolean saveCellImage(GridCell cell, String imageFilePath)
	{
		Drawable drawable = cell.getDrawable();
		Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
		
		FileOutputStream stream = null;
		boolean ok = false;
		
		try {
			File itemImageFile = new File(imageFilePath);
			
			if(itemImageFile.exists() == true)
			{
				itemImageFile.delete();
			}
			
			boolean created = itemImageFile.createNewFile();
					
			if(created == true)
			{
				stream = new FileOutputStream(itemImageFile);
				ok = bitmap.compress(CompressFormat.JPEG, 100, stream);
				if (ok == true)
				{
					stream.close();
				}
			}			
		} catch (FileNotFoundException e) 
		{
			
		} catch (IOException e) {
			
		}
				
		// Closes the stream on the paths where compress failed or an exception skipped the close
		// above.
		try
		{
			if(stream != null)
			{
				stream.close();
			}
		} catch (IOException e)
		{}
		
		return ok;
	}
	
	/**
	 * Returns from the cell popup to the main controls. With discardChanges false, the popup's
	 * bitmap is first written back to its cell; with true it is dropped. The back key calls this
	 * with false.
	 */
	final void closeGameBoard(boolean discardChanges)
	{
		menuShown = true;
		
		if(discardChanges == false)
		{
			selectedView.setBitmapToCell(true);
		}
		
		// The view is removed, then its layout, so the next showSelectedCell can add a fresh popup
		// to topLayout.
		selectedLayout.removeView(selectedView);
		topLayout.removeView(selectedLayout);
		
		cameraButton.setVisibility(View.GONE);
		galleryButton.setVisibility(View.GONE);
		textButton.setVisibility(View.GONE);
		inputButton.setVisibility(View.GONE);
		
		minusButton.setVisibility(View.VISIBLE);
		plusButton.setVisibility(View.VISIBLE);
		startButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Deletes files and subdirectories depth-first and then the directory itself, but only while
	 * the external storage root reports it can be written. Any exception stops the walk, and the
	 * result comes only from whether the path still exists afterwards, so a partial delete returns
	 * false.
	 */
	private boolean deleteRecursive(File fileOrDirectory) 
	{
		boolean isDeleted = false;
			
	    try
	    {	     
			boolean writable = Environment.getExternalStorageDirectory().canWrite();
    
			if(writable == true)
			{
		        for (File child : fileOrDirectory.listFiles())
				{
		            if(child.isFile() == true)
		            {
		               	child.delete();  
		            }
		            else
		            {
		               	deleteRecursive(child);
		            } 
		        }
			    fileOrDirectory.delete();
			}
	    }
	    catch(SecurityException e)
	    {
	    	
	    }
	    catch(Exception e)
	    {
	    
	    }
	    
	   	if(fileOrDirectory.exists() == false)
	   	{
	   			isDeleted = true;	
	   	}
	    
		return isDeleted;
	}
	
	/**
	 * Shows a ConfirmDialog of the given type, whose answer goes to a ConfirmListener bound to
	 * this activity.
	 */
	private void showConfirmDialog(int type)
	{
		ConfirmDialog confirmDialog = new ConfirmDialog(this, new ConfirmListener(this), type);
		confirmDialog.show();
	}
	
	/**
	 * Handles request code 1. It decodes the chosen image through the content resolver, then
	 * queries MediaStore for its orientation column and rotates by that many degrees when the
	 * value is nonzero. A missing intent or URI does nothing.
	 */
	private void handleGalleryResult(int resultCode, Intent intent)
	{
		if (resultCode == Activity.RESULT_OK) 
		{	
			if(intent == null)
			{	
				return;	
			}
			
			Uri uri = intent.getData();
			if(uri == null)
			{	
				return;	
			}
			
			Bitmap bitmap = null;
			
			Cursor cursor = null;				
			try 
			{
				bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
				
				int rotationDegrees = 0;
				
				String[] columns = { MediaStore.Images.Media.ORIENTATION };
				cursor = getContentResolver().query(uri,columns, null, null, null);
				
				if (cursor != null && cursor.moveToFirst())
				{		
					rotationDegrees = cursor.getInt(cursor.getColumnIndex(columns[0]));

					if(rotationDegrees != 0)
					{
						Matrix matrix = new Matrix();
						matrix.setRotate(rotationDegrees, ((float)bitmap.getWidth()/2), ((float)bitmap.getHeight()/2));
						Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
						bitmap.recycle();
						bitmap = rotatedBitmap;
					}						
				}				
			
				// The popup receives the bitmap even when the query returned no row, in which case
				// it is unrotated.
				selectedView.setBackgroundBitmap(bitmap);			
				if (cursor != null)
				{
					cursor.close();
					cursor = null;
				}
			} 
			catch (FileNotFoundException e)
			{
				
			} 
			catch (IOException e)
			{
					
			} 
			catch (Exception e) 
			{
					
			} 
			catch (OutOfMemoryError e) 
			{
				
			} 
			finally 
			{
				// Closes the cursor on every failure path, because the try body closes it only
				// after success.
				if (cursor != null)
				{
					cursor.close();
					cursor = null;
				}
			}
		}
	}
	
	/**
	 * Registering the name comes first; if the name is already taken, nothing is written and
	 * registerSaveName shows a toast.
	 */
	final void saveGame(String saveName)
	{		
		if(saveName == null)
		{
			return;
		}
		
		if(registerSaveName(saveName) == true)
		{
			writeSavedGame(saveName);
		}
	}
	
	/**
	 * checkSaveExists sets cellCount from the save, resetGameState rebuilds the grid at that size,
	 * and then the images are loaded into the new cells.
	 */
	final void loadGame(String saveName)
	{		
		if(saveName == null)
		{
			return;
		}
		
		if(checkSaveExists(saveName) == true)
		{
			resetGameState();
			loadSavedImages(saveName);
			// Hides the covers only over cells that received an image, so empty cells stay
			// covered.
			for (int i = 0; i < coverList.size(); i++)
			{
				GridCell cell = (GridCell) cellList.get(i);
				if(cell.getDrawable() != null)
				{
					CellCover cover = (CellCover)coverList.get(i);
					cover.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * Removes the preference entry before the files; for a non-null name removeSaveEntry returns
	 * true, so the directory is then deleted.
	 */
	final void deleteSavedGame(String saveName)
	{
		if(saveName == null)
		{
			return;
		}
		
		if(removeSaveEntry(saveName) == true)
		{
			deleteSaveFiles(saveName);
		}
	}
	
	/**
	 * The key "PREF_ITEM_NUM_" + name doubles as the list of saves, and -1 marks an absent entry:
	 * saving "a" stores cellCount under "PREF_ITEM_NUM_a". It returns false with a toast when the
	 * name is already in use.
	 */
	private boolean registerSaveName(String saveName)
	{
		boolean saved = false;
		
		if(saveName == null)
		{
			return saved;
		}	
		
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		
		int savedCellCount = preferences.getInt("PREF_ITEM_NUM_" + saveName, -1);
		if(savedCellCount != -1)
		{	
			Toast.makeText(appContext, resources.getString(R.string.existed), Toast.LENGTH_SHORT).show();	
			return saved;
		}		
		
		Editor editor = preferences.edit();
		editor.putInt("PREF_ITEM_NUM_" + saveName, cellCount);
		// commit writes synchronously, so the entry exists before writeSavedGame starts creating
		// files.
		editor.commit();
		
		saved = true;
		
		return saved;
	}
	
	/**
	 * Guarded because mainLayout stays null until bindViews has run.
	 */
	final void applyBackgroundColor()
	{
		if (mainLayout != null)
		{
			mainLayout.setBackgroundColor(backgroundColor);
		}			
	}

	/**
	 * On success this also overwrites cellCount with the saved value, which resetGameState then
	 * uses; on failure it shows a toast and leaves cellCount unchanged.
	 */
	private boolean checkSaveExists(String saveName)
	{
		boolean found = false;
		
		if(saveName == null)
		{
			return found;
		}		
		
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		int savedCellCount = preferences.getInt("PREF_ITEM_NUM_" + saveName, -1);
		if(savedCellCount == -1)
		{	
			Toast.makeText(appContext, resources.getString(R.string.failed_to_load), Toast.LENGTH_SHORT).show();	
		}
		else
		{
			cellCount = savedCellCount;	
			found = true;
		}
		
		return found;
	}
	
	/**
	 * showMainMenu resets the flags and buttons before updateBoard throws away the old grid and
	 * builds a new one.
	 */
	private void resetGameState()
	{		
		showMainMenu();
		updateBoard();
	}
	
	/**
	 * For any non-null name this returns true; removing a key that does not exist leaves the
	 * preferences unchanged.
	 */
	private boolean removeSaveEntry(String saveName)
	{
		boolean deleted = false;
		
		if(saveName == null)
		{
			return deleted;
		}	
		
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.remove("PREF_ITEM_NUM_" + saveName);
		editor.commit();		
		deleted = true;		
		
		return deleted;
	}
	
	/**
	 * Hides the choice, ready and popup buttons, shows the cell-count and start buttons, and sets
	 * the flags to the menu state.
	 */
	final void showMainMenu()
	{
		menuShown = true;
		choiceActive = false;
		
		choiceButton.setVisibility(View.GONE);
		readyButton.setVisibility(View.GONE);
		
		cameraButton.setVisibility(View.GONE);
		galleryButton.setVisibility(View.GONE);
		textButton.setVisibility(View.GONE);
		inputButton.setVisibility(View.GONE);
		
		minusButton.setVisibility(View.VISIBLE);
		plusButton.setVisibility(View.VISIBLE);
		startButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Creates the per-save directory and any missing parents, treating an existing directory as
	 * success. The marker file goes into the parent saved-games directory, not into the per-save
	 * one.
	 */
	private boolean createSaveDirectory(String saveName)
	{
		boolean created = false;
		
		File saveGameDirectory = new File(savedGamesDirectory + saveName);
		
		if(saveGameDirectory.exists() == false)
		{
			created =  saveGameDirectory.mkdirs();
		}
		else
		{
			created = true;
		}
		
		if(created == true)
		{
			createNoMediaFile(savedGamesDirectory);
		}
		
		return created;
	}
	
	/**
	 * These keys have no suffix and hold the current settings, apart from the per-save
	 * "PREF_ITEM_NUM_" keys. This must run before bindViews, which picks the sound icon from
	 * soundOn.
	 */
	private void loadPreferences()
	{		
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		cellCount = preferences.getInt("PREF_ITEM_NUM", defaultCellCount);
		backgroundColor = preferences.getInt("PREF_BACKGROUND_COLOR", defaultBackgroundColor);
		soundOn = preferences.getBoolean("PREF_SOUND_ON", defaultSoundOn);
	}

	/**
	 * A directory that does not exist counts as deleted, so the first save under a new name goes
	 * ahead.
	 */
	private boolean deleteSaveDirectory(String saveName)
	{
		if(saveName == null)
		{
			return false;
		}
		
		boolean deleted = false;
		
		File saveGameDirectory = new File(savedGamesDirectory + saveName);
		
		if(saveGameDirectory.exists() == true)
		{
			deleted = deleteRecursive(saveGameDirectory);
		}
		else
		{
			deleted = true;
		}
				
		return deleted;
	}
	
	/**
	 * Called from onStop, so the cell count, color and sound settings persist each time the
	 * activity leaves the screen.
	 */
	private void savePreferences()
	{
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("PREF_ITEM_NUM", cellCount);
		editor.putInt("PREF_BACKGROUND_COLOR", backgroundColor);
		editor.putBoolean("PREF_SOUND_ON", soundOn);
		editor.commit();
	}

	/**
	 * The old directory for this name is wiped first, so images from an earlier save with the same
	 * name cannot linger. Cells without a drawable get no file, and loadSavedImages treats a
	 * missing file as an empty cell. If a step fails, the name and its files are removed again.
	 */
	private void writeSavedGame(String saveName)
	{
		boolean deleted = deleteSaveDirectory(saveName);
		if(deleted == false)
		{	
			deleteSavedGame(saveName);
			return;	
		}
		
		boolean created = createSaveDirectory(saveName);
		if(created == false)
		{	
			deleteSavedGame(saveName);
			return;	
		}
		
		for (int i = 0 ; i < cellList.size(); i++)
		{
			GridCell cell = (GridCell) cellList.get(i);
			// The drawable check comes first so that empty cells skip saveCellImage. The file
			// number comes from i, so the current cellList order, shuffled or not, is what gets
			// saved.
			if(cell.getDrawable() != null && saveCellImage(cell, getItemPath(saveName, i)) == false)
			{
				deleteSavedGame(saveName);
				return;
			}			
		}
		
		// Reached only after every filled cell was written.
		Toast.makeText(appContext, resources.getString(R.string.saved), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Must run before bindViews and rebuildGrid, which use the lists, appContext and resources.
	 * The Handler is created on the UI thread in onCreate, so the refreshes posted to it run
	 * there.
	 */
	private void initializeState()
	{
		appContext = getApplicationContext();
		resources = getResources();
		random = new Random();
		
		cellList = new ArrayList();
		coverList = new ArrayList();
		
		cameraIntent = new Intent();
		cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		
		galleryIntent = new Intent();
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
		galleryIntent.setType("image/*");
		
		// Opens the app's store page; used by openMarketPage.
		marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.choicegame"));
		
		uiHandler = new Handler();
		// Posted by scheduleRefresh while the grid cannot yet be measured.
		refreshRunnable = new RefreshRunnable(this);
		
		soundController = new SoundController(appContext);
	}
	
	/**
	 * A missing file leaves its cell empty; an exception silently stops loading the remaining
	 * cells.
	 */
	private void loadSavedImages(String saveName)
	{	
		try
		{
			for (int i = 0; i < cellList.size(); i++)
			{
				GridCell cell = (GridCell) cellList.get(i);
			
				String path = getItemPath(saveName, i);
			
				File file = new File(path);
				boolean exists = file.exists();
				if (exists == true)
				{
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					cell.setImageDrawable(new BitmapDrawable(bitmap));
				}			
			}
		}
		catch(Exception e)
		{}
	}
	
	/**
	 * Chooses the sound icon from soundOn, so loadPreferences must already have run.
	 */
	private void bindViews()
	{
		mainLayout = (LinearLayout)findViewById(R.id.main_layout);
		soundButton = (ImageButton)findViewById(R.id.button_sound);
		
		if (soundOn == true)
		{
			soundButton.setImageResource(R.drawable.sound_on);
		}
		else
		{
			soundButton.setImageResource(R.drawable.sound_off);
		}
		
		colorButton = (ImageButton)findViewById(R.id.button_color);
		saveButton = (ImageButton)findViewById(R.id.button_save);
		loadButton = (ImageButton)findViewById(R.id.button_load);
		topLayout = (FrameLayout)findViewById(R.id.top_layout);		
		minusButton = (Button)findViewById(R.id.button_minus);
		plusButton = (Button)findViewById(R.id.button_plus);
		startButton = (Button)findViewById(R.id.button_start);
		cameraButton = (ImageButton)findViewById(R.id.button_camera);
		galleryButton = (ImageButton)findViewById(R.id.button_gallery);
		textButton = (ImageButton)findViewById(R.id.button_text);
		inputButton = (Button)findViewById(R.id.button_input);
		choiceButton = (Button)findViewById(R.id.button_choice);
		readyButton = (Button)findViewById(R.id.button_ready);
	}
	
	private void deleteSaveFiles(String saveName)
	{		
		if(saveName == null)
		{
			return;
		}
		
		deleteSaveDirectory(saveName);		
	}
	
	private void updateBoard()
	{
		rebuildGrid();
	}
	
	private void scheduleRefresh()
	{
		uiHandler.post(refreshRunnable);
	}
	
	/**
	 * Returns the smallest side n with n*n >= cellCount, by ranges: 1 gives 1, 5 to 9 give 3, 10
	 * gives 4, and 100 gives 10. A count outside 1 to 100 falls through to 1.
	 */
	private int calculateGridSide()
	{	
		int colNum = 1;
		
		if(cellCount == 1)
		{
			colNum = 1;
		}
		else if(cellCount > 1 && cellCount <= 4)
		{
			colNum = 2;
		}
		else if(cellCount > 4 && cellCount <= 9)
		{
			colNum = 3;
		}
		else if(cellCount > 9 && cellCount <= 16)
		{
			colNum = 4;
		}
		else if(cellCount > 16 && cellCount <= 25)
		{
			colNum = 5;
		}
		else if(cellCount > 25 && cellCount <= 36)
		{
			colNum = 6;
		}
		else if(cellCount > 36 && cellCount <= 49)
		{
			colNum = 7;
		}
		else if(cellCount > 49 && cellCount <= 64)
		{
			colNum = 8;
		}
		else if(cellCount > 64 && cellCount <= 81)
		{
			colNum = 9;
		}
		else if(cellCount > 81 && cellCount <= 100)
		{
			colNum = 10;
		}
		
		return colNum;
	}	
	
	/**
	 * Before the first layout pass topLayout reports 0x0, so the build is retried through the
	 * handler. Each cell gets width/side by height/side: a 720x960 area with 10 cells has side 4
	 * and cells of 180x240, and rows 0 and 1 hold four cells, row 2 holds two and row 3 is added
	 * empty.
	 */
	final void rebuildGrid()
	{			
		int topWidth = topLayout.getWidth();
		int topHeight = topLayout.getHeight();
		
		if (topWidth == 0 || topHeight == 0)
		{
			scheduleRefresh();
			return;
		}		
		
		int cellWidth = 0;
		int cellHeight = 0;
		
		int cellSide = calculateGridSide();
		
		cellWidth = topWidth / cellSide;
		cellHeight = topHeight /  cellSide;
		
		//주의: 이 함수에서 다수의 컴포넌트를 추가하거나 삭제할 때 액티비티를 대상으로 하지 않고, 테이블과 그 컨테이너를 대상으로 한다.
		
		topLayout.removeAllViews();
		// Both lists are cleared together so they stay in step with the new tables.
		cellList.clear();
		coverList.clear();		

		cellTable = new TableLayout(appContext);
		
		for (int i = 0; i < cellSide; i++)
		{
			TableRow row = new TableRow(appContext);					
			for (int j = 0; j < cellSide; j++)
			{
				int index = (i*cellSide) + j; 
				if((index) < cellCount)
				{
					GridCell cell = new GridCell(appContext, index, this);
					row.addView(cell, cellWidth, cellHeight);
					cellList.add(cell);					
				}
			}		

			cellTable.addView(row, 
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);			
		}

		topLayout.addView(cellTable, 
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		
		coverTable = new TableLayout(appContext);
		
		for (int i = 0; i < cellSide; i++)
		{
			TableRow row = new TableRow(appContext);			
			for (int j = 0; j < cellSide; j++)
			{
				int index = (i*cellSide) + j;
				if((index) < cellCount)
				{
					CellCover cover = new CellCover(appContext, index, this);
					row.addView(cover, cellWidth, cellHeight);
					coverList.add(cover);
				}
			}		

			coverTable.addView(row,
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);	
		}
						
		// Added after the cell table, so in the FrameLayout the covers are drawn on top of the
		// cells.
		topLayout.addView(coverTable,
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);	
				
		// The title shows the count, for example the app name followed by " (9)".
		setTitle(resources.getString(R.string.app_name) + " (" + cellCount + ")");
	}
		
	/**
	 * A visible input button means the cell popup is open; onKeyDown relies on this test.
	 */
	private boolean isInputButtonVisible()
	{
		boolean result = false;
		if(inputButton.getVisibility() == View.VISIBLE)
		{
			result = true;
		}
		
		return result;
	}
	
	private void bindListeners()
	{
		soundButton.setOnClickListener(new SoundToggleListener(this));
		colorButton.setOnClickListener(new ColorClickListener(this));
		saveButton.setOnClickListener(new SaveClickListener(this) );
		loadButton.setOnClickListener(new LoadClickListener(this));
		minusButton.setOnClickListener(new MinusClickListener(this));
		plusButton.setOnClickListener(new PlusClickListener(this));
		startButton.setOnClickListener(new StartClickListener(this));
		cameraButton.setOnClickListener(new CameraClickListener(this));
		galleryButton.setOnClickListener(new GalleryClickListener(this));
		textButton.setOnClickListener(new TextClickListener(this));
		inputButton.setOnClickListener(new InputClickListener(this));
		choiceButton.setOnClickListener(new ChoiceClickListener(this));
		readyButton.setOnClickListener(new ReadyClickListener(this));
	}
	
	/**
	 * Shuffles cellList one to five times, since nextInt(5) gives 0 to 4, then rebuilds cellTable
	 * in the new order. Each cell keeps its measured size and takes its new slot as its index.
	 * coverTable and coverList are left alone, so cover i now lies over whichever cell landed in
	 * slot i.
	 */
	final void shuffleCells()
	{
		int shuffleCount = random.nextInt(5)+1;
		
		for(int i = 0; i < shuffleCount; i++)
		{
			Collections.shuffle(cellList);
		}
		
		// The rows are emptied first because a view still attached to its old parent cannot be
		// added to a new row.
		for(int i=0; i < cellTable.getChildCount(); i++)
		{
			TableRow row = (TableRow)cellTable.getChildAt(i);
			row.removeAllViews();
		}
		cellTable.removeAllViews();
		
		int cellSide = calculateGridSide();
		
		for (int i = 0; i < cellSide; i++)
		{
			TableRow row = new TableRow(appContext);			
			for (int j = 0; j < cellSide; j++)
			{
				int index = (i*cellSide) + j; 
				if((index) < cellCount)
				{				
					GridCell gridCell = (GridCell) cellList.get(index);	
					gridCell.setIndex(index);
					row.addView(gridCell, gridCell.getWidth(), gridCell.getHeight());
				}
			}		

			cellTable.addView(row,
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);			
		}		
	}	
	
	/**
	 * Prepares the directory, sets photoPath to a timestamped file, and passes it as EXTRA_OUTPUT
	 * so the camera app writes the full image there; the result comes back with request code 0.
	 */
	final void takePhoto()
	{
		ensureCameraDirectory();

		photoPath = createPhotoPath();	
		if(photoPath == null)
		{	return;	}		

		File file = new File(photoPath);
		Uri cameraUri = Uri.fromFile(file);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		cameraIntent.putExtra("outputFormat", imageExtension);
		
		startActivityForResult(cameraIntent, 0);	
	}

	private String createPhotoPath()
	{
		// Produces cameraDirectory/yyyyMMdd_HHmmss.jpg from createTimestamp.
		String path = cameraDirectory +	File.separator	+ createTimestamp()	+ "." +	imageExtension;		
		return path;
	}

	private void ensureCameraDirectory()
	{
		File cameraDirectory = new File(this.cameraDirectory);
		if(cameraDirectory.exists() == false)
		{
			cameraDirectory.mkdirs();
		}
		
		createNoMediaFile(this.cameraDirectory);
	}
	
	/**
	 * Month gets +1 because Calendar months start at zero; hours use the 24-hour field. The result
	 * is a four-digit year, two-digit month and day, an underscore, then two-digit hour, minute
	 * and second.
	 */
	private static String createTimestamp()
	{
		DecimalFormat yearFormat = new DecimalFormat("0000");
		DecimalFormat otherFormat = new DecimalFormat("00");
	
		Calendar today = Calendar.getInstance();
	      
		int year = today.get(Calendar.YEAR);
		int month = today.get(Calendar.MONTH) + 1;
		int day = today.get(Calendar.DAY_OF_MONTH);
		int hour = today.get(Calendar.HOUR_OF_DAY);
		int minute = today.get(Calendar.MINUTE);
		int second = today.get(Calendar.SECOND);
	      
		String timestamp = 
			yearFormat.format(year)+ otherFormat.format(month) + otherFormat.format(day)
				+ "_"
				+ otherFormat.format(hour) + otherFormat.format(minute) + otherFormat.format(second);
	      
		 return timestamp;
	}
	
	/**
	 * The result comes back through onActivityResult with request code 1.
	 */
	final void pickFromGallery()
	{
		startActivityForResult(galleryIntent, 1);
	}
	
	final void openMarketPage()
	{
		startActivity(marketIntent);
	}
	
	/**
	 * Returns "" when the load dialog's adapter has not been created yet or the index is out of
	 * range; otherwise it returns the adapter's name at selectedSaveIndex.
	 */
	final String getSelectedSaveName()
	{
		String selectedName = ""; 
		
		if(savedGameAdapter == null)
		{
			return selectedName;
		}
		
		if(selectedSaveIndex < 0 || selectedSaveIndex >= savedGameAdapter.getCount())
		{
			return selectedName;	
		}
	
		selectedName = savedGameAdapter.getSaveName(selectedSaveIndex);
				
		return selectedName;
	}
	
	/**
	 * Opens the popup for one cell while keeping the cell's aspect ratio and filling topLayout
	 * along the matching side. For example, a 180x240 cell in a 720x960 area gets height 960 and
	 * width 960*180/240 = 720; integer division truncates.
	 */
	public void showSelectedCell(int index)
	{
		CellCover cover = (CellCover) coverList.get(index);
		GridCell cell = (GridCell) cellList.get(index);
		
		int cellWidth = cell.getWidth();
		int cellHeight = cell.getHeight();
		
		selectedLayout = new LinearLayout(appContext);
		
		int popupWidth = 0;
		int popupHeight = 0;
		
		if(cellWidth > cellHeight)
		{	
			popupWidth = topLayout.getWidth();
			popupHeight = popupWidth * cellHeight / cellWidth;
			
			selectedLayout.setGravity(Gravity.CENTER_VERTICAL);
		}
		else
		{
			popupHeight = topLayout.getHeight();
			popupWidth = popupHeight * cellWidth / cellHeight;
			
			selectedLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		
		selectedView = new SelectedCellView(appContext, cell, cover);	
		selectedLayout.addView(selectedView, popupWidth, popupHeight);
		
		topLayout.addView(selectedLayout,
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);	
		
		minusButton.setVisibility(View.GONE);
		plusButton.setVisibility(View.GONE);
		startButton.setVisibility(View.GONE);
		
		cameraButton.setVisibility(View.VISIBLE);
		galleryButton.setVisibility(View.VISIBLE);	
		textButton.setVisibility(View.VISIBLE);	
		inputButton.setVisibility(View.VISIBLE);	
		
		// Stays false until closeGameBoard or showMainMenu sets it back.
		menuShown = false;	
	}
	
	public boolean isMenuShown()
	{
		return menuShown;
	}	
	
	public boolean isChoiceActive()
	{
		return choiceActive;
	}
	
	/**
	 * Re-enables the choice button and clears choiceActive.
	 */
	public void enableChoice()
	{
		choiceActive = false;
		choiceButton.setEnabled(true);
	}
	
	/**
	 * Returns at the first cover that is still visible. Only when no cover is visible does it
	 * apply the sound state and swap the choice button for the ready button; with an empty
	 * coverList that happens at once.
	 */
	public void checkAllRevealed()
	{
		for (int i = 0; i < coverList.size(); i++)
		{
			CellCover cover = (CellCover)coverList.get(i);
			int visibility = cover.getVisibility();
			if (visibility == View.VISIBLE)
			{
				return;
			}
		}

		applySoundState();
		
		choiceButton.setVisibility(View.GONE);	
		readyButton.setVisibility(View.VISIBLE);	
	}	
	
	/**
	 * Passes soundOn through setSoundOn; used when the sound toggle changes.
	 */
	public void updateSound()
	{
		if (soundController != null)
		{
			soundController.setSoundOn(soundOn);
		}
	}
	
	/**
	 * Request codes 0 and 1 match takePhoto and pickFromGallery; any other code is left to the
	 * base class alone.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);		
		
		if(requestCode == 0)
		{
			handleCameraResult(resultCode, intent);
		}
		else if(requestCode == 1)
		{		
			handleGalleryResult(resultCode, intent);
		}
	}	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// Preferences must load before initializeState and bindViews, because the sound icon and
		// the first grid depend on soundOn and cellCount.
		loadPreferences();
		initializeState();
		bindViews();
		
		applyBackgroundColor();
		bindListeners();			
		resetGameState();
		
		adView = (AdView)findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);		
	}
	
	/**
	 * Managed dialogs: the activity builds each id once, caches it, and calls onPrepareDialog
	 * before every showing. Ids 0 to 4 are the info, text input, save, load and delete dialogs.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{	
		if(id == 0)
		{
			infoDialog = new AlertDialog	.Builder(this)
					.setTitle(R.string.information)
					.setMessage(buildAboutText())
					.setPositiveButton(R.string.rating, new RatingClickListener(this))
					.setNegativeButton(R.string.dialog_ok, null)
					.create();									
			return infoDialog;
		}
		else if(id == 1)
		{			
			View view = View.inflate(appContext, R.layout.dialog_input_text, null);
			textInputField = (EditText)view.findViewById(R.id.edit_text);
			
			// Cell text is capped at 100 characters.
			InputFilter maxLengthFilter = new InputFilter.LengthFilter(100);
			InputFilter[] inputFilters = new InputFilter[]{maxLengthFilter};
			textInputField.setFilters(inputFilters);
			
			textInputDialog = 
					new AlertDialog	.Builder(this)
					.setTitle(R.string.text_input)
					.setView(view)
					.setPositiveButton(R.string.dialog_ok, new TextConfirmListener(this))
					.setNegativeButton(R.string.dialog_cancel, null)
					.create();
			
			Window window = textInputDialog.getWindow();	
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			
			return textInputDialog;
		}
		else if(id == 2)
		{			
			View view = View.inflate(appContext, R.layout.dialog_save, null);
			saveNameField = (EditText)view.findViewById(R.id.edit_text);	
			
			InputFilter lengthFilter = new InputFilter.LengthFilter(maxSaveNameLength);
			// Save names are capped at maxSaveNameLength characters and then pass through
			// SaveNameFilter, because the name becomes both a preference key suffix and a
			// directory name.
			InputFilter[] inputFilters = new InputFilter[]{ lengthFilter, new SaveNameFilter(this)};
			saveNameField.setFilters(inputFilters);
			
			saveDialog = 
					new AlertDialog	.Builder(this)
					.setTitle(R.string.save_game)
					.setView(view)
					.setPositiveButton(R.string.dialog_ok, new SaveConfirmListener(this))
					.setNegativeButton(R.string.dialog_cancel, null)
					.create();
			
			Window window = saveDialog.getWindow();	
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			
			return saveDialog;
		}
		else if(id == 3)
		{			
			View view = View.inflate(appContext, R.layout.dialog_load, null);

			savedGameList = (ListView)view.findViewById(R.id.list_view);
			savedGameStatusText = (TextView)view.findViewById(R.id.text_view);
			// The adapter is given the list and the status text view; onPrepareDialog refreshes it
			// each time the load dialog is shown.
			savedGameAdapter = new SavedGameAdapter(appContext, savedGameList, savedGameStatusText);
			savedGameList.setAdapter(savedGameAdapter);
			savedGameList.setOnItemClickListener(new LoadItemClickListener(this));
			savedGameList.setOnItemLongClickListener(new LoadItemLongClickListener(this));
			
			loadDialog = 
					new AlertDialog	.Builder(this)
					.setTitle(R.string.load_game)
					.setView(view)					
					.setNegativeButton(R.string.dialog_cancel, null)
					.create();
			
			Window window = loadDialog.getWindow();	
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			
			return loadDialog;
		}
		else if(id == 4)
		{			
			// The message is the save name resolved through selectedSaveIndex, so that index must
			// be set before showDialog(4).
			deleteDialog = 
					new AlertDialog	.Builder(this)
					.setTitle(R.string.delete_game)
					.setMessage(getSelectedSaveName())
					.setPositiveButton(R.string.dialog_ok, new DeleteConfirmListener(this))
					.setNegativeButton(R.string.dialog_cancel, null)
					.create();
			
			return deleteDialog;
		}
		return super.onCreateDialog(id);
	
	}
	
	@Override
	protected void onDestroy()
	{
		// Releases the sound controller's resources and destroys the banner ad view as the
		// activity ends.
		super.onDestroy();
		
		if (soundController != null)
		{
			soundController.release();
		}
		
		if (adView != null)
		{
			adView.destroy();
			adView = null;
		}
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // Back pressed while the cell popup is open commits the popup's bitmap and returns to the
	    // menu instead of leaving the activity; repeated key events are ignored.
	    if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && isInputButtonVisible())
	    {
	        closeGameBoard(false);
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only item id 1, added in onPrepareOptionsMenu, opens the info dialog; every item is
		// reported as handled.
		switch (item.getItemId())
		{
			case 1:
			{
				showDialog(0);
				break;
			}
		}
		
		return true;
	}

	@Override
	protected void onPause()
	{	
		super.onPause();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
 
		// Selects the existing text so that typing replaces it.
		if(id == 1)
		{
			if (textInputField != null)
			{
				int length = textInputField.length();
				if (length > 0)
				{
					textInputField.setSelection(0, length);
				}
			}
		}
		else if(id == 2)
		{
			if (saveNameField != null)
			{
				int length = saveNameField.length();
				if (length > 0)
				{
					saveNameField.setSelection(0, length);
				}
			}
		}
		else if(id == 3)
		{
			// The check is on savedGameList, but savedGameAdapter is created right alongside it in
			// onCreateDialog.
			if (savedGameList != null)
			{
				savedGameAdapter.refresh();
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The menu is rebuilt each time it opens and holds a single info item with id 1.
		menu.clear();
		menu.add(0, 1, 1, resources.getString(R.string.information)).setIcon(R.drawable.information);
		return super.onPrepareOptionsMenu(menu);
	}	
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Settings are saved on every stop, which also covers the case where the process is later
		// killed without onDestroy.
		savePreferences();
	}
}
