/*
 * Reads one keep-alive rule entry from a JSON object in the constructor and holds it afterwards
 * with no setters.
 */
package th.co.zaltefen.fungus.data;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.constance.ConstancePantryHandShake;

/**
 * Keep-alive rule of one event: whether keep-alive may run as a background process.
 */
public class RuleKeepAlive {
	private String event = "";
	private boolean allowBackgroundProcess;

	/**
	 * org.json's getString and getBoolean throw JSONException when the key is absent; getBoolean
	 * also accepts the strings "true" and "false".
	 */
	public RuleKeepAlive(JSONObject obj) throws JSONException {
		event = obj.getString(ConstancePantryHandShake.RuleKeepAliveParams.event.name());
		allowBackgroundProcess = obj.getBoolean(ConstancePantryHandShake.RuleKeepAliveParams.allowBackgroundProcess.name());
	}

	public String getEvent() {
		return event;
	}

	public boolean isAllowBackgroundProcess() {
		return allowBackgroundProcess;
	}
}
