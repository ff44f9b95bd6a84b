/*
 * Parses an authentication service response into a value object. The constructor reads each field
 * from a JSONObject using tag names from StartUpParameter.ServiceResponseTag, falls back to
 * defaults for the optional ones, and keeps the raw JSON text alongside. Each entry of the API
 * list is a pipe-delimited string that the inner PtsListOfAPI class splits into a name, a consent
 * flag and ListOfMethod pairs. Callers then ask isPermissionAllow whether an API name was granted,
 * or read single fields through the getters.
 */
package th.co.zaltefen.fungus.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.exception.FungusException;

public final class AuthenticationData {
    private static final String TAG = "AuthenticationData";

    /**
     * String fields default to "" so an instance from the no-argument constructor returns empty
     * text, except idType and idValue, which stay null until the JSON constructor sets them.
     */
    private String accessToken = "";
    private int expireIn;
    private String idType;
    private String idValue;
    private String gupAuthenLevel = "";
    private String gupRegistrationLevel = "";
    private String openIDFlag = "";
    private String appEnvironmentType = "";
    private String appId = "";
    private String credential = "";
    /**
     * Starts as true and keeps that value whenever the response has no usable boolean under its
     * tag.
     */
    private boolean newPrivateIdFlag = true;
    private List<PtsListOfAPI> ptsListOfAPI;

    private String jsonString = "";

    public AuthenticationData() {
    }

    /**
     * Access token, expiry, open ID flag, environment type, app ID and the API list are read with
     * get calls that throw JSONException when absent or mistyped, which aborts construction; every
     * other field is wrapped so a missing value only leaves a default.
     */
    public AuthenticationData(JSONObject obj) throws FungusException, JSONException, Exception {
        jsonString = obj.toString();
        accessToken = obj.getString(StartUpParameter.ServiceResponseTag.ACCESS_TOKEN.getName());
        expireIn = obj.getInt(StartUpParameter.ServiceResponseTag.EXPIRE_IN.getName());
        openIDFlag = obj.getString(StartUpParameter.ServiceResponseTag.OPEN_ID_FLAG.getName());
        appEnvironmentType = obj.getString(StartUpParameter.ServiceResponseTag.APP_ENVIRONMENT_TYPE.getName());
        appId = obj.getString(StartUpParameter.ServiceResponseTag.APP_ID.getName());

        // Both levels share one try: if the authentication level is missing, the registration
        // level is never read and both stay "", while a present authentication level with a
        // missing registration level keeps the first value.
        try {
            gupAuthenLevel = obj.getString(StartUpParameter.ServiceResponseTag.AUTHEN_LEVEL.getName());
            gupRegistrationLevel = obj.getString(StartUpParameter.ServiceResponseTag.REGISTRATION_LEVEL.getName());
        } catch (JSONException jsonException) {
            Debugger.logE("StartupSDK", "missing value of 'gupAuthenLevel', 'gupRegistrationLevel' parameter.");
        }

        // idType, idValue and credential fall back to "", so after this constructor their getters
        // never return null.
        try {
            idType = obj.getString(StartUpParameter.ServiceResponseTag.ID_TYPE.getName());
        } catch (JSONException jsonException) {
            idType = "";
        }

        try {
            idValue = obj.getString(StartUpParameter.ServiceResponseTag.ID_VALUE.getName());
        } catch (JSONException jsonException) {
            idValue = "";
        }

        try {
            newPrivateIdFlag = obj.getBoolean(StartUpParameter.ServiceResponseTag.NEW_PRIVATE_ID_FLAG.getName());
        } catch (JSONException jsonException) {
            Log.e("StartupSDK", "invalid value of '" + StartUpParameter.ServiceResponseTag.NEW_PRIVATE_ID_FLAG.getName() + "' parameter.");

        }
        try {
            credential = obj.getString("credential");
        } catch (JSONException jsonException) {
            credential = "";
        }

        // A missing list throws JSONException even though every optional field above has already
        // been filled.
        JSONArray jsonArray = obj.getJSONArray(StartUpParameter.ServiceResponseTag.LIST_OF_API.getName());
        ptsListOfAPI = new ArrayList<PtsListOfAPI>();

        // The token and credential are logged as fixed asterisks rather than their values.
        Debugger.logI(TAG, "accessToken: ****");
        Debugger.logI(TAG, "expireIn: " + expireIn);
        Debugger.logI(TAG, "idType: " + idType);
        Debugger.logI(TAG, "idValue: " + idValue);
        Debugger.logI(TAG, "authenLevel: " + gupAuthenLevel);
        Debugger.logI(TAG, "registerLevel: " + gupRegistrationLevel);
        Debugger.logI(TAG, "openIDFlag: " + openIDFlag);
        Debugger.logI(TAG, "ptsAppEnvironmentType: " + appEnvironmentType);
        Debugger.logI(TAG, "ptsAppId: " + appId);
        Debugger.logI(TAG, "listOfAPI lenght: " + jsonArray.length());
        Debugger.logI(TAG, "credential: ****");
        // Each element must be a string in the PtsListOfAPI format; a malformed entry throws out
        // of the constructor, so one bad entry discards the whole object.
        for (int i = 0; i < jsonArray.length(); i++) {
            ptsListOfAPI.add(new PtsListOfAPI(jsonArray.getString(i)));
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppId() {
        return appId;
    }

    public String getCredential() {
        return credential;
    }

    public int getExpireIn() {
        return expireIn;
    }

    public String getGupAuthenLevel() {
        return gupAuthenLevel;
    }

    public String getGupRegistrationLevel() {
        return gupRegistrationLevel;
    }

    public String getIdType() {
        return idType;
    }

    public String getIdValue() {
        return idValue;
    }

    public String getJsonString() {
        return jsonString;
    }

    public String getOpenIDFlag() {
        return openIDFlag;
    }

    public String getPtsAppEnvironmentType() {
        return appEnvironmentType;
    }

    public List<PtsListOfAPI> getPtsListOfAPI() {
        return ptsListOfAPI;
    }

    /**
     * Linear, case-sensitive exact match on apiName that ignores the consent flag and the methods.
     * With entries "profile" and "balance", "balance" returns true and "Balance" returns false.
     */
    public boolean isPermissionAllow(String apiName) {
        for (PtsListOfAPI api : getPtsListOfAPI()) {
            if (api.getApiName().equals(apiName))
                return true;
        }
        return false;
    }

    public boolean newPrivateIdFlag() {
        return this.newPrivateIdFlag;
    }

    @Override
    public String toString() {
        // Lists each API as "1. apiName: ..., consentFlag: ..." with its methods numbered beneath
        // it, for example "1.2. POST, N" for the second method of the first API, then appends the
        // scalar fields one per line.
        String str = "List API:\n";
        int i = 0;
        for (PtsListOfAPI api : this.ptsListOfAPI) {
            i++;
            str = str + String.format("%d. apiName: %s, consentFlag: %s\n", i, api.getApiName(), api.getConsentFlag());
            int k = 0;
            for (PtsListOfAPI.ListOfMethod method : api.getPtsListOfMethod()) {
                k++;
                str = str + String.format(i + "." + k + ". " + method.getMethod() + ", " + method.getApiAuthenRequire() + "\n");
            }
        }
        return str + String.format("accessToken:%s,\nexpire_in:%d,\nidType:%s,\nidValue:%s,\nauthenLevel:%s,\nregistrationLevel:%s,\nopenIdFlag:%s,\nsetAppEnvironmentType:%s,\nappId:%s,\nprivateId:%s,\nnewPrivateIdFlag:%b", this.accessToken, this.expireIn, this.idType, this.idValue, this.gupAuthenLevel, this.gupRegistrationLevel, this.openIDFlag, this.appEnvironmentType, this.appId, "No privateId have send.", this.newPrivateIdFlag);
    }

    /**
     * A non-static inner class, so instances are created only through an enclosing
     * AuthenticationData, as the constructor's loop does.
     */
    public class PtsListOfAPI {
        private String apiName = "";
        private String consentFlag = "";
        private List<ListOfMethod> ptsListOfMethod;

        // Format: "apiName|method:authenRequire,method:authenRequire|consentFlag"
        public PtsListOfAPI(String value) throws Exception {
            // The pipe is escaped because split takes a regex. "profile|GET:Y,POST:N|1" gives
            // apiName "profile", consentFlag "1" and two methods. Fewer than three parts throws
            // ArrayIndexOutOfBoundsException, and because split drops trailing empty strings,
            // "profile|GET:Y|" also yields only two parts and throws.
            String[] parts = value.split("\\|");
            this.apiName = parts[0];
            this.consentFlag = parts[2];
            Debugger.logI(AuthenticationData.TAG, "apiName: " + this.apiName);
            Debugger.logI(AuthenticationData.TAG, "consentFlag: " + this.consentFlag);
            // An empty method section such as "a||1" still yields one empty string, which
            // ListOfMethod then cannot split into two parts.
            String[] methods = parts[1].split(",");
            this.ptsListOfMethod = new ArrayList<ListOfMethod>();
            for (int i = 0; i < methods.length; i++) {
                this.ptsListOfMethod.add(new ListOfMethod(methods[i]));
            }
        }

        public String getApiName() {
            return this.apiName;
        }

        public String getConsentFlag() {
            return this.consentFlag;
        }

        public List<ListOfMethod> getPtsListOfMethod() {
            return this.ptsListOfMethod;
        }

        public class ListOfMethod {
            private String apiAuthenRequire = "";
            private String method = "";

            public ListOfMethod(String value) {
                // A value without a colon throws ArrayIndexOutOfBoundsException at parts[1]; extra
                // colons are ignored, so "GET:Y:Z" keeps only "Y".
                String[] parts = value.split(":");
                this.method = parts[0];
                this.apiAuthenRequire = parts[1];
                Debugger.logI(AuthenticationData.TAG, "method: " + this.method);
                Debugger.logI(AuthenticationData.TAG, "apiAuthenRequire: " + this.apiAuthenRequire);
            }

            public String getApiAuthenRequire() {
                return this.apiAuthenRequire;
            }

            public String getMethod() {
                return this.method;
            }
        }
    }
}
