package com.lanveria.entity.common.utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * JSON object text of a map, for events sent to Lua.
 */
public class JsonUtil {
    private final Map<String, String> map;

    public JsonUtil(Map<String, String> map) {
        this.map = map;
    }

    @Override
    public String toString() {
        return new JSONObject(map).toString();
    }
}
