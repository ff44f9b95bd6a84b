/*
 * Reads a confirm OTP answer from its JSON text into three strings, once, in the constructor, and
 * keeps them as a Serializable object that exposes them through getters.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.constance.StartUpParameter;

/**
 * The confirm OTP body: resultCode is required, message and transaction id are "" when absent.
 */
public final class ConfirmOtpResponse implements Serializable {

    private static final long serialVersionUID = -6214006587126488270L;

    private String resultCode = "";
    private String message = "";
    private String transactionId = "";

    public ConfirmOtpResponse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        // getString throws JSONException when the result code is missing, so no object is built
        // from such a body.
        resultCode = json.getString(StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName());
        message = json.optString("message");
        // The transaction id is read under a request tag's name, the same key the OTP request
        // sends.
        transactionId = json.optString(StartUpParameter.ServiceRequestTag.OTP_TRANSACTION_ID.getName());
    }

    public String getMessage() {
        return message;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
