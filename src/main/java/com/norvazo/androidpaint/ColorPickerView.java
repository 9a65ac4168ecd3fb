/*
 * Holds a color as hue, saturation, value and alpha, and lets touches change it. onDraw and
 * onTouchEvent both call measureParts first, so the drawn parts and the touch areas come from the
 * same size and alpha setting. A drag stays with the part where ACTION_DOWN landed, and each point
 * is clamped to that part. Every change goes through changed, which redraws and can tell the
 * listener the new ARGB color.
 */
package com.norvazo.androidpaint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks a color by touch: a saturation/value square for the current hue, a hue bar to its right
 * and, while visible, an alpha bar under both.
 */
public class ColorPickerView extends View {

	public interface OnColorChangedListener {
		public void onColorChanged(int color);
	}

	// Parts a drag can be in, chosen where it starts.
	private static final int NONE = 0, SQUARE = 1, HUE = 2, ALPHA = 3;

	// Inset of the panels from the view's edges; also the gap between them and the bar width.
	private float mOffset, mGap, mBar;

	/**
	 * Hue in degrees from 0 to 360; saturation and value from 0 to 1, as Color.HSVToColor takes
	 * them.
	 */
	private float mHue, mSat, mVal;

	private int mAlpha = 0xff;

	/**
	 * Without the alpha bar, the square and the hue bar reach down to the bottom inset.
	 */
	private boolean mShowAlpha;

	/**
	 * Chosen on ACTION_DOWN, kept through the moves that follow, and reset when the gesture ends.
	 */
	private int mTracking = NONE;

	private OnColorChangedListener mListener;

	private final Paint mPaint = new Paint();

	private final RectF mSquare = new RectF(), mHueRect = new RectF(),
			mAlphaRect = new RectF();

	/**
	 * Sizes are in density-independent pixels; at density 2 the inset is 16, the gap 20 and the
	 * bars 60 screen pixels.
	 */
	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mOffset = 8 * density;
		mGap = 10 * density;
		mBar = 30 * density;
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}

	public float getDrawingOffset() {
		return mOffset;
	}

	public void setAlphaSliderVisible(boolean visible) {
		mShowAlpha = visible;
		invalidate();
	}

	public int getColor() {
		return Color.HSVToColor(mAlpha, new float[] { mHue, mSat, mVal });
	}

	/**
	 * With callback true the listener hears the new color.
	 */
	public void setColor(int color, boolean callback) {
		float hsv[] = new float[3];
		Color.colorToHSV(color, hsv);
		mHue = hsv[0];
		mSat = hsv[1];
		mVal = hsv[2];
		mAlpha = Color.alpha(color);
		changed(callback);
	}

	/**
	 * Always redraws, but tells the listener only when callback is true, so setColor(color, false)
	 * updates silently while touches always report.
	 */
	private void changed(boolean callback) {
		if (callback && mListener != null) {
			mListener.onColorChanged(getColor());
		}
		invalidate();
	}

	/**
	 * For a 300 by 300 view at density 1 with alpha shown: right and bottom are 292, the square
	 * and the hue bar end at 252, the hue bar spans x 262 to 292, the square x 8 to 252 and the
	 * alpha bar y 262 to 292. The alpha rect is set even when hidden, but it is then neither drawn
	 * nor hit.
	 */
	private void measureParts() {
		float right = getWidth() - mOffset, bottom = getHeight() - mOffset;
		float squareBottom = mShowAlpha ? bottom - mBar - mGap : bottom;
		mHueRect.set(right - mBar, mOffset, right, squareBottom);
		mSquare.set(mOffset, mOffset, mHueRect.left - mGap, squareBottom);
		mAlphaRect.set(mOffset, bottom - mBar, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		measureParts();
		int hueColor = Color.HSVToColor(new float[] { mHue, 1f, 1f });

		// White to the pure hue across, then darkened towards black downwards.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setShader(new LinearGradient(mSquare.left, 0, mSquare.right, 0,
				Color.WHITE, hueColor, Shader.TileMode.CLAMP));
		canvas.drawRect(mSquare, mPaint);
		// A second pass over the square, clear at the top and black at the bottom, so value falls
		// going down while saturation rises going right.
		mPaint.setShader(new LinearGradient(0, mSquare.top, 0, mSquare.bottom,
				Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
		canvas.drawRect(mSquare, mPaint);

		// Hue runs from 360 at the top down to 0.
		int hues[] = new int[7];
		// Seven stops spaced evenly (positions null): 360, 300, ..., 0. Red sits at both ends, and
		// the top is 360 as in the touch mapping.
		for (int i = 0; i < hues.length; i++) {
			hues[i] = Color.HSVToColor(new float[] { 360f - i * 60f, 1f, 1f });
		}
		mPaint.setShader(new LinearGradient(0, mHueRect.top, 0, mHueRect.bottom,
				hues, null, Shader.TileMode.CLAMP));
		canvas.drawRect(mHueRect, mPaint);

		if (mShowAlpha) {
			// Alpha is forced to 255, and clearing the top byte then gives the same RGB fully
			// clear, so the bar runs from clear to opaque.
			int opaque = getColor() | 0xff000000;
			mPaint.setShader(new LinearGradient(mAlphaRect.left, 0, mAlphaRect.right,
					0, opaque & 0x00ffffff, opaque, Shader.TileMode.CLAMP));
			canvas.drawRect(mAlphaRect, mPaint);
		}
		mPaint.setShader(null);

		// Markers at the current values.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.GRAY);
		mPaint.setStrokeWidth(3);
		// Saturation across and one minus value down, the inverse of the touch mapping.
		canvas.drawCircle(mSquare.left + mSat * mSquare.width(), mSquare.top
				+ (1 - mVal) * mSquare.height(), mGap / 2, mPaint);
		float y = mHueRect.top + (1 - mHue / 360f) * mHueRect.height();
		canvas.drawLine(mHueRect.left, y, mHueRect.right, y, mPaint);
		if (mShowAlpha) {
			float x = mAlphaRect.left + mAlpha / 255f * mAlphaRect.width();
			canvas.drawLine(x, mAlphaRect.top, x, mAlphaRect.bottom, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		// The hue bar is tested before the alpha bar, and the alpha bar only while it is shown.
		case MotionEvent.ACTION_DOWN:
			measureParts();
			if (mSquare.contains(x, y)) {
				mTracking = SQUARE;
			} else if (mHueRect.contains(x, y)) {
				mTracking = HUE;
			} else if (mShowAlpha && mAlphaRect.contains(x, y)) {
				mTracking = ALPHA;
			} else {
				mTracking = NONE;
			}
			break;
		// A move keeps the part chosen at the press, even after the finger leaves it.
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			mTracking = NONE;
			return true;
		}

		// A press sets the value at once, so a tap with no move still changes the color.
		if (mTracking == SQUARE) {
			mSat = fraction(x, mSquare.left, mSquare.width());
			mVal = 1 - fraction(y, mSquare.top, mSquare.height());
		} else if (mTracking == HUE) {
			// A third of the way down gives 360 * (1 - 1/3) = 240, which is blue.
			mHue = 360f * (1 - fraction(y, mHueRect.top, mHueRect.height()));
		} else if (mTracking == ALPHA) {
			mAlpha = Math.round(255 * fraction(x, mAlphaRect.left, mAlphaRect.width()));
		} else {
			// Returning false on a press outside every part tells Android this view does not want
			// the rest of the gesture.
			return false;
		}
		changed(true);
		return true;
	}

	/** Where v lies between start and start + length, from 0 to 1. */
	private static float fraction(float v, float start, float length) {
		// Points before start give 0 and points past the end give 1; v = 50, start 8 and length
		// 244 give 42/244, about 0.17.
		return Math.max(0f, Math.min(1f, (v - start) / length));
	}

}
