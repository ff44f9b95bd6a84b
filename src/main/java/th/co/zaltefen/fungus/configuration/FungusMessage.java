/*
 * Shared message texts for request and response errors, plus helpers that append parameter names
 * and an optional exception message to a base text.
 */
package th.co.zaltefen.fungus.configuration;

import org.json.JSONException;

import th.co.zaltefen.fungus.exception.FungusException;

public class FungusMessage {

	public static final String MSG_MISING_REQ_PARAM = "Missing request parameters.";

	public static final String MSG_MISING_RES_PARAM = "Missing or invalid response parameter.";

	public static final String MSG_MISING_RES_HEADER = "Missing or invalid header parameter.";

	public static final String MSG_INVALID_RES_FORMAT = "Invalid response format.";

	public static final String MSG_GENERATE_KEY_FAILED = "Generate secret key failed.";

	/**
	 * Both exception overloads add a newline, a space and the exception's message after the
	 * formatted text.
	 */
	public static String getMessageFormat(String message, JSONException e, String... paramName) {
		return getMessageFormat(message, paramName) + "\n " + e.getMessage();
	}

	public static String getMessageFormat(String message, FungusException e, String... paramName) {
		return getMessageFormat(message, paramName) + "\n " + e.getMessage();
	}

	/**
	 * Appends the names directly after the message, joined by ", " with nothing before the first;
	 * e.g. ("Missing: ", "a", "b") gives "Missing: a, b". With no names the message comes back
	 * unchanged.
	 */
	public static String getMessageFormat(String message, String... paramName) {
		String msg = message;
		for (int i = 0; i < paramName.length; i++) {
			msg += paramName[i];
			if (i < paramName.length - 1) {
				msg += ", ";
			}
		}

		return msg;
	}
}
