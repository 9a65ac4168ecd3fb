/*
 * Serves as the start screen, offering three ways to open the drawing screen MyCanvas: a new blank
 * image, an image picked from the gallery, or the last image used. Each path builds an Intent with
 * a "mode" extra (NEWIMAGE, FILELOAD or LASTIMAGE) plus the screen size that onCreate reads, so
 * onCreate must run before any button is used. The new-image path first shows dialog 1 to collect
 * a width and height, and the gallery path returns through onActivityResult. Static helpers store
 * and fetch the last image Uri in shared preferences and save or load PNG bitmaps in app-private
 * storage.
 */
package com.norvazo.androidpaint;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AndroidpaintActivity extends Activity implements View.OnClickListener {

	/**
	 * Values sent as the "mode" extra so MyCanvas knows where its image comes from.
	 */
	public static final int FILELOAD = 1, LASTIMAGE = 2, NEWIMAGE = 3;

	/**
	 * Request code that onActivityResult matches to recognise a gallery pick.
	 */
	private static final int SELECT_PICTURE = 1;

	String imagefile;

	EditText height;

	EditText width;

	/**
	 * Display size in pixels, set in onCreate and copied into every Intent that starts MyCanvas.
	 */
	int screenwidth, screenheight;

	public void load() {

		// A read-only mount is accepted as well, because picking an image only reads from storage.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment
						.getExternalStorageState())) {

			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, SELECT_PICTURE);
		} else {
			Toast.makeText(this, "Couldn't access Media", Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Acts only on a successful gallery pick, so a cancelled pick does nothing. MyCanvas gets
	 * FILELOAD mode, the picked Uri and its path string, which may be null.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_PICTURE) {
				Intent i = new Intent(this, MyCanvas.class);
				i.putExtra("newimage", false);

				// The content Uri of the chosen image, which MyCanvas receives as "imageUri".
				Uri selectedImageUri = data.getData();
				String filemanagerstring = selectedImageUri.getPath();
				if (filemanagerstring != null)
					System.out.println(filemanagerstring);
				else
					System.out.println("filemanagerstring is null");
				if (filemanagerstring != null) {
					i.putExtra("mode", FILELOAD);
					i.putExtra("imageUri", selectedImageUri);
					i.putExtra("imagefile", filemanagerstring);
					i.putExtra("screenwidth", screenwidth);
					i.putExtra("screenheight", screenheight);
					startActivity(i);
				} else {
					i.putExtra("mode", FILELOAD);
					i.putExtra("imageUri", selectedImageUri);
					i.putExtra("imagefile", filemanagerstring);
					i.putExtra("screenwidth", screenwidth);
					i.putExtra("screenheight", screenheight);
					startActivity(i);
				}
			}
		}
	}

	/**
	 * Queries the media provider for the DATA column of the given Uri and returns that value from
	 * the first row, or null when the query yields no cursor.
	 */
	public String getPath(Uri uri) {
		String result = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			result = cursor.getString(column_index);
		}
		return result;
	}

	/**
	 * Only id 1 builds a dialog. Both size fields start at "25", and setSelection(2) places the
	 * cursor after those two characters.
	 */
	protected Dialog onCreateDialog(int dialogid) {

		Dialog dialog = null;

		switch (dialogid) {

		case 1:

			dialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.canvassizedialog2);
			// ADJUST_RESIZE makes the soft keyboard shrink the dialog window rather than cover the
			// size fields.
			dialog.getWindow().setSoftInputMode(

			WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			// Kept in fields because onClick reads them later, so that handler relies on dialog 1
			// having been created first.
			height = (EditText) dialog.findViewById(R.id.canvasheight);

			height.setText("25");

			height.setSelection(2);

			width = (EditText) dialog.findViewById(R.id.canvaswidth);

			width.setText("25");

			width.setSelection(2);

			Button button1 = (Button) dialog.findViewById(R.id.button1);

			button1.setOnClickListener(this);

			break;

		default:

			dialog = null;

		}

		return dialog;

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.button1) {

			Intent i = new Intent(this, MyCanvas.class);
			i.putExtra("mode", NEWIMAGE);

			// parseInt throws NumberFormatException when the field is empty or not numeric. The
			// dialog then stays open.
			try {
				i.putExtra("customwidth", Integer.parseInt(width.getText()
						.toString()));

				i.putExtra("customheight", Integer.parseInt(height.getText()
						.toString()));
			} catch (NumberFormatException e) {
				return;
			}

			// The screen size is passed along with the chosen canvas size.
			i.putExtra("screenwidth", screenwidth);
			i.putExtra("screenheight", screenheight);
			startActivity(i);
			// A managed dialog keeps its instance after dismissDialog, so the next showDialog(1)
			// reuses it and the fields show the last values typed, not "25".
			dismissDialog(1);

		}

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		Display display = getWindowManager().getDefaultDisplay();
		screenwidth = display.getWidth();
		screenheight = display.getHeight();

		Button newbutton = (Button) findViewById(R.id.newimage);
		newbutton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				showDialog(1);
			}
		});
		Button loadbutton = (Button) findViewById(R.id.loadimage);
		loadbutton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				load();
			}
		});
		Button lastbutton = (Button) findViewById(R.id.lastimage);
		lastbutton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(AndroidpaintActivity.this, MyCanvas.class);
				i.putExtra("mode", LASTIMAGE);
				i.putExtra("screenwidth", screenwidth);
				i.putExtra("screenheight", screenheight);
				// In LASTIMAGE mode the image is identified by the stored Uri, and imagefile gets
				// a fixed text.
				i.putExtra("imagefile", "nothing");
				Uri lastfile = getLastFile(AndroidpaintActivity.this);
				i.putExtra("imageUri", lastfile);
				startActivity(i);

			}
		});

	}

	/**
	 * Reads the "lastfile" key that putLastFile writes. When nothing has been saved, the default
	 * value is parsed instead.
	 */
	public static Uri getLastFile(Context c) {
		SharedPreferences settings = c.getSharedPreferences(
				BaseActivity.PREFS, Context.MODE_PRIVATE);

		String lastfile = settings.getString("lastfile", "");
		Uri myUri = Uri.parse(lastfile);
		System.out.println(lastfile);

		return myUri;
	}

	/**
	 * commit writes the preference synchronously, so a later getLastFile in the same process sees
	 * the new value.
	 */
	public static void putLastFile(Context c, Uri s) {
		SharedPreferences settings = c.getSharedPreferences(
				BaseActivity.PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("lastfile", s.toString());
		System.out.println(s.toString());
		editor.commit();

	}

	/**
	 * Saves the bitmap as PNG, where the quality argument of 100 has no effect because PNG is
	 * lossless. MODE_PRIVATE replaces any earlier file with the same name, and errors are only
	 * printed, so the caller cannot tell whether the write succeeded.
	 */
	public static void writeinternalbitmap(Bitmap b, Context mcontext,
			String filename) {

		try {

			FileOutputStream fos = mcontext.openFileOutput(filename,
					Context.MODE_PRIVATE);

			b.compress(Bitmap.CompressFormat.PNG, 100, fos);

			fos.close();

		} catch (FileNotFoundException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		}

	}

	/**
	 * Returns null when the file is missing or its contents cannot be decoded, since decodeStream
	 * returns null for data that is not an image.
	 */
	public static Bitmap readInternalBitmap(Context context, String filename) {

		Bitmap b = null;

		try {

			FileInputStream fis = context.openFileInput(filename);

			b = BitmapFactory.decodeStream(fis);

			fis.close();

		} catch (FileNotFoundException e1) {

			e1.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		}

		return b;

	}

}
