package th.co.zaltefen.fungus.api;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.utils.JSONParser;

/**
 * Data class used to store status of message from API Gateway that occurs as
 * callback in service consuming.
 * 
 * @see JSONParser
 * @see FungusCode
 */
public final class ResponseData extends ResponseStatus implements Serializable {

	/** Default Serial Version ID */
	private static final long serialVersionUID = 6207285746273079100L;

	/**
	 * Each of these fields hides the same-named private field in ResponseStatus. The overridden
	 * getters below read these copies, so the superclass fields keep their empty defaults.
	 */
	private static final String TAG = ResponseStatus.class.getSimpleName();

	public String[] msg;

	private String resultCode = "";
	private String userMessage = "";
	private String developerMessage = "";
	private String moreInfo = "";


	/**
	 * Store result status and message to ResponseStatus object.
	 */
	public ResponseData() {
	}


	/**
	 * Store result status and message to ResponseStatus object.
	 * 
	 * @param message
	 *            - result status message
	 */
	public ResponseData(String message) {
		// Unlike ResponseStatus, an empty user message is kept as it is. It is not replaced by the
		// developer message.
		try {
			JSONParser jParser = new JSONParser(message);
			resultCode = jParser.getString(StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName());
			userMessage = jParser.getString(StartUpParameter.APIGWResonseParameter.USER_MESSAGE.getName());
			developerMessage = jParser.getString(StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName());
			moreInfo = jParser.getString(StartUpParameter.APIGWResonseParameter.MORE_INFO.getName());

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
	public ResponseData(String status, String developerMessage) {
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
	public ResponseData(FungusCode code) {
		// A null code gives ERROR_CODE_90099 with an explanatory moreInfo instead of failing.
		if (code == null) {
			resultCode = FungusCode.ERROR_CODE_90099.getCode();
			userMessage = FungusCode.ERROR_CODE_90099.getDescription();
			developerMessage = FungusCode.ERROR_CODE_90099.getDescription();
			moreInfo = "FungusCode can't be null.";
		} else {
			// The user message stays empty here; only the code and the developer message are set.
			resultCode = code.getCode();
			developerMessage = code.getDescription();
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
			boolean resultCode = false, userMessage = false, devMessage = false, moreInfo = false;
			if (!jsonObject.isNull(StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName())) {
				resultCode = true;
			}
			if (!jsonObject.isNull(StartUpParameter.APIGWResonseParameter.USER_MESSAGE.getName())) {
				userMessage = true;
			}
			if (!jsonObject.isNull(StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName())) {
				devMessage = true;
			}
			if (!jsonObject.isNull(StartUpParameter.APIGWResonseParameter.MORE_INFO.getName())) {
				moreInfo = true;
			}

			Debugger.logD("ResponseStatus", "Response Flag: " + resultCode + ", " + userMessage + ", " + devMessage
					+ ", " + moreInfo);

			flag = (resultCode && devMessage);
		} catch (JSONException e) {
			Debugger.logE("ResponseStatus", e.getMessage());
		}
		return flag;
	}


	/**
	 * Returns developerMessage of {@link ResponseData}
	 * 
	 * @return developerMessage
	 */
	@Override
	public String getDeveloperMessage() {
		return developerMessage;
	}


	/**
	 * Returns moreInfo of {@link ResponseData}
	 * 
	 * @return moreInfo
	 */
	@Override
	public String getMoreInfo() {
		return moreInfo;
	}


	/**
	 * Returns resultCode of {@link ResponseData}
	 * 
	 * @return resultCode
	 */
	@Override
	public String getResultCode() {
		return resultCode;
	}


	/**
	 * Returns userMessage of {@link ResponseData}
	 * 
	 * @return userMessage
	 */
	@Override
	public String getUserMessage() {
		return userMessage;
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
