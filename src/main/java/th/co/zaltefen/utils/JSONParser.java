package th.co.zaltefen.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object read by key. getString of an absent key reads as "", so optional keys can be
 * tested with isEmpty().
 */
public class JSONParser extends JSONObject {

    public JSONParser(String json) throws JSONException {
        super(json);
    }

    @Override
    public String getString(String name) throws JSONException {
        return has(name) ? super.getString(name) : "";
    }
}
