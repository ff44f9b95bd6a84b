package com.lanveria.hallgame;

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
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("GodSDK").stream()
				.anyMatch(item -> item.msg.equals("plug-in 20001 init success: checkout init success.")));
		assertNotNull(CheckOutSDK.mIabHelper);
		game.pause().stop().destroy();
		assertNull(CheckOutSDK.mIabHelper);
	}

	@Test
	public void finishReleasesThePlugIns() {
		ActivityController<Game> game = Robolectric.buildActivity(Game.class).setup();
		game.get().finish();
		game.pause().stop().destroy();
		// A released plug-in hears no more of the life cycle, so no onDestroy disposed its helper.
		assertNotNull(CheckOutSDK.mIabHelper);
	}
}
