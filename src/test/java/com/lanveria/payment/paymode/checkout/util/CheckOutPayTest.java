/*
 * Drives GodSDKIAP.pay through the checkout plug-in three times and reads each result from the
 * last "pay" message sent to Lua. With the default store the payment comes back unpaid; after the
 * store's billing service is replaced with one that hands out a buy screen, a store answer with
 * data and signature comes back paid; and the same answer without its signature comes back failed.
 * Each test stub keeps the static billing helper that the game's launch created.
 */
package com.lanveria.payment.paymode.checkout.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.lanveria.godsdk.core.CheckOutSDK;
import com.lanveria.godsdk.core.GodSDKIAP;
import com.lanveria.hallgame.Game;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckOutPayTest {

    @Test
    public void payIsSentToLuaUnpaidThenPaidAndUnsignedAsFailed() throws Exception {
        // The helper only exists once the game has launched and its posted init has run on the
        // main looper.
        final Game game = Robolectric.buildActivity(Game.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // With the store as launched, status "1" marks an unpaid result; pmode "12" is the same in
        // all three results.
        GodSDKIAP.getInstance().pay(game, "gold_100");
        JSONObject unpaid = lastPay();
        assertEquals("1", unpaid.getString("status"));
        assertEquals("12", unpaid.getString("pmode"));

        // The store set to paid: it hands out a buy screen, whose answer is the purchase.
        CheckOutSDK.mIabHelper.mService = new InAppBillingService() {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                       String developerPayload) {
                // RESPONSE_CODE 0 together with a BUY_INTENT is what lets the plug-in start the
                // buy screen.
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", 0);
                // Newer Android versions require a mutability flag on a PendingIntent, so
                // FLAG_IMMUTABLE is set.
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(game, 0,
                        new Intent(), PendingIntent.FLAG_IMMUTABLE));
                return answer;
            }
        };
        GodSDKIAP.getInstance().pay(game, "gold_100");
        // The extras a store result carries: code 0, the purchase JSON and its signature.
        Intent purchase = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"gold_100\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        // The result is delivered with the request code of the buy screen the plug-in started, as
        // the system would.
        shadowOf(game).callOnActivityResult(shadowOf(game).getLastIntentSenderRequest().requestCode,
                Activity.RESULT_OK, purchase);
        JSONObject paid = lastPay();
        assertEquals("0", paid.getString("status"));
        assertEquals("12", paid.getString("pmode"));
        // The purchase data and signature reach Lua unchanged, as the strings the store returned.
        assertEquals("{\"productId\":\"gold_100\"}", paid.getString("signedData"));
        assertEquals("c2lnbmF0dXJl", paid.getString("signature"));

        // A store answer without its signature is no purchase.
        GodSDKIAP.getInstance().pay(game, "gold_100");
        purchase.removeExtra("INAPP_DATA_SIGNATURE");
        // The reused intent now lacks its signature; the request code is given by the plug-in's
        // constant.
        shadowOf(game).callOnActivityResult(CheckOutSDK.REQUEST_CODE, Activity.RESULT_OK, purchase);
        JSONObject unsigned = lastPay();
        assertEquals("1", unsigned.getString("status"));
        assertEquals("12", unsigned.getString("pmode"));
    }

    /**
     * Parses the last bridge message, which must start with "pay "; e.g. "pay {\"status\":\"1\"}"
     * gives the JSON after those four characters.
     */
    private static JSONObject lastPay() throws Exception {
        List<String> sent = Cocos2dxLuaJavaBridge.sent;
        String last = sent.get(sent.size() - 1);
        assertEquals("pay ", last.substring(0, 4));
        return new JSONObject(last.substring(4));
    }
}
