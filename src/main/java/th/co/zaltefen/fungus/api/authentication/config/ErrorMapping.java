/*
 * Translates backend OTP error codes into the SDK's own ResponseStatus values, logging the raw
 * code and description first. Each method sorts codes into two buckets: a short listed set maps to
 * ERROR_CODE_90004 and every other code maps to ERROR_CODE_90005.
 */
package th.co.zaltefen.fungus.api.authentication.config;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.constance.FungusCode;

public class ErrorMapping {

    /**
     * Mapping error response of confirm OTP
     */
    public static ResponseStatus mappingErrorServiceConfirmOtp(String errorCode, String description) {
        Debugger.log("Confirm OTP Mapping Error: " + errorCode + ", " + description);

        // errorCode must be non-null, because equals is called on it. For example "034" yields
        // 90004, while "005" falls through to 90005.
        if (errorCode.equals("006") || errorCode.equals("007") || errorCode.equals("008") || errorCode.equals("034")) {
            return new ResponseStatus(FungusCode.ERROR_CODE_90004);
        } else {
            return new ResponseStatus(FungusCode.ERROR_CODE_90005);
        }
    }

    /**
     * Mapping error response of Send OTP
     */
    public static ResponseStatus mappingErrorServiceSendOtp(String errorCode, String description) {
        Debugger.log("Send OTP Mapping Error: " + errorCode + ", " + description);

        // Only "001" maps to 90004 here, so a code such as "006", which confirm OTP treats as
        // 90004, gives 90005 for send OTP.
        if (errorCode.equals("001")) {
            return new ResponseStatus(FungusCode.ERROR_CODE_90004);
        } else {
            return new ResponseStatus(FungusCode.ERROR_CODE_90005);
        }
    }
}
