package th.co.zaltefen.fungus.api;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.utils.JSONParser;

/**
 * Data class used to store status of message from API Gateway that occurs as
 * callback in service consuming.
 * 
 * @see JSONParser
 * @see FungusCode
 */
public class ResponseStatus implements Serializable {

	/** Default Serial Version ID */
	private static final long serialVersionUID = 6207285746273079100L;

	private static final String TAG = ResponseStatus.class.getSimpleName();

	/**
	 * These defaults stay in place for any field a constructor does not set, so the getters return
	 * "" rather than null in that case.
	 */
	private String resultCode = "";
	private String userMessage = "";
	private String developerMessage = "";
	private String moreInfo = "";
	/**
	 * This starts as an empty map and is replaced only through setResponseData.
	 */
	private HashMap<String, String> mResponseData = new HashMap<String, String>();


	/**
	 * Store result status and message to ResponseStatus object.
	 */
	public ResponseStatus() {
	}


	/**
	 * Store result status and message to ResponseStatus object.
	 * 
	 * @param message
	 *            - result status message
	 */
	public ResponseStatus(String message) {
		try {
			JSONParser jParser = new JSONParser(message);
			resultCode = jParser.getString(StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName());
			userMessage = jParser.getString(StartUpParameter.APIGWResonseParameter.USER_MESSAGE.getName());
			developerMessage = jParser.getString(StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName());
			moreInfo = jParser.getString(StartUpParameter.APIGWResonseParameter.MORE_INFO.getName());

			// If the user message is empty, it falls back to the developer message, so
			// getUserMessage() has text whenever the developer message does.
			if (userMessage.isEmpty())
				userMessage = developerMessage;

			Debugger.logI(TAG, toString());
		} catch (JSONException e) {
			// Any JSONException, including a malformed body, becomes ERROR_CODE_90005 with its
			// description in both message fields. The constructor never lets a JSONException
			// escape.
			resultCode = FungusCode.ERROR_CODE_90005.getCode();
			userMessage = FungusCode.ERROR_CODE_90005.getDescription();
			developerMessage = FungusCode.ERROR_CODE_90005.getDescription();
			moreInfo = "";

			Debugger.logE(TAG, e.getMessage());
		}
	}


	/**
	 * Store result status and message to ResponseStatus object.
	 * 
	 * @param status
	 *            - Status code
	 * @param developerMessage
	 *            - developer message of the status
	 */
	public ResponseStatus(String status, String developerMessage) {
		// The user message and more info stay empty.
		this.resultCode = status;
		this.developerMessage = developerMessage;
	}


	/**
	 * Store result status and message to ResponseStatus object.
	 * 
	 * @param code
	 *            - FungusCode
	 */
	public ResponseStatus(FungusCode code) {
		// A null code maps to ERROR_CODE_90099. Here moreInfo stays empty, unlike in the
		// (FungusCode, String) form.
		if (code == null) {
			resultCode = FungusCode.ERROR_CODE_90099.getCode();
			userMessage = FungusCode.ERROR_CODE_90099.getDescription();
			developerMessage = FungusCode.ERROR_CODE_90099.getDescription();
		} else {
			resultCode = code.getCode();
			// Both messages share the code's description.
			developerMessage = userMessage = code.getDescription();
		}
	}


	/**
	 * Store result status and message to ResponseStatus object.
	 * 
	 * @param code
	 *            - FungusCode
	 * @param info
	 *            - more info message
	 */
	public ResponseStatus(FungusCode code, String info) {
		// With a null code, info is discarded.
		if (code == null) {
			resultCode = FungusCode.ERROR_CODE_90099.getCode();
			userMessage = FungusCode.ERROR_CODE_90099.getDescription();
			developerMessage = FungusCode.ERROR_CODE_90099.getDescription();
			moreInfo = "FungusCode can't be null.";
		} else {
			resultCode = code.getCode();
			userMessage = developerMessage = code.getDescription();
			// The session id is read from the ApiGwData singleton at construction time. For
			// example, session id S and info X give "Error Reference Code: S\nInfo: X".
			moreInfo = "Error Reference Code: "
					+ ApiGwData.getInstance().getFungusHeader().getSessionId() + "\n" + "Info: " + info;
		}
	}


	/**
	 * Validate formatting of JSON string with API Gateway used for check
	 * API Gateway error
	 * 
	 * @param message
	 *            - API Gateway result JSON string
	 * @return Returns true if the JSON has a result code and a developer
	 *         message, else false
	 */
	public static boolean isErrorFromAPIGateWay(String message) {
		// This is true only when the result code and the developer message are both present and
		// not JSON null. The user message and more info are only logged. Unparsable input gives
		// false.
		boolean flag = false;
		try {

			JSONObject jsonObject = new JSONObject(message);
			boolean _resultCode = false, _userMessage = false, _devMessage = false, _moreInfo = false;
			if (!jsonObject.isNull(StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName())) {
				_resultCode = true;
			}
			if (!jsonObject.isNull(StartUpParameter.APIGWResonseParameter.USER_MESSAGE.getName())) {
				_userMessage = true;
			}
			if (!jsonObject.isNull(StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName())) {
				_devMessage = true;
			}
			if (!jsonObject.isNull(StartUpParameter.APIGWResonseParameter.MORE_INFO.getName())) {
				_moreInfo = true;
			}

			Debugger.logD("ResponseStatus", "Response Flag: " + _resultCode + ", " + _userMessage + ", " + _devMessage
					+ ", " + _moreInfo);

			flag = (_resultCode && _devMessage);
		} catch (JSONException e) {
			Debugger.logE("ResponseStatus", e.getMessage());
		}
		return flag;
	}


	/**
	 * Returns developerMessage of {@link ResponseStatus}
	 * 
	 * @return developerMessage
	 */
	public String getDeveloperMessage() {
		return developerMessage;
	}


	/**
	 * Returns moreInfo of {@link ResponseStatus}
	 * 
	 * @return moreInfo
	 */
	public String getMoreInfo() {
		return moreInfo;
	}


	/**
	 * This returns the held map itself, so a caller's changes are seen by this object.
	 */
	public HashMap<String, String> getResponseData() {
		return mResponseData;
	}


	/**
	 * Returns resultCode of {@link ResponseStatus}
	 * 
	 * @return resultCode
	 */
	public String getResultCode() {
		return resultCode;
	}


	/**
	 * Returns userMessage of {@link ResponseStatus}
	 * 
	 * @return userMessage
	 */
	public String getUserMessage() {
		return userMessage;
	}


	/**
	 * The given reference is stored as is, and a null argument is not replaced with an empty map.
	 */
	public void setResponseData(HashMap<String, String> mResponseData) {
		this.mResponseData = mResponseData;
	}


	/**
	 * The JSON constructor uses this for its info log. The text ends with a newline.
	 */
	@Override
	public String toString() {
		return String.format("%s: %s, %s: %s, %s: %s, %s: %s\n",
				StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName(), getResultCode(),
				StartUpParameter.APIGWResonseParameter.USER_MESSAGE.getName(), getUserMessage(),
				StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName(), getDeveloperMessage(),
				StartUpParameter.APIGWResonseParameter.MORE_INFO.getName(), getMoreInfo());
	}
}
