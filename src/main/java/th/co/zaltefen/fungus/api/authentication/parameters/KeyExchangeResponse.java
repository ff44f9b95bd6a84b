/*
 * Parses the key exchange reply into a public key, an initial vector and an app environment type,
 * and publishes the environment type to the shared ApiGwData singleton. The constructor runs the
 * parse immediately, so an instance exists only if all three tags were present and non-empty;
 * otherwise construction throws FungusException with ERROR_CODE_90005. Tag names come from
 * StartUpParameter.ServiceResponseTag, so the JSON keys follow that enum.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.exception.FungusException;

public class KeyExchangeResponse implements Serializable {

    private static final long serialVersionUID = -7384712740091440912L;

    /**
     * Log tag used by logParameters; the other messages here go out without it or with the literal
     * "StartupSDK".
     */
    private static final String TAG = KeyExchangeResponse.class.getSimpleName();

    private String publicKey = "";
    private String InitialVector = "";
    private String appEnvironmentType = "";

    /**
     * Parsing key exchange response string
     */
    public KeyExchangeResponse(String response) throws FungusException {
        parsingParameters(response);
    }

    /**
     * Parsing key exchange parameters
     */
    private void parsingParameters(String response) throws FungusException {
        // All three tags are read before validating. A missing tag therefore fails at getString
        // with a JSONException, while a present but empty value fails in validateParameters; both
        // end as ERROR_CODE_90005.
        try {
            JSONObject jObj = new JSONObject(response);

            publicKey = jObj.getString(StartUpParameter.ServiceResponseTag.PUBLIC_KEY.getName());
            InitialVector = jObj.getString(StartUpParameter.ServiceResponseTag.INITIAL_VECTOR.getName());
            // ApiGwData is updated only after validateParameters returns, so a rejected reply
            // never changes the shared environment value.
            appEnvironmentType = jObj.getString(StartUpParameter.ServiceResponseTag.APP_ENVIRONMENT_TYPE.getName());

            // Validate key exchange parameters
            validateParameters();

            // Set environment type
            ApiGwData.getInstance().setAppEnveronment(appEnvironmentType);
        } catch (JSONException e) {
            // A JSONException also arises when the response is not valid JSON at all. The cause is
            // dropped, and only the generic code reaches the caller.
            Debugger.logE("StartupSDK", "Key exchange missing server parameter.");
            throw new FungusException(FungusCode.ERROR_CODE_90005);
        }
    }

    /**
     * Validate all key exchange response parameters is exist
     */
    private void validateParameters() throws FungusException {
        // Checks every field before throwing, so one bad reply logs each missing tag rather than
        // only the first. Example: an empty publicKey and an empty appEnvironmentType log two
        // lines, then one FungusException is thrown.
        boolean isValid = true;

        if (publicKey.isEmpty()) {
            Debugger.logE("Missing " + StartUpParameter.ServiceResponseTag.PUBLIC_KEY.getName());
            isValid = false;
        }

        if (InitialVector.isEmpty()) {
            Debugger.logE("Missing " + StartUpParameter.ServiceResponseTag.INITIAL_VECTOR.getName());
            isValid = false;
        }

        if (appEnvironmentType.isEmpty()) {
            Debugger.logE("Missing " + StartUpParameter.ServiceResponseTag.APP_ENVIRONMENT_TYPE.getName());
            isValid = false;
        }

        if (!isValid) {
            throw new FungusException(FungusCode.ERROR_CODE_90005);
        }
    }

    public String getAppEnvironmentType() {
        return appEnvironmentType;
    }

    public String getInitialVector() {
        return InitialVector;
    }

    public String getPublicKey() {
        return publicKey;
    }

    /**
     * Log all key exchange parameters
     */
    public void logParameters() {
        // Prints the three parsed values, each prefixed by its response tag name, under TAG.
        Debugger.logI(TAG, "Response KeyExchange Parameters.");
        Debugger.logI(TAG, StartUpParameter.ServiceResponseTag.PUBLIC_KEY.getName() + ": " + publicKey);
        Debugger.logI(TAG, StartUpParameter.ServiceResponseTag.INITIAL_VECTOR.getName() + ": " + InitialVector);
        Debugger.logI(TAG, StartUpParameter.ServiceResponseTag.APP_ENVIRONMENT_TYPE.getName() + ": " + appEnvironmentType);
    }
}
