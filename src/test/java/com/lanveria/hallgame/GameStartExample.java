package com.lanveria.hallgame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanveria.entity.applovin.ApplovinEntity;
import com.lanveria.godsdk.core.CheckOutSDK;
import com.lanveria.godsdk.core.GodSDKIAP;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game, asks for a rewarded ad and a payment as Lua does, finishes and destroys it, and
 * prints what Lua was sent back and whether the billing helper was disposed:
 * mvn -q test -Dtest=GameStartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartExample {

	@Test
	public void start() {
		ActivityController<Game> game = Robolectric.buildActivity(Game.class).setup();
		System.out.println("Game started: " + game.get().getClass().getName());
		shadowOf(Looper.getMainLooper()).idle();
		ApplovinEntity.getInstance().showRewardAd();
		GodSDKIAP.getInstance().pay(game.get(), "gold_coins_100");
		shadowOf(Looper.getMainLooper()).idle();
		game.pause();
		game.get().finish();
		game.stop().destroy();
		System.out.println("Billing helper after finish, stop and destroy: "
				+ (CheckOutSDK.mIabHelper == null ? "disposed" : "still set"));
		System.out.println("Lua was sent: " + Cocos2dxLuaJavaBridge.sent);
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GodSDK")) {
			System.out.println("plug-ins reported: " + item.msg);
		}
	}
}
