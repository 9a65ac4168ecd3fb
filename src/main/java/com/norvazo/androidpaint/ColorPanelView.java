/*
 * Shows one color as the view's whole background; setColor swaps in that color, and the view draws
 * nothing else.
 */
package com.norvazo.androidpaint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A panel filled with one color: the dialog's old and new color.
 */
public class ColorPanelView extends View {

	public ColorPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		setBackgroundColor(color);
	}

}
