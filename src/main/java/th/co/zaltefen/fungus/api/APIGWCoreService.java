/*
 * Runs one API gateway call as a fixed sequence. A subclass supplies the service properties,
 * header, request JSON and result handlers. fungusRequest first runs fungusValidate, which loads
 * the FungusServiceProperties that most getters read, so no property getter may run before it. It
 * then builds the URL, encrypts the request through FungusSecurity, shows a progress dialog and
 * hands everything to APIGWConnection. The CallbackConnection it creates dismisses the dialog and
 * sorts each reply into handlerSuccessed, handlerServiceError or handlerFungusError, guided by
 * overridable hooks that switch individual checks on or off.
 */
package th.co.zaltefen.fungus.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.callback.CallbackConnection;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.security.FungusSecurity;
import th.co.zaltefen.fungus.utils.FungusUtilities;
import th.co.zaltefen.fungus.utils.ValidateFungusParameter;

public abstract class APIGWCoreService {

    /**
     * Created by showProgress and closed by dissmissProgress; it stays null when loading is not
     * shown.
     */
    private ProgressDialog  progressDialog  = null;
    protected Activity      _activity       = null;
    private String          _commandId      = "";
    /**
     * Null until setServiceProperties runs inside fungusValidate. Every getter that reads it
     * throws NullPointerException before then.
     */
    private FungusServiceProperties properties;
    /**
     * Set from FungusParameter.getDialogFlag in the constructor. It controls both showing and
     * dismissing the dialog.
     */
    private boolean         _isShowLoading  = true;

    public APIGWCoreService(final Activity context) {
        super();
        this._activity = context;
        setShowLoading(FungusParameter.getDialogFlag());
    }

    /**
     * If dismiss throws, hide() is tried instead and the exception is printed.
     */
    private void dissmissProgress() {
        if (isShowLoading() && progressDialog != null && progressDialog.isShowing()) {
            try {
                Debugger.log("progressDialog", "dismiss");
                progressDialog.dismiss();
            } catch (final Exception e) {
                progressDialog.hide();
                e.printStackTrace();
            }
        }
    }

    private String getApiVersion() {
        return properties.urlApiVersion;
    }

    /**
     * Decides whether a reply body counts as success. With isValidateApiGwResponse true (the
     * default), the body must be JSON with a non-empty result code and developer message, or
     * FungusCode.ERROR_CODE_90005 is thrown. Only SUCCESS_CODE_20000 returns true, after
     * validateAndSetFungusHeaderSuccess has run. ERROR_CODE_40101 and SUCCESS_CODE_20001 run the
     * error-header hook and return false; ERROR_CODE_40102 and every other code just return false.
     * With the hook off, isValidateApiSuccess decides.
     */
    private boolean isValidateApiGwResponseSuccessed(String response, final String header) throws FungusException {
        boolean result = false;
        String resultCode = "";

        // A null body becomes an empty string, so it takes the JSONException path below instead of
        // throwing a NullPointerException.
        if (response == null) {
            response = "";
            Debugger.logE("Result null.");
        }
        try {
            final JSONObject jObj = new JSONObject(response);
            // org.json getString throws JSONException when a key is missing, so a missing result
            // code or developer message also lands in the catch.
            resultCode = jObj.getString(StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName());
            final String developerMessage = jObj.getString(StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName());

            if (isValidateApiGwResponse()) {
                if (resultCode.isEmpty() || developerMessage.isEmpty()) {
                    Debugger.logE("Validate resultCode failed (Missing resultCode or developerMessage).");
                    throw new FungusException(FungusCode.ERROR_CODE_90005, "Invalid response format\n" + response);
                }
                Debugger.log("Validating header. Result Code: " + resultCode);

                if (resultCode.equals(FungusCode.SUCCESS_CODE_20000.getCode())) {
                    // Success case
                    Debugger.logE("resultCode Validate header success case.");
                    validateAndSetFungusHeaderSuccess(header);
                    result = true;
                }
                else if (resultCode.equals(FungusCode.ERROR_CODE_40101.getCode()) || resultCode.equals(FungusCode.SUCCESS_CODE_20001.getCode())) {
                    // Error Case
                    Debugger.logE("resultCode Validate header error case.");
                    validateAndSetFungusHeaderError(header);
                }
                else if (resultCode.equals(FungusCode.ERROR_CODE_40102.getCode())) {
                    // Session Expire Case
                    Debugger.logE("resultCode Validate session Expire.");
                }
            }
            else {
                result = isValidateApiSuccess(response);
                if (result == true) Debugger.logE("Validate API parameters secceeded.");
            }
        } catch (final JSONException e) {
            // Malformed JSON is fatal only under gateway validation. Otherwise the subclass's
            // isValidateApiSuccess still gets the raw text, for example a plain-text body.
            Debugger.logE("APIGWCoreService validate resultCode error: " + e.getMessage());
            if (isValidateApiGwResponse()) throw new FungusException(FungusCode.ERROR_CODE_90005);
            result = isValidateApiSuccess(response);
        }
        return result;
    }

    private void setServiceProperties() throws FungusException {
        properties = getServiceProperties();
    }

    private void showProgress() {
        // ShowProgressDialog
        if (isShowLoading() && _activity != null) {
            // Skipped when loading is off or no activity was given. The dialog has an empty title
            // and a fixed message.
            progressDialog = ProgressDialog.show(_activity, "", "Loading...");
        }
    }

    /**
     * Method validate service parameters and connect to Server
     * 
     */

    public void fungusRequest() {
        // A validation failure is reported through handlerFungusError and stops the call before
        // the callback or any network work is set up.
        try {
            fungusValidate();
        } catch (final FungusException e) {
            handlerFungusError(new ResponseStatus(e.getFungusCode()));
            return;
        }

        try {
            final CallbackConnection callback = new CallbackConnection() {

                @Override
                public void onFungusError(final ResponseStatus error) {
                    dissmissProgress();
                    handlerFungusError(error);
                }

                @Override
                public void onServiceError(final String errorResult, final String header) {
                    dissmissProgress();
                    // The error-header hook runs first. If it throws, the reply is reported as a
                    // Fungus error and the body is not examined.
                    try {
                        validateAndSetFungusHeaderError(header);
                    } catch (FungusException e) {
                        handlerFungusError(new ResponseStatus(e.getFungusCode()));
                        return;
                    }

                    // Session expiry is checked before the gateway-error test. An expired session
                    // therefore goes to handlerServiceError, and only other gateway errors go to
                    // handlerFungusError.
                    if (isSessionExpired(errorResult)) {
                        handlerServiceError(errorResult);
                    }
                    else if (ResponseStatus.isErrorFromAPIGateWay(errorResult)) handlerFungusError(new ResponseStatus(errorResult));
                    else {
                        handlerServiceError(errorResult);
                    }

                }

                @Override
                public void onServiceSuccessed(final String successResult, final String header, final int httpStatus) {
                    dissmissProgress();

                    boolean isSuccessed;

                    // With HTTP status checking on, any status other than 200 is rerouted to
                    // onServiceError. This includes the 0 that APIGWConnection reports when no
                    // status could be read. dissmissProgress then runs a second time, which does
                    // nothing because the dialog is no longer showing.
                    if (isValidateHttpStatus() && httpStatus != HttpURLConnection.HTTP_OK) {
                        onServiceError(successResult, header);
                        return;
                    }

                    try {
                        isSuccessed = isValidateApiGwResponseSuccessed(successResult, header);
                    } catch (FungusException e) {
                        Debugger.logE("Validate Header or Respose Failed: " + e.getCode());
                        handlerFungusError(new ResponseStatus(e.getFungusCode()));
                        return;
                    }

                    // A false result is passed whole to handlerServiceError. This covers any
                    // non-success result code and every reply judged by a subclass that keeps
                    // isValidateApiSuccess at false.
                    if (isSuccessed == true) handlerSuccessed(successResult);
                    else {
                        Debugger.logE("API Error !!");
                        handlerServiceError(successResult);
                    }
                }
            };

            // When Debugger reports offline mode, no request is made. handlerSuccessed instead
            // gets a canned JSON body with result code "20000" and developer message "Successed",
            // which skips response validation and the progress dialog.
            if (isOnline()) {

                final HashMap<String, String> header = getHeader();
                final String requestString = getRequestData();

                // The request is encrypted only when isSecure is set. A null result from
                // FungusSecurity becomes ERROR_CODE_90005 before anything is shown or sent.
                final byte[] requestData = FungusSecurity.getFungusEncryptData(requestString, isSecure());
                if (requestData == null) throw new FungusException(FungusCode.ERROR_CODE_90005);

                // getQueryString returns an empty string by default and is joined directly after
                // the path, with no separator added.
                final String url = getUrl() + getQueryString();

                // Starts the request section of the shared FungusLog; APIGWConnection continues it
                // with the encoded body and the response.
                FungusLog.addLog("@@@@@@@@@@@@@@@@ Request LOG @@@@@@@@@@@@@@@@");
                FungusLog.addLog("-------- Connect to " + getServiceName() + " --------\n" + url);
                FungusLog.addLog("Method = " + getHttpMethod()); 
                FungusLog.addLog("SSL Bypass = " + isByPassSSL() + "\n");
                FungusLog.addLog("-------- Request HEADER --------"); 
                if (header != null) {
                    for (Map.Entry<String, String> entry : header.entrySet()) {
                        FungusLog.addLog( entry.getKey().toString() + " = " + entry.getValue().toString()); 
                    }
                }
                FungusLog.addLog("-------- Request JSON --------\n" + requestString);  

                // The dialog is shown only after every step that can throw JSONException or
                // FungusException, so the catch blocks below never leave it open.
                showProgress();
                Debugger.logD("Requesting to " + url);

                APIGWConnection.requestServer(url, header, requestData, getRequestTextFormat(), getHttpMethod(), isSecure(), isByPassSSL(),
                        callback);
            }
            else
                handlerSuccessed(String.format("{\"%s\":\"20000\", \"%s\":\"Successed\" }",
                        StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName(),
                        StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName()));

        } catch (final JSONException e) {
            // The JSONException comes from the subclass's getRequestData or getQueryString.
            handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90004, "Invalid request JSON format."));
        } catch (final FungusException e) {
            handlerFungusError(new ResponseStatus(e.getFungusCode()));
            Log.e("StartupSDK", "Request Service Failed: " + e.getMessage());
        }
    }

    /**
     * Overrides must keep setServiceProperties first, because getPermissionName and the other
     * property getters read the loaded properties. The checks run in this order: load properties,
     * optional common parameters, live key, subclass validateApiParam, permission, then
     * connectivity. The first failure throws and the remaining checks are skipped.
     */
    protected void fungusValidate() throws FungusException {
        setServiceProperties();

        // Validate Fungus Params
        if (isValidateParam()) ValidateFungusParameter.validateFungusParams();
        // The live key is checked even when isValidateParam returns false.
        ValidateFungusParameter.validateLiveKey(FungusParameter.getLiveKey());
        validateApiParam();

        // Permission Verify
        if (!isPermissionAllow(getPermissionName())) {
            FungusCode.showErrorLog("Permission deny.");
            throw new FungusException(FungusCode.ERROR_CODE_90006);
        }
        // Internet Access Verify
        if (isCheckInternet()) {
            if (!FungusUtilities.isInternetEnable(_activity)) {
                FungusCode.showErrorLog("Can't access the internet.");
                throw new FungusException(FungusCode.ERROR_CODE_90107);
            }
        }
        
    }

    public String getCommandId() {
        return _commandId;
    }

    /**
     * Used only for URL_CUSTOM. The authentication URL already carries its own scheme and port, so
     * getPort and isSSL are not consulted there.
     */
    protected String getCustomUrl() {
        return FungusUrl.getAuthenUrl(getEnvironment());
    }

    protected String getEnvironment() {
        return ApiGwData.getInstance().getAppEnveronment();
    }

    protected abstract HashMap<String, String> getHeader() throws FungusException;

    protected String getHttpMethod() {
        return properties.httpMethod;
    }

    protected String getPermissionName() {
        return properties.permissionName;
    }

    protected int getPort() {
        return properties.getPort(getEnvironment());
    }

    protected String getPrefix() {
        return properties.urlPrefix;
    }

    protected String getQueryString() throws JSONException, FungusException {
        return "";
    }

    protected abstract String getRequestData() throws JSONException, FungusException;

    protected String getRequestTextFormat() {
        return properties.requestBodyFormat;
    }

    protected String getSdkVersion() {
        return properties.sdkVersion;
    }

    protected String getServiceName() {
        return properties.serviceName;
    }

    protected abstract FungusServiceProperties getServiceProperties();

    protected String getSuffix() {
        return properties.urlSuffix;
    }

    protected String getUrl() {
        final String environment = getEnvironment();
        Debugger.log("Environment: " + environment);
        Debugger.log("URL Type: " + getUrlType());
        // URL_CUSTOM: authentication URL, URL_HUMMUS: back-end URL, otherwise API URL
        if (getUrlType() == FungusServiceProperties.URL_CUSTOM) return getCustomUrl();
        else if (getUrlType() == FungusServiceProperties.URL_HUMMUS) return FungusUrl.getBackEndUrl(environment, getPort(), isSSL()) + getSuffix();
        else
            return FungusUrl.getUrl(environment, getPort(), isSSL()) + getPrefix() + getApiVersion() + getSuffix();

    }

    protected int getUrlType() {
        return properties.urlType;
    }

    protected abstract void handlerFungusError(ResponseStatus error);

    protected abstract void handlerServiceError(String errorResult);

    protected abstract void handlerSuccessed(String successResult);

    protected boolean isByPassSSL() {
        return properties.isByPassSsl;
    }

    protected boolean isCheckInternet() {
        return true;
    }

    protected boolean isOnline() {
        return Debugger.isOnline();
    }

    /**
     * Verify Permission is allow
     * 
     */
    protected boolean isPermissionAllow(final String permission) {
        boolean result = false;
        // The literal "Excepted Permission" skips the check. Any exception while reading the
        // authentication data counts as denied.
        if (permission.equals("Excepted Permission")) return true;
        try {
            result = ApiGwData.getInstance().getAuthenticationData().isPermissionAllow(permission);
        } catch (final Exception e) {
            result = false;
        }
        return result;

    }

    /**
     * Accepts both SUCCESS_CODE_20000 and SUCCESS_CODE_20001. isValidateApiGwResponseSuccessed is
     * stricter and sends SUCCESS_CODE_20001 to the error-header hook instead.
     */
    public boolean isResponseSuccessed(final String resultCode) {
        return resultCode.equals(FungusCode.SUCCESS_CODE_20000.getCode()) || resultCode.equals(FungusCode.SUCCESS_CODE_20001.getCode());
    }

    protected boolean isSSL() {
        return properties.isSSLConnection(getEnvironment());
    }

    protected boolean isSecure() {
        return properties.isEncryptRequestBody;
    }

    protected boolean isSessionExpired(final String errorResult) {
        return (new ResponseStatus(errorResult).equals(FungusCode.ERROR_CODE_40102.getCode()));
    }

    protected boolean isShowLoading() {
        return _isShowLoading;
    }

    /**
     * Default hooks: gateway JSON validation on, HTTP status checking off, parameter validation
     * on, and isCheckInternet on. Subclasses override them to change which checks fungusRequest
     * applies.
     */
    protected boolean isValidateApiGwResponse() {
        return true;
    }

    /**
     * Consulted only when gateway validation is off. Returning false, as this default does, sends
     * every such reply to handlerServiceError.
     */
    protected boolean isValidateApiSuccess(String response) throws FungusException {
        return false;
    }

    protected boolean isValidateHttpStatus() {
        return false;
    }

    protected boolean isValidateParam() {
        return true;
    }

    /**
     * Both header hooks are empty by default. A subclass may throw from either one to turn a reply
     * into a Fungus error.
     */
    protected void validateAndSetFungusHeaderError(final String hraderResult) throws FungusException {}

    protected void validateAndSetFungusHeaderSuccess(final String hraderResult) throws FungusException {}

    protected abstract void validateApiParam() throws FungusException;

    /**
     * Derives the id from the partner app name. getCommandId returns an empty string until this is
     * called.
     */
    public void setCommandId() {
        _commandId = FungusUtilities.getCommandId(FungusParameter.getPartnerAppName());
    }

    public void setShowLoading(final boolean isShowLoading) {
        this._isShowLoading = isShowLoading;
    }
}
