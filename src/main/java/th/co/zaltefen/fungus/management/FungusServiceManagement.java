package th.co.zaltefen.fungus.management;

import th.co.zaltefen.fungus.api.authentication.parameters.SendOtpParameters;

/**
 * Service state shared by all users of the SDK.
 */
public class FungusServiceManagement {

	/**
	 * Starts the services afresh for a new user: the OTP request delay of the last user ends.
	 */
	public static void init() {
		SendOtpParameters.clearDelayTime();
	}
}
