package th.co.zaltefen.fungus.data;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.constance.ConstancePantryHandShake;

/**
 * Logout rule of one event: whether the stored private id goes with the session.
 */
public class RuleLogout {
	private String event = "";
	private boolean deleteprivateId;

	public RuleLogout(JSONObject obj) throws JSONException {
		event = obj.getString(ConstancePantryHandShake.RuleLogoutParams.event.name());
		deleteprivateId = obj.getBoolean(ConstancePantryHandShake.RuleLogoutParams.deleteprivateId.name());
	}

	public String getEvent() {
		return event;
	}

	public boolean isDeleteprivateId() {
		return deleteprivateId;
	}
}
