/*
 * Runs the game as a landscape, keep-screen-on activity that starts the game app and then its ad,
 * analytics and GodSDK services. Each lifecycle callback calls super first, then sends the event
 * to the Facebook entity, Umeng and ActivityAgent where each applies. The activity is also the IAP
 * listener: payment outcomes become a string map serialized by JsonUtil and passed to the Lua side
 * as a "pay" event, with status "0" for success and "1" for failure.
 */
package com.lanveria.hallgame;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.lanveria.entity.ad.AppsFlyManager;
import com.lanveria.entity.applovin.ApplovinEntity;
import com.lanveria.entity.common.utils.JsonUtil;
import com.lanveria.entity.facebook.FBEntityEx;
import com.lanveria.entity.unityAds.UnityAdsEntity;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.DefaultPushListener;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.PushListener;
import com.lanveria.godsdk.core.ActivityAgent;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.godsdk.core.GodSDKIAP;
import com.lanveria.made.AppActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class Game extends AppActivity implements IAPListener {
	public static final int LANVERIA_PASS_REQUEST_CODE = 100;

	/**
	 * Every alias and tag callback is empty, so those results are ignored.
	 */
	private PushListener mPushListener = new DefaultPushListener() {

		@Override
		public void onAddAliasFailed(CallbackStatus code, String alias) {
		}

		@Override
		public void onAddAliasSuccess(CallbackStatus code, String alias) {
		}

		@Override
		public void onRemoveAliasFailed(CallbackStatus code, String alias) {
		}

		@Override
		public void onRemoveAliasSuccess(CallbackStatus code, String alias) {
		}

		@Override
		public void onSetTagsFailed(CallbackStatus code, String tags) {
		}

		@Override
		public void onSetTagsSuccess(CallbackStatus code, String tags) {
		}

		@Override
		public void onRemoveTagsFailed(CallbackStatus code, String tags) {
		}

		@Override
		public void onRemoveTagsSuccess(CallbackStatus code, String tags) {
		}
	};

	@Override
	public void finish() {
		// GodSDK is released before the activity finishes; onCreate also calls finish when app
		// creation fails, so the release runs in that path too.
		GodSDK.getInstance().release(mActivity);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {
		// The result goes to the superclass, then the Facebook entity, then ActivityAgent, in that
		// order.
		super.onActivityResult(requestCode, resultCode, intent);
		FBEntityEx.getInstance().onActivityResult(requestCode, resultCode,
				intent);
		ActivityAgent.onActivityResult(this, requestCode, resultCode, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// Preload the AsyncTask class on the main thread
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
			// ignored.
		}
		super.onCreate(savedInstanceState);

		// 强制横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// When the app cannot be created, the activity finishes and returns before any SDK is set
		// up.
		if (!CreateApp(savedInstanceState)) {
			finish();
			return;
		}

		//友盟统计
		MobclickAgent.setDebugMode(true); // 日志输出
		MobclickAgent.openActivityDurationTrack(true);

		FBEntityEx.getInstance().onCreate(this);
		AppsFlyManager.getInstance(this);
		UnityAdsEntity.getInstance().onCreate(this);
		ApplovinEntity.getInstance().onCreate(this);

		GodSDK.getInstance().setDebugMode(true);
		GodSDKIAP.getInstance().setDebugMode(true);

		// The iterator yields 20001 through 20100: i starts at 20000, next pre-increments it, and
		// hasNext stops once i reaches 20100, which gives 100 values in a single pass.
		GodSDK.getInstance().initSDK(this,
				new GodSDK.IGodSDKIterator<Integer>() {
					private final int end = 20100;
					private int i = 20000;
					@Override
					public boolean hasNext() {
						return i < end;
					}

					@Override
					public Integer next() {
						return ++i;
					}
				});
		// The IAP listener is registered after initSDK, so pay callbacks reach this activity from
		// then on.
		GodSDKIAP.getInstance().setIAPListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FBEntityEx.getInstance().onDestroy();
		ActivityAgent.onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ActivityAgent.onNewIntent(this, intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FBEntityEx.getInstance().onPause();
		MobclickAgent.onPause(this);
		ActivityAgent.onPause(this);
	}

	@Override
	public void onPayFailed(CallbackStatus code, String payMode) {
		Log.e("", "game onPayFailed");
		// A failure sends status "1", the main and sub status codes, the message through string
		// concatenation (a null message becomes "null") and the pay mode.
		Map<String, String> papyMap = new HashMap<String, String>();
		papyMap.put("status", "1");
		papyMap.put("mainStatus", "" + code.getMainStatus());
		papyMap.put("subStatus", "" + code.getSubStatus());
		papyMap.put("errmsg", "" + code.getMsg());
		papyMap.put("pmode", payMode);
		JsonUtil jsonUtil = new JsonUtil(papyMap);
		AppActivity.mActivity.luaCallEvent("pay", jsonUtil.toString());
	}

	@Override
	public void onPaySuccess(CallbackStatus code, String payMode) {
		Log.e("", "game onPaySuccess");
		Map<String, String> papyMap = new HashMap<String, String>();
		// A success sends status "0" and the pay mode, plus more fields for one mode below.
		papyMap.put("status", "0");
		papyMap.put("pmode", payMode);
		// Only for pay mode "12" with non-null extras are the OriginalJson and Signature extras
		// copied in as signedData and signature; otherwise the map holds just status and pmode.
		if (payMode.equals("12")) {
			Map extras = code.getExtras();
			if (extras != null) {
				Log.e("", "OriginalJson=" + (String) extras.get("OriginalJson"));
				Log.e("", "Signature=" + (String) extras.get("Signature"));
				papyMap.put("signedData", (String) extras.get("OriginalJson"));
				papyMap.put("signature", (String) extras.get("Signature"));
			}
		}
		JsonUtil jsonUtil = new JsonUtil(papyMap);
		AppActivity.mActivity.luaCallEvent("pay", jsonUtil.toString());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		FBEntityEx.getInstance().onCreate(this);
		ActivityAgent.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FBEntityEx.getInstance().onResume();
		// Umeng's onResume here is paired with its onPause in onPause.
		MobclickAgent.onResume(this);
		ActivityAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityAgent.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FBEntityEx.getInstance().onDestroy();
		ActivityAgent.onStop(this);
	}

}
