/*
 * Drives the canvas through the menu as a user would: the menu's buttons make the intent and
 * canvas() starts MyCanvas from it, so the extras under test are the ones the menu really sends.
 * The tests cover a blank picture and its scaled drawing, painting with a chosen color, save and
 * reopen, loading a picked file, and closing when nothing was saved.
 */
package com.norvazo.androidpaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCanvasTest {

	private AndroidpaintActivity menu;

	@Before
	public void openMenu() {
		menu = Robolectric.setupActivity(AndroidpaintActivity.class);
	}

	/** Starts the canvas from the intent that the menu sent last. */
	private MyCanvas canvas() {
		// Takes the next recorded intent, so each call needs a fresh click.
		Intent i = shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(MyCanvas.class, i).setup().get();
	}

	private MyCanvas newImage(String width, String height) {
		menu.findViewById(R.id.newimage).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.canvaswidth)).setText(width);
		((EditText) dialog.findViewById(R.id.canvasheight)).setText(height);
		dialog.findViewById(R.id.button1).performClick();
		return canvas();
	}

	/** Touches the middle of picture pixel (x, y) on the screen. */
	private static void touch(MyCanvas canvas, int action, int x, int y) {
		float s = canvas.scale;
		// The half-pixel offset puts the point in the pixel's middle, so PixelView's truncation
		// lands on x and y even when the scale is not whole.
		canvas.pixelview.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (x + 0.5f) * s,
				(y + 0.5f) * s, 0));
	}


	@Test
	public void newImageIsBlankAndATouchOrDragPaintsIt() {
		MyCanvas canvas = newImage("16", "8");
		Bitmap image = canvas.image;
		assertEquals(16, image.getWidth());
		assertEquals(8, image.getHeight());
		touch(canvas, MotionEvent.ACTION_DOWN, 3, 2);
		// A move paints only its own end point, not the pixels in between.
		touch(canvas, MotionEvent.ACTION_MOVE, 15, 7);
		for (int x = 0; x < 16; x++) {
			for (int y = 0; y < 8; y++) {
				boolean painted = x == 3 && y == 2 || x == 15 && y == 7;
				assertEquals(painted ? Color.BLACK : Color.WHITE, image.getPixel(x, y));
			}
		}

		// Drawn to fit the screen, each pixel a sharp square.
		int s = Math.round(canvas.scale);
		// The scale rounds to the smaller whole ratio, so pixel blocks fall on multiples of s.
		assertEquals(Math.min(menu.screenwidth / 16, menu.screenheight / 8), s);
		Bitmap screen = Bitmap.createBitmap(16 * s, 8 * s, Bitmap.Config.ARGB_8888);
		canvas.pixelview.draw(new Canvas(screen));
		// Picture pixel (3, 2) covers (3s, 2s) to (4s - 1, 3s - 1). The points just outside it
		// diagonally stay white, so the edges are sharp.
		assertEquals(Color.BLACK, screen.getPixel(3 * s, 2 * s));
		assertEquals(Color.BLACK, screen.getPixel(4 * s - 1, 3 * s - 1));
		assertEquals(Color.WHITE, screen.getPixel(4 * s, 3 * s));
		assertEquals(Color.WHITE, screen.getPixel(3 * s - 1, 2 * s - 1));
	}

	@Test
	public void theChosenColorPaints() {
		MyCanvas canvas = newImage("4", "4");
		canvas.findViewById(R.id.getcolor).performClick();
		ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		// The dialog opens with the canvas's starting black.
		assertEquals(Color.BLACK, dialog.getColor());
		dialog.tabs.setCurrentTabByTag("hextab");
		((EditText) dialog.findViewById(R.id.hexedit)).setText("0000ff");

		// The hex edit alone has already changed canvas.color through the listener; no button
		// confirms it.
		touch(canvas, MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals(Color.BLUE, canvas.image.getPixel(1, 1));
	}

	@Test
	public void savedPictureReopensAsTheLastImage() {
		MyCanvas canvas = newImage("5", "3");
		touch(canvas, MotionEvent.ACTION_DOWN, 4, 2);
		// Saving records the file as the last one, so Last Image next starts a canvas on it.
		canvas.findViewById(R.id.save).performClick();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());

		menu.findViewById(R.id.lastimage).performClick();
		// The reopened picture must match pixel for pixel, including the painted one.
		assertTrue(canvas.image.sameAs(canvas().image));
	}

	@Test
	public void loadedPictureShowsItsPixels() throws Exception {
		Bitmap b = Bitmap.createBitmap(6, 2, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.YELLOW);
		b.setPixel(5, 0, Color.BLUE);
		// Writes a real PNG, so the canvas decodes it from a file Uri.
		File file = new File(menu.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		menu.findViewById(R.id.loadimage).performClick();
		Intent pick = shadowOf(menu).getNextStartedActivity();
		shadowOf(menu).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
		MyCanvas canvas = canvas();
		assertTrue(b.sameAs(canvas.image));
		touch(canvas, MotionEvent.ACTION_DOWN, 0, 0);
		// Loaded pictures can be edited: the default black paints over yellow.
		assertEquals(Color.BLACK, canvas.image.getPixel(0, 0));
	}

	@Test
	public void lastImageWithNothingSavedCloses() {
		// Nothing was saved, so the sent Uri is empty, readImage fails, and the canvas shows a
		// toast and finishes.
		menu.findViewById(R.id.lastimage).performClick();
		assertTrue(canvas().isFinishing());
		assertEquals("Couldn't read the image", ShadowToast.getTextOfLatestToast());
	}

}
