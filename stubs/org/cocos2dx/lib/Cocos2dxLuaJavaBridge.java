// Stands in for the Lua engine's Java bridge (Cocos2dxLuaJavaBridge): it runs no Lua, but keeps and
// logs each call, so a run can read what Lua was sent.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    /** Each call as "function argument", oldest first. */
    public static final List<String> sent = new ArrayList<String>();

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        sent.add(luaFunctionName + " " + value);
        Log.i("Lua", luaFunctionName + " " + value);
        return 0;
    }
}
