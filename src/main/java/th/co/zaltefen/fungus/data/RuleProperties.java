/*
 * Reads one event's retry count and delay from a JSON object in the constructor; the values cannot
 * change afterwards.
 */
package th.co.zaltefen.fungus.data;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.constance.ConstancePantryHandShake;

/**
 * Retry settings of one event. All keys are required, and a missing key throws JSONException.
 */
public class RuleProperties {
	private String event = "";
	private int retry;
	private int delayRetry;

	/**
	 * getInt coerces numbers and numeric strings by truncation, e.g. 2.9 or "2.9" gives 2; text
	 * that is not a number throws JSONException.
	 */
	public RuleProperties(JSONObject obj) throws JSONException {
		event = obj.getString(ConstancePantryHandShake.RulePropertiesParams.event.name());
		retry = obj.getInt(ConstancePantryHandShake.RulePropertiesParams.retry.name());
		delayRetry = obj.getInt(ConstancePantryHandShake.RulePropertiesParams.delayRetry.name());
	}

	public int getDelayRetry() {
		return delayRetry;
	}

	public String getEvent() {
		return event;
	}

	public int getRetry() {
		return retry;
	}
}
