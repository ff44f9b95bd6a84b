/*
 * Checks the life cycle of the Game activity against the checkout plug-in: launching it
 * initialises the billing helper, and destroying it disposes the helper whether or not finish was
 * called first. Results are read from the "GodSDK" log tag and the static CheckOutSDK.mIabHelper.
 */
package com.lanveria.hallgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanveria.godsdk.core.CheckOutSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@Test
	public void launchInitsCheckOutWhoseHelperOnDestroyDisposes() {
		ActivityController<Game> game = Robolectric.buildActivity(Game.class).setup();
		// Runs the tasks posted to the main thread, so the plug-in's init has logged before the
		// log is searched.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("GodSDK").stream()
				.anyMatch(item -> item.msg.equals("plug-in 20001 init success: checkout init success.")));
		assertNotNull(CheckOutSDK.mIabHelper);
		// Destroy alone, without finish, must clear the static helper.
		game.pause().stop().destroy();
		assertNull(CheckOutSDK.mIabHelper);

		// Destroyed without finish (a recreate): the next launch's life cycle reaches its own plug-in alone.
		Robolectric.buildActivity(Game.class).setup().pause().stop().destroy();
		// One "Destroying helper." line per destroyed activity, two in all, so destroying the
		// second activity did not dispose anything a second time.
		assertEquals(2, ShadowLog.getLogsForTag("GodSDK").stream()
				.filter(item -> item.msg.equals("Destroying helper.")).count());
	}

	@Test
	public void finishReleasesThePlugInsAndDestroyStillDisposesTheHelper() {
		ActivityController<Game> game = Robolectric.buildActivity(Game.class).setup();
		// finish before the life-cycle calls must still leave destroy to dispose the helper.
		game.get().finish();
		game.pause().stop().destroy();
		assertNull(CheckOutSDK.mIabHelper);
	}
}
