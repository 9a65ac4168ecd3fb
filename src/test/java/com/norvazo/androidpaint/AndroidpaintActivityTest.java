/*
 * Runs the menu activity under Robolectric and checks where each path leads: the new-image size
 * dialog, the gallery pick for loading, the last-image button, and the helpers for private bitmap
 * files and media paths. Each test starts a fresh menu in openMenu. It reads what the menu started
 * from Robolectric's record of started activities, and a fetched intent is not seen again.
 * MediaProvider answers queries in the shape getPath reads, so getPath can be checked here.
 */
package com.norvazo.androidpaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AndroidpaintActivityTest {

	private AndroidpaintActivity menu;

	@Before
	public void openMenu() {
		menu = Robolectric.setupActivity(AndroidpaintActivity.class);
	}

	/**
	 * Returns the intent the click started, or null when it started none.
	 */
	private Intent click(int id) {
		menu.findViewById(id).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	/**
	 * A missing mode extra would read as 0.
	 */
	private static void assertCanvas(Intent i, int mode) {
		assertEquals(MyCanvas.class.getName(), i.getComponent().getClassName());
		assertEquals(mode, i.getIntExtra("mode", 0));
	}

	@Test
	public void menuShowsItsButtonsAndKnowsTheScreen() {
		assertEquals("New Image", ((Button) menu.findViewById(R.id.newimage)).getText());
		assertEquals("Load Image", ((Button) menu.findViewById(R.id.loadimage)).getText());
		assertEquals("Last Image", ((Button) menu.findViewById(R.id.lastimage)).getText());
		// The menu works out the screen size itself, and the canvas intents pass these numbers on.
		assertTrue(menu.screenwidth > 0 && menu.screenheight > 0);
	}

	@Test
	public void newImageAsksTheSizeThenOpensABlankCanvas() {
		// New Image starts nothing at once; it only opens the size dialog.
		assertNull(click(R.id.newimage));
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText width = (EditText) dialog.findViewById(R.id.canvaswidth);
		assertEquals("25", width.getText().toString());
		assertEquals("25", ((EditText) dialog.findViewById(R.id.canvasheight)).getText()
				.toString());

		// An empty width is refused: nothing starts and the dialog stays open.
		width.setText("");
		dialog.findViewById(R.id.button1).performClick();
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertTrue(dialog.isShowing());

		// Only the width changes, so the height goes out at its default of 25.
		width.setText("40");
		dialog.findViewById(R.id.button1).performClick();
		Intent i = shadowOf(menu).getNextStartedActivity();
		assertCanvas(i, AndroidpaintActivity.NEWIMAGE);
		assertEquals(40, i.getIntExtra("customwidth", 0));
		assertEquals(25, i.getIntExtra("customheight", 0));
		assertEquals(menu.screenwidth, i.getIntExtra("screenwidth", 0));
		assertEquals(menu.screenheight, i.getIntExtra("screenheight", 0));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void loadPicksFromTheGalleryAndOpensThePick() {
		// Loading needs mounted external storage; loadWithoutMediaSaysSo checks the unmounted
		// case.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent pick = click(R.id.loadimage);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		// A cancelled pick starts nothing.
		shadowOf(menu).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(menu).getNextStartedActivity());

		// The picked Uri reaches the canvas unchanged as imageUri, with mode FILELOAD.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(menu).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(picked));
		Intent i = shadowOf(menu).getNextStartedActivity();
		assertCanvas(i, AndroidpaintActivity.FILELOAD);
		assertEquals(picked, i.getParcelableExtra("imageUri"));
		assertEquals(menu.screenwidth, i.getIntExtra("screenwidth", 0));
	}

	@Test
	public void loadWithoutMediaSaysSo() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertNull(click(R.id.loadimage));
		assertEquals("Couldn't access Media", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lastImageSendsTheRememberedUri() {
		// Before anything is remembered, the last file is the empty Uri, and Last Image still
		// sends it.
		assertEquals("", AndroidpaintActivity.getLastFile(menu).toString());
		assertEquals(Uri.EMPTY, click(R.id.lastimage).getParcelableExtra("imageUri"));

		Uri saved = Uri.parse("file:///data/picture.png");
		// A stored Uri reads back equal and is what Last Image sends next.
		AndroidpaintActivity.putLastFile(menu, saved);
		assertEquals(saved, AndroidpaintActivity.getLastFile(menu));
		Intent i = click(R.id.lastimage);
		assertCanvas(i, AndroidpaintActivity.LASTIMAGE);
		assertEquals(saved, i.getParcelableExtra("imageUri"));
	}

	@Test
	public void internalBitmapReadsBackWhatWasWritten() {
		Bitmap b = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		b.setPixel(2, 1, Color.RED);
		// Writes a 3 by 2 picture with one red pixel and reads it back pixel for pixel; a name
		// that was never written reads as null.
		AndroidpaintActivity.writeinternalbitmap(b, menu, "picture.png");

		Bitmap read = AndroidpaintActivity.readInternalBitmap(menu, "picture.png");
		assertTrue(b.sameAs(read));
		assertNull(AndroidpaintActivity.readInternalBitmap(menu, "never.png"));
	}

	/** Answers as the phone's media provider does: one row with the file's path. */
	public static class MediaProvider extends ContentProvider {

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args,
				String order) {
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "/sdcard/DCIM" + uri.getPath() + ".png" });
			return c;
		}

		/**
		 * The rest are required by ContentProvider and answer nothing.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void getPathGivesTheMediaRowsFile() {
		// Registers MediaProvider under the authority testmedia; for an authority no provider has,
		// getPath gives null.
		Robolectric.setupContentProvider(MediaProvider.class, "testmedia");
		assertEquals("/sdcard/DCIM/images/5.png",
				menu.getPath(Uri.parse("content://testmedia/images/5")));
		assertNull(menu.getPath(Uri.parse("content://nobody/images/5")));
	}

}
