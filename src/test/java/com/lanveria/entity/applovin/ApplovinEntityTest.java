/*
 * Checks that asking for a rewarded ad when none is loaded reports code "3" to Lua as the last
 * bridge message.
 */
package com.lanveria.entity.applovin;

import static org.junit.Assert.assertEquals;

import com.lanveria.hallgame.Game;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Robolectric supplies the Android framework, so the Game activity can run in a plain JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplovinEntityTest {

    @Test
    public void rewardAdWithNoneReadySendsCode3ToLua() {
        // The game activity is created and started first, so the ad entity runs inside a live
        // activity.
        Robolectric.buildActivity(Game.class).setup();
        ApplovinEntity.getInstance().showRewardAd();
        // Messages recorded by the bridge in send order; the last one is the reply to this call.
        List<String> sent = Cocos2dxLuaJavaBridge.sent;
        // The message is the Lua function name, a space, then a JSON object whose code is a
        // string.
        assertEquals("showApplovinCallBack {\"code\":\"3\"}", sent.get(sent.size() - 1));
    }
}
