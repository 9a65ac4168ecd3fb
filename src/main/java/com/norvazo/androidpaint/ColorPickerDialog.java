/*
 * Shows a color-picker dialog in which a ColorPickerView and four tabs (Default, RGB, Hsv, Hex)
 * edit one color. The RGB and Hsv tabs share a single layout of four sliders, and each tab change
 * gives those sliders new ranges and labels and loads the current color into them. The slider
 * handlers and the hex text handler all end in setColor, which pushes the color into mColorPicker.
 * The picker reports back through onColorChanged, which updates the new-color panel and forwards
 * the color to the registered listener. getColor reads from the picker, so the picker holds the
 * one current color.
 */
package com.norvazo.androidpaint;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.norvazo.androidpaint.ColorPickerView.OnColorChangedListener;

public class ColorPickerDialog extends Dialog implements
		ColorPickerView.OnColorChangedListener {

	public TabHost tabs;

	private ColorPickerView mColorPicker;

	private ColorPanelView mOldColor;

	private ColorPanelView mNewColor;

	private OnColorChangedListener mListener;

	/**
	 * Label prefixes for the sliders, set when switching to the RGB or Hsv tab and read by the
	 * slider handlers. They stay null until one of those tabs is shown.
	 */
	private String rtext, gtext, btext, atext;

	/**
	 * initialColor sets both the old-color panel and the picker's starting color.
	 */
	public ColorPickerDialog(Context context, int initialColor) {
		super(context);

		init(initialColor);
	}

	private void init(int color) {
		// RGBA_8888 gives the window 8 bits per channel, which lets alpha and gradient shading
		// render smoothly.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setUp(color);
	}

	private void setUp(int color) {

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_color_picker, null);

		setContentView(layout);

		setTitle("Pick a Color");

		mColorPicker = (ColorPickerView) layout
				.findViewById(R.id.color_picker_view);
		mOldColor = (ColorPanelView) layout.findViewById(R.id.old_color_panel);
		mNewColor = (ColorPanelView) layout.findViewById(R.id.new_color_panel);

		((LinearLayout) mOldColor.getParent()).setPadding(Math.round(mColorPicker.getDrawingOffset()),
			0, Math.round(mColorPicker.getDrawingOffset()), 0);

		mColorPicker.setOnColorChangedListener(this);

		mOldColor.setColor(color);
		mColorPicker.setColor(color, true);
		tabs = (TabHost) layout.findViewById(R.id.tabhost);
		// setup() is required before adding tabs to a TabHost that is found by id rather than
		// hosted by a TabActivity.
		tabs.setup();
		tabs.setCurrentTab(0);
		TabSpec tspec1 = tabs.newTabSpec("Tab1");
		tspec1.setIndicator("Default");
		tspec1.setContent(R.id.color_picker_view);

		tabs.addTab(tspec1);
		TabSpec tspec2 = tabs.newTabSpec("rgbtab");
		tspec2.setIndicator("RGB");
		tspec2.setContent(R.id.rgblayout);
		tabs.addTab(tspec2);

		TabSpec tspec4 = tabs.newTabSpec("hsvtab");
		tspec4.setIndicator("Hsv");
		// The Hsv tab shows the same slider layout as RGB, and onTabChanged reinterprets those
		// sliders.
		tspec4.setContent(R.id.rgblayout);
		tabs.addTab(tspec4);
		TabSpec tspec3 = tabs.newTabSpec("hextab");
		tspec3.setIndicator("Hex");
		tspec3.setContent(R.id.hexlayout);
		tabs.addTab(tspec3);
		// Shrinks each tab indicator to 66% of its layout height, truncated, so a 60 px indicator
		// becomes 39 px.
		int tabCount = tabs.getTabWidget().getTabCount();
		for (int index = 0; index < tabCount; index++) {
			View view = tabs.getTabWidget().getChildTabViewAt(index);
			if (view != null) {

				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.height = (int) (params.height * 0.66);
				View text = view.findViewById(android.R.id.title);
				if (text instanceof TextView) {
					((TextView) text).setGravity(Gravity.CENTER);
					((TextView) text).setSingleLine(false);
					// The title fills the shortened indicator height and is centered, and it may
					// wrap onto several lines.
					text.getLayoutParams().height = LayoutParams.MATCH_PARENT;

					text.getLayoutParams().width = LayoutParams.WRAP_CONTENT;

				}

			}

		}

		setUpRGB(layout);

	}

	/**
	 * Maps the sliders to channels: r is red or hue, g is green or saturation, b is blue or value,
	 * and a is alpha in both modes.
	 */
	private void setUpRGB(View layout) {

		final TextView redtext = (TextView) layout.findViewById(R.id.redtext);
		final TextView bluetext = (TextView) layout.findViewById(R.id.bluetext);
		final TextView greentext = (TextView) layout
				.findViewById(R.id.greentext);
		final TextView hextext = (TextView) layout.findViewById(R.id.hextext);
		final TextView alphatext = (TextView) layout
				.findViewById(R.id.alphatext);
		final EditText hexedit = (EditText) layout.findViewById(R.id.hexedit);
		final SeekBar r = (SeekBar) layout.findViewById(R.id.redbar);
		final SeekBar b = (SeekBar) layout.findViewById(R.id.bluebar);
		final SeekBar g = (SeekBar) layout.findViewById(R.id.greenbar);
		final SeekBar a = (SeekBar) layout.findViewById(R.id.alphabar);
		r.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Rebuilds the color from all four sliders, not just this one, and does nothing on
				// the Default or Hex tab. In Hsv mode hue is used as degrees, while saturation and
				// value are percents divided by 100, so g at 50 becomes 0.5.
				if (tabs.getCurrentTabTag().equals("rgbtab")) {

					redtext.setText(rtext + r.getProgress());
					int red = r.getProgress();
					int green = g.getProgress();
					int blue = b.getProgress();
					int alpha = a.getProgress();

					setColor(Color.argb(alpha, red, green, blue));
				} else if (tabs.getCurrentTabTag().equals("hsvtab")) {
					int alpha = a.getProgress();
					redtext.setText(rtext + r.getProgress());
					float hsv[] = {
							r.getProgress(),
							(float) (g.getProgress() / 100.0),
							(float) (b.getProgress() / 100.0)

					};

					setColor(Color.HSVToColor(alpha, hsv));

				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

		});
		// Same rebuild as the red slider handler; only the label it updates differs.
		b.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (tabs.getCurrentTabTag().equals("rgbtab")) {
					bluetext.setText(btext + b.getProgress());
					int red = r.getProgress();
					int green = g.getProgress();
					int blue = b.getProgress();
					int alpha = a.getProgress();

					setColor(Color.argb(alpha, red, green, blue));
				} else if (tabs.getCurrentTabTag().equals("hsvtab")) {
					int alpha = a.getProgress();
					bluetext.setText(btext + b.getProgress());
					float hsv[] = {
							r.getProgress(),
							(float) (g.getProgress() / 100.0),
							(float) (b.getProgress() / 100.0)

					};

					setColor(Color.HSVToColor(alpha, hsv));

				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

		});
		// Same rebuild, updating the green or saturation label.
		g.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (tabs.getCurrentTabTag().equals("rgbtab")) {
					greentext.setText(gtext + g.getProgress());
					int red = r.getProgress();
					int green = g.getProgress();
					int blue = b.getProgress();
					int alpha = a.getProgress();

					setColor(Color.argb(alpha, red, green, blue));
				} else if (tabs.getCurrentTabTag().equals("hsvtab")) {
					int alpha = a.getProgress();
					greentext.setText(gtext + g.getProgress());
					float hsv[] = {
							r.getProgress(),
							(float) (g.getProgress() / 100.0),
							(float) (b.getProgress() / 100.0)

					};

					setColor(Color.HSVToColor(alpha, hsv));

				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

		});
		// Same rebuild, updating the alpha label.
		a.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (tabs.getCurrentTabTag().equals("rgbtab")) {
					alphatext.setText(atext + a.getProgress());
					int red = r.getProgress();
					int green = g.getProgress();
					int blue = b.getProgress();
					int alpha = a.getProgress();

					setColor(Color.argb(alpha, red, green, blue));
				} else if (tabs.getCurrentTabTag().equals("hsvtab")) {
					int alpha = a.getProgress();
					alphatext.setText(atext + a.getProgress());
					float hsv[] = {
							r.getProgress(),
							(float) (g.getProgress() / 100.0),
							(float) (b.getProgress() / 100.0)

					};

					setColor(Color.HSVToColor(alpha, hsv));

				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

		});

		// Loads the current color into the sliders for the tab just selected, so switching tabs
		// keeps the color the user already has.
		tabs.setOnTabChangedListener(new OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				if (tabId.equals("rgbtab")) {
					int newcolor = getColor();
					// The maximums are set before the progress values so a value is not clamped to
					// an old, smaller range. For example, after the Hsv tab g has a maximum of
					// 100, and a green of 200 would otherwise become 100.
					r.setMax(255);
					g.setMax(255);
					b.setMax(255);
					a.setMax(255);

					r.setProgress(Color.red(newcolor));
					b.setProgress(Color.blue(newcolor));
					g.setProgress(Color.green(newcolor));
					a.setProgress(Color.alpha(newcolor));

					rtext = "Red: ";
					gtext = "Green: ";
					btext = "Blue: ";
					atext = "Alpha: ";
					redtext.setText(rtext + r.getProgress());
					greentext.setText(gtext + g.getProgress());
					bluetext.setText(btext + b.getProgress());
					alphatext.setText(atext + a.getProgress());
				}
				if (tabId.equals("hsvtab")) {
					float hsv[] = new float[3];
					int newcolor = getColor();

					Color.colorToHSV(newcolor, hsv);
					// Hue ranges up to 360, so r needs its maximum raised before a hue such as 300
					// is set. Saturation and value are scaled by 100 and truncated, so 0.857
					// becomes 85.
					r.setMax(360);
					g.setMax(100);
					b.setMax(100);
					a.setMax(255);

					r.setProgress((int) hsv[0]);
					g.setProgress((int) (hsv[1] * 100.0));
					b.setProgress((int) (hsv[2] * 100.0));
					a.setProgress(Color.alpha(newcolor));

					rtext = "Hue: ";
					gtext = "Saturation: ";
					btext = "value: ";
					atext = "Alpha:";
					redtext.setText(rtext + r.getProgress());
					greentext.setText(gtext + g.getProgress());
					bluetext.setText(btext + b.getProgress());
					alphatext.setText(atext + a.getProgress());
				}
				if (tabId.equals("hextab")) {
					int color = getColor();
					// Always 8 digits, so a color with little or no alpha keeps it. 0x0AFF0000 shows
					// as "0aff0000".
					hexedit.setText(String.format("%08x", color));
					// Moves the cursor to the end of the text so typing continues after the
					// existing digits.
					hexedit.setSelection(hexedit.getText().length());

				}
			}

		});
		// Every edit runs checkHex, which applies a valid code right away. The confirmation shows
		// getColor through toHexString, which drops leading zeros, so 0x0AFF0000 appears as
		// "aff0000".
		hexedit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

				String message = checkHex(s.toString());
				if (message.equals("")) {
					int color = getColor();
					String hex = Integer.toHexString(color);
					hextext.setText("Valid Hex Code: " + hex);
					hextext.setTextColor(Color.GREEN);
				} else {
					hextext.setText(message);
					hextext.setTextColor(Color.RED);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

		});

	}

	/**
	 * An empty return message means the text was accepted. Blank text sets black, more than 8
	 * characters is rejected, and text that does not parse leaves the color unchanged.
	 */
	private String checkHex(String s) {
		String message = "";
		if (s.length() > 8) {

			message = "Code too long";

		} else {
			if (s.trim().length() > 0) {
				int color = 0;
				try {
					// The value is parsed as a long so that 8-digit codes above the int range are
					// accepted. For example, "ff0000ff" is 4278190335, which the cast turns into
					// -16776961.
					color = (int) Long.parseLong(s.trim(), 16);
					// A code of 6 or fewer digits has a zero top byte, so the XOR sets alpha to
					// ff. For example, "ff0000" becomes 0xFFFF0000, which is opaque red.
					if (s.trim().length() <= 6) {

						color ^= 0xff000000;
					}

					setColor(color);

				} catch (NumberFormatException n) {
					n.printStackTrace();
					return "invalid code";
				}

			} else {

				setColor(Color.BLACK);
			}
		}
		return message;
	}

	/**
	 * Called by the picker whenever its color changes. It updates the new-color panel and then
	 * forwards the color.
	 */
	@Override
	public void onColorChanged(int color) {

		mNewColor.setColor(color);

		if (mListener != null) {
			mListener.onColorChanged(color);
		}

	}

	/**
	 * Holds a single listener: a new one replaces the previous one, and null stops forwarding.
	 */
	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}

	public void setAlphaSliderVisible(boolean visible) {
		mColorPicker.setAlphaSliderVisible(visible);
	}

	/**
	 * Get the currently selected color.
	 * 
	 * @return The ARGB value of the currently selected color.
	 */
	public int getColor() {
		return mColorPicker.getColor();
	}

	/**
	 * invalidate redraws the picker so that changes from the sliders or the hex text appear at
	 * once.
	 */
	public void setColor(int color) {
		mColorPicker.setColor(color, true);
		mColorPicker.invalidate();

	}

}
