package th.co.zaltefen.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object read by key. getString of an absent key throws JSONException.
 */
public class JSONParser extends JSONObject {

	public JSONParser(String json) throws JSONException {
		super(json);
	}
}
