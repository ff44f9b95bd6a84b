/*
 * Parses the purchase API's JSON reply into result code, session id and developer message, turning
 * format problems into FungusException. The constructor parses the text once and reads each field
 * through getStringMandatoryParameter, whose flag decides whether absence is an error;
 * ServicePurchasePackage.handlerSuccessed maps the codes thrown into callback errors.
 */
package th.co.zaltefen.fungus.api.purchase.parameters;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.configuration.FungusMessage;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.exception.FungusException;

public final class PurchasePackageResponse implements Serializable {
	private static final long serialVersionUID = 7130517434139643474L;

	protected String mResultCode = "";
	protected String mDeveloperMessage = "";
	protected String msessionId = "";

	private String jsonText = "";

	public PurchasePackageResponse(String jsonText) throws JSONException, FungusException {
		// Stored before parsing so every error thrown below can carry the raw reply text.
		this.jsonText = jsonText;

		JSONObject json;

		try {
			json = new JSONObject(jsonText);
		} catch (JSONException e) {
			// Unparseable text is reported with code 90014, not the 90005 used for missing fields.
			throw new FungusException("90014", FungusMessage.MSG_INVALID_RES_FORMAT + "\n" + this.jsonText);
		}

		mResultCode = getStringMandatoryParameter(json, "resultCode", true);
		msessionId = getStringMandatoryParameter(json, "sessionId", true);

		// Optional: a missing developerMessage leaves an empty string.
		mDeveloperMessage = getStringMandatoryParameter(json, "developerMessage", false);
	}

	private String getStringMandatoryParameter(JSONObject json, String name, boolean mandatory) throws FungusException {
		String value = "";

		try {
			value = json.getString(name);

			// An empty mandatory value throws a FungusException that the JSONException handler
			// does not catch, so its message names the field; a missing key lands in the handler
			// and reports the whole reply.
			if (mandatory && value.isEmpty())
				throw new FungusException(FungusCode.ERROR_CODE_90005, FungusMessage.MSG_MISING_RES_PARAM + "'" + name + "'");
			value = json.getString(name);

		} catch (JSONException e) {
			Debugger.logE(PurchasePackageResponse.class.getSimpleName(), "Missing '" + name + "' parameter.");

			if (mandatory)
				throw new FungusException(FungusCode.ERROR_CODE_90005, FungusMessage.MSG_MISING_RES_PARAM + "\n" + jsonText);
		}

		return value;
	}

	public String getDeveloperMessage() {
		return mDeveloperMessage;
	}

	public String getResultCode() {
		return mResultCode;
	}

	@Override
	public String toString() {
		return String.format("resultCode: %s, developerMessage: %s", getResultCode(), getDeveloperMessage());
	}
}
