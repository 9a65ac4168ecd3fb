/*
 * Makes getTabWidget look up the TabHost's own child with id android.R.id.tabs, so tests can
 * switch the color dialog's tabs.
 */
package com.norvazo.androidpaint;

import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric's TabHost shadow finds the TabWidget only when the TabHost lives in an Activity;
 * inside a Dialog it gives null, where Android gives the TabHost's own android.R.id.tabs child.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {

	/**
	 * The real TabHost behind this shadow, filled in by Robolectric.
	 */
	@RealObject
	private TabHost tabHost;

	@Implementation
	@Override
	protected TabWidget getTabWidget() {
		return tabHost.findViewById(android.R.id.tabs);
	}

}
