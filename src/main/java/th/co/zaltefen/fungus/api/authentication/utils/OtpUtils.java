/*
 * Static helpers for the authentication flow: one turns a mobile number into its 66-prefixed form,
 * the other maps a security level to an OTP length; both log and throw FungusException 90004 on
 * input they reject.
 */
package th.co.zaltefen.fungus.api.authentication.utils;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.exception.FungusException;

public class OtpUtils {

	public static String convertMSISDN(String msisdn) throws FungusException {
		try {
			// Null input or a value shorter than two characters throws inside the try and falls
			// through to the error below, as does any other prefix; e.g. "0812345678" becomes
			// "66812345678".
			if (msisdn.substring(0, 2).equals("66"))
				return msisdn;
			else if (msisdn.substring(0, 1).equals("0"))
				return "66" + msisdn.substring(1);
		} catch (Exception e) {
		}

		Debugger.logE("convertMSISDN '" + msisdn + "' (Invalid msisdn.)");
		throw new FungusException(FungusCode.ERROR_CODE_90004);
	}

	public static int getOtpDigit(String securityLevel) throws FungusException {
		int otpdigit = 0;
		// Level "0" gives 4 digits and "1" gives 8; a null level throws NullPointerException
		// instead of FungusException.
		if (securityLevel.equals("0")) {
			otpdigit = 4;
		} else if (securityLevel.equals("1")) {
			otpdigit = 8;
		} else {
			Debugger.logE("Invalid Security Level. (value only 0 or 1)");
			throw new FungusException(FungusCode.ERROR_CODE_90004);
		}
		return otpdigit;
	}

}
