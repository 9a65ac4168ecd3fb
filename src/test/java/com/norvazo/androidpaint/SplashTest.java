/*
 * Checks that the splash screen opens the menu and finishes, either after its delay or at once on
 * a touch. nextScreen polls in real time. Every 50 ms it can touch, then runs the main looper's
 * due work and looks for a started activity.
 */
package com.norvazo.androidpaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/** Runs the main looper until the splash opens the next screen or the time runs out. */
	private static Intent nextScreen(Splash splash, long millis, boolean touching)
			throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		Intent next = null;
		while (next == null && System.currentTimeMillis() < end) {
			if (touching) {
				splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		return next;
	}

	@Test
	public void opensTheMenuAfterTwoSeconds() throws Exception {
		Splash splash = Robolectric.setupActivity(Splash.class);
		assertTrue(splash.findViewById(R.id.ivFront).getAnimation() != null);
		// Nothing opens within the first second, and the menu opens within four seconds in all.
		assertNull(nextScreen(splash, 1000, false));

		Intent next = nextScreen(splash, 3000, false);
		assertEquals(AndroidpaintActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		AndroidpaintActivity menu = Robolectric.buildActivity(AndroidpaintActivity.class, next)
				.setup().get();
		assertTrue(menu.findViewById(R.id.newimage).isShown());
	}

	@Test
	public void aTouchOpensTheMenuAtOnce() throws Exception {
		ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class);
		// Set before setup, so the one-minute time is in place when the splash starts; only the
		// touch can open the menu within the 3 seconds.
		controller.get()._splashTime = 60000;
		Splash splash = controller.setup().get();

		Intent next = nextScreen(splash, 3000, true);
		assertEquals(AndroidpaintActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

}
