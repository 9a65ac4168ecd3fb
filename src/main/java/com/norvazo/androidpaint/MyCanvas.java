/*
 * Builds the picture from the intent, either a white blank of the given size or an image decoded
 * from imageUri, and scales it so the whole picture fits the given screen. The inner PixelView
 * draws the shared image at the shared scale and writes color into it on touch. The color dialog's
 * listener replaces color. Save stores image under SAVEFILE and records that file as the last one.
 */
package com.norvazo.androidpaint;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

/**
 * Painting screen. Opens the picture of the "mode" extra that AndroidpaintActivity sends, shows
 * it scaled to the screen, and paints the touched pixel in the current color.
 */
public class MyCanvas extends BaseActivity implements View.OnClickListener {

	/** The app-private file that save writes and LASTIMAGE reopens through "lastfile". */
	private static final String SAVEFILE = "lastimage.png";

	Bitmap image;

	/**
	 * The color the next touch paints.
	 */
	int color = Color.BLACK;

	// Screen pixels per picture pixel, the same across and down.
	float scale;

	PixelView pixelview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();

		if (i.getIntExtra("mode", 0) == AndroidpaintActivity.NEWIMAGE) {
			image = Bitmap.createBitmap(i.getIntExtra("customwidth", 0),
					i.getIntExtra("customheight", 0), Bitmap.Config.ARGB_8888);
			image.eraseColor(Color.WHITE);
		} else {
			// FILELOAD and LASTIMAGE. Before the first save, LASTIMAGE sends an empty Uri.
			image = readImage((Uri) i.getParcelableExtra("imageUri"));
			if (image == null) {
				Toast.makeText(this, "Couldn't read the image", Toast.LENGTH_LONG)
						.show();
				finish();
				return;
			}
		}

		// The smaller ratio keeps the whole picture on screen; a 16 by 8 picture on 320 by 480
		// gives min(20, 60) = 20.
		scale = Math.min((float) i.getIntExtra("screenwidth", 0) / image.getWidth(),
				(float) i.getIntExtra("screenheight", 0) / image.getHeight());

		setContentView(R.layout.canvasview);
		pixelview = new PixelView(this);
		((ViewGroup) findViewById(R.id.rl)).addView(pixelview);
		findViewById(R.id.getcolor).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
	}

	/**
	 * Decodes a content or file Uri into an editable bitmap. Returns null when it can't be read.
	 */
	private Bitmap readImage(Uri uri) {
		Bitmap b = null;
		try {
			// A Uri that can't be opened throws FileNotFoundException, an IOException, so
			// readImage returns null and onCreate finishes the screen.
			InputStream in = getContentResolver().openInputStream(uri);
			b = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// setPixel needs a mutable bitmap, and a decoded one need not be mutable, so a mutable
		// ARGB_8888 copy is returned.
		return b == null ? null : b.copy(Bitmap.Config.ARGB_8888, true);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.getcolor) {
			ColorPickerDialog dialog = new ColorPickerDialog(this, color);
			dialog.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {

				public void onColorChanged(int newcolor) {
					color = newcolor;
				}
			});
			dialog.show();
		} else if (v.getId() == R.id.save) {
			// Each save overwrites the same private file, and the file Uri recorded after it is
			// what the menu's last-image button sends.
			AndroidpaintActivity.writeinternalbitmap(image, this, SAVEFILE);
			AndroidpaintActivity.putLastFile(this,
					Uri.fromFile(getFileStreamPath(SAVEFILE)));
			Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Draws each picture pixel as a square of side scale, unsmoothed.
	 */
	class PixelView extends View {

		private final Paint paint = new Paint();

		PixelView(Context context) {
			super(context);
			// With filtering off, each scaled pixel is a hard-edged square instead of being
			// blended with its neighbours.
			paint.setFilterBitmap(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The canvas is scaled, not the bitmap, so the picture keeps its own size in memory.
			canvas.scale(scale, scale);
			canvas.drawBitmap(image, 0, 0, paint);
		}

		/** A touch or drag paints the picture pixel under the finger. */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Undoes the draw scale and truncates; at scale 20, a touch at x 65 is picture column
			// 3.
			int x = (int) (event.getX() / scale);
			int y = (int) (event.getY() / scale);
			if (x >= 0 && y >= 0 && x < image.getWidth() && y < image.getHeight()) {
				image.setPixel(x, y, color);
				invalidate();
			}
			// Always true, so the view keeps getting the moves of the gesture.
			return true;
		}

	}

}
