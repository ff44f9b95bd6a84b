package com.lanveria.made;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The Lua game's base activity: the running one is mActivity, and events reach Lua through it.
 */
public class AppActivity extends Activity {
	public static AppActivity mActivity;

	/**
	 * Starts the app with this activity as the one Lua talks to; true when the game may go on,
	 * which it always may here.
	 */
	protected boolean CreateApp(Bundle savedInstanceState) {
		mActivity = this;
		return true;
	}

	/** Calls the Lua global function named event with the JSON text. */
	public void luaCallEvent(String event, String json) {
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(event, json);
	}
}
