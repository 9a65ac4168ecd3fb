/*
 * Opens the color dialog the way a user does, from a 2 by 2 blank canvas, and checks each way of
 * choosing a color: the RGB sliders, the HSV sliders, hex codes and touches in ColorPickerView.
 * assertColor checks that a change reaches the dialog's color and the new-color panel. It also
 * checks the canvas's color field, which only the dialog's listener, set by MyCanvas, can change.
 */
package com.norvazo.androidpaint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerDialogTest {

	private MyCanvas canvas;

	private ColorPickerDialog dialog;

	/** Opens the dialog from the canvas's color button, the canvas's color being the one given. */
	private void open(int color) {
		// A 320 by 480 screen gives the 2 by 2 picture a scale of 160.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyCanvas.class)
				.putExtra("mode", AndroidpaintActivity.NEWIMAGE).putExtra("customwidth", 2)
				.putExtra("customheight", 2).putExtra("screenwidth", 320)
				.putExtra("screenheight", 480);
		canvas = Robolectric.buildActivity(MyCanvas.class, i).setup().get();
		// Set before the click, because MyCanvas hands its color to the dialog when the button is
		// pressed.
		canvas.color = color;
		canvas.findViewById(R.id.getcolor).performClick();
		dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		// Runs what the dialog posted to the main looper before the test reads from it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SeekBar bar(int id) {
		return (SeekBar) dialog.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private int panel(int id) {
		return ((ColorDrawable) dialog.findViewById(id).getBackground()).getColor();
	}

	/** The color is the dialog's, the new panel's and, through the listener, the canvas's. */
	private void assertColor(int color) {
		// Compared as hex strings, so a failure shows each channel readably.
		assertEquals(Integer.toHexString(color), Integer.toHexString(dialog.getColor()));
		assertEquals(color, panel(R.id.new_color_panel));
		assertEquals(color, canvas.color);
	}

	@Test
	public void opensWithTheCanvasColor() {
		open(0xff336699);
		assertColor(0xff336699);
		assertEquals(0xff336699, panel(R.id.old_color_panel));
	}

	@Test
	public void rgbSlidersShowAndChangeTheColor() {
		// Each channel sits on a 0-255 bar: 0x10, 0x20, 0x30 and alpha 0x80. The labels show
		// decimal, so red 0x10 reads 16.
		open(0x80102030);
		dialog.tabs.setCurrentTabByTag("rgbtab");
		int[] bars = { R.id.redbar, R.id.greenbar, R.id.bluebar, R.id.alphabar };
		int[] values = { 0x10, 0x20, 0x30, 0x80 };
		for (int k = 0; k < bars.length; k++) {
			assertEquals(255, bar(bars[k]).getMax());
			assertEquals(values[k], bar(bars[k]).getProgress());
		}
		assertEquals("Red: 16", text(R.id.redtext));

		// Moving one bar changes only its own channel.
		bar(R.id.redbar).setProgress(200);
		assertColor(Color.argb(0x80, 200, 0x20, 0x30));
		assertEquals("Red: 200", text(R.id.redtext));
		bar(R.id.alphabar).setProgress(255);
		assertColor(Color.argb(255, 200, 0x20, 0x30));
	}

	@Test
	public void hsvSlidersShowAndChangeTheColor() {
		// In the HSV tab the same four bars hold hue 0-360, saturation and value 0-100, and alpha
		// 0-255, so 0.5 and 0.8 show as 50 and 80.
		open(Color.HSVToColor(0x40, new float[] { 120f, 0.5f, 0.8f }));
		dialog.tabs.setCurrentTabByTag("hsvtab");
		int[] bars = { R.id.redbar, R.id.greenbar, R.id.bluebar, R.id.alphabar };
		int[] max = { 360, 100, 100, 255 };
		int[] values = { 120, 50, 80, 0x40 };
		for (int k = 0; k < bars.length; k++) {
			assertEquals(max[k], bar(bars[k]).getMax());
			// One off is allowed, because the color passes through 8-bit channels before the bars
			// are set.
			assertEquals(values[k], bar(bars[k]).getProgress(), 1);
		}

		bar(R.id.greenbar).setProgress(100);
		bar(R.id.redbar).setProgress(240);
		// Value is read back from its bar, because it was never moved and may be one off from 80.
		assertColor(Color.HSVToColor(0x40, new float[] { 240f, 1f,
				bar(R.id.bluebar).getProgress() / 100f }));
		assertEquals("Hue: 240", text(R.id.redtext));
	}

	@Test
	public void hexCodesSetTheColorOrSayWhatIsWrong() {
		open(0xff123456);
		dialog.tabs.setCurrentTabByTag("hextab");
		EditText hex = (EditText) dialog.findViewById(R.id.hexedit);
		assertEquals("ff123456", hex.getText().toString());

		// Six digits get an opaque ff alpha in front; eight digits set the alpha too.
		hex.setText("00ff00");
		assertEquals("Valid Hex Code: ff00ff00", text(R.id.hextext));
		assertColor(0xff00ff00);
		hex.setText("80ff0000");
		assertColor(0x80ff0000);
		// Unreadable text keeps the last valid color.
		hex.setText("zz");
		assertEquals("invalid code", text(R.id.hextext));
		assertColor(0x80ff0000);
		hex.setText("123456789");
		assertEquals("Code too long", text(R.id.hextext));
		// A blank code gives opaque black.
		hex.setText(" ");
		assertColor(0xff000000);
	}

	@Test
	public void touchesInThePickerViewChangeTheColor() {
		open(0xff00ff00);
		ColorPickerView view = (ColorPickerView) dialog.findViewById(R.id.color_picker_view);
		float inset = view.getDrawingOffset();
		// One pixel in from the right and bottom insets, so the points fall inside the last part
		// instead of on its edge.
		float right = view.getWidth() - inset - 1, bottom = view.getHeight() - inset - 1;

		// A third of the way down the hue bar is blue; the square's top left corner is white.
		float third = inset + (view.getHeight() - 2 * inset) / 3;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, right, third, 0));
		assertColor(0xff0000ff);
		// The press alone sets white; the move to the same point leaves it unchanged.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, inset, inset, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, inset, inset, 0));
		assertColor(0xffffffff);

		// A drag from the square's bottom left reaches black; the shown alpha bar's left end is clear.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, inset, bottom + 1, 0));
		// The move ended below the square but stays tracked to it, so value clamps to 0.
		assertColor(0xff000000);
		dialog.setAlphaSliderVisible(true);
		// Showing the alpha bar shrinks the square, so this point now lies at the alpha bar's left
		// end: alpha 0 on black.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, inset, bottom, 0));
		assertColor(0x00000000);
	}

}
