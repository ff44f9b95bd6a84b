/*
 * Parses a gateway response text as JSON and keeps its result code. Text that is not a JSON object
 * throws JSONException, as does an object with no resultCode key; an empty code throws
 * FungusException with FungusCode.ERROR_CODE_90005.
 */
package th.co.zaltefen.fungus.api;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter.APIGWResonseParameter;
import th.co.zaltefen.fungus.exception.FungusException;

/**
 * The common body of a gateway response; its resultCode is required.
 */
public class ApiCommonResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String resultCode = "";

	public ApiCommonResponse(String response) throws JSONException, FungusException {
		JSONObject json = new JSONObject(response);
		resultCode = json.getString(APIGWResonseParameter.RESULT_CODE.getName());
		if (resultCode.isEmpty()) {
			throw new FungusException(FungusCode.ERROR_CODE_90005, "Missing resultCode.");
		}
	}

	public String getResultCode() {
		return resultCode;
	}
}
