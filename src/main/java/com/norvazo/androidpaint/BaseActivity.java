/*
 * Holds the shared-preferences file name that the activity uses to store the last image, along
 * with purchase-related constants and checks.
 */
package com.norvazo.androidpaint;

import android.app.Activity;
import android.content.Context;

public class BaseActivity extends Activity {

	private static final String TAG = "PixelCreatBilling";

	public static final String PREFS = "pixelcreateprefs";

	public static final String SKU = "pixelcreatepro";

	private boolean owned = false;

	public static boolean isPurchased(Context c) {

		return true;

	}

	public boolean isOwned() {
		return owned;
	}

	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

}
