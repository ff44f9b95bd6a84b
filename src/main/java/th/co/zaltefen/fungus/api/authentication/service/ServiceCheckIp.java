/*
 * Looks up the caller's forwarded IP address. It sends an empty request with no headers or query
 * string to an environment-specific base URL plus the service suffix. The header step reads
 * X-FORWARDED-FOR from the response headers and rejects an empty or unparsable value with 90005.
 * That value is kept on the instance, and the success handler pairs it with the body in a
 * CheckIpResponse. Only result code 20000 reaches the success callback; every other outcome goes
 * to the error callback.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;

import java.util.HashMap;
import java.util.ResourceBundle;

import org.json.JSONException;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckIpResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.APIGWConfig;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.utils.JSONParser;

public class ServiceCheckIp extends APIGWCoreService {

	private ICallbackService<CheckIpResponse> _callback;

	/**
	 * Filled by validateAndSetFungusHeaderSuccess and passed into CheckIpResponse by
	 * handlerSuccessed; it stays empty if the header step has not run.
	 */
	private String forwardedFor = "";

	public ServiceCheckIp(Activity activity,
			ICallbackService<CheckIpResponse> callback) {
		super(activity);
		_callback = callback;
	}

	private String getUrlfromResource() {

		Debugger.logE("initialApplication !!");

		// Loaded on each call; ResourceBundle.getBundle throws MissingResourceException when the
		// bundle is absent, as getString does for a missing key.
		ResourceBundle bundle = ResourceBundle
				.getBundle("resource.bundle");
		String baseUrl = "";
		String environment = getEnvironment();
		// Production reads url_prod, while IOT and internal both read url_iot. Load test uses
		// plain HTTP with the test port, and any other environment leaves the base empty, so the
		// URL is just the suffix.
		if (environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_PRODUCTION.getName()))
			baseUrl = bundle.getString("url_prod");
		else if (environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_IOT.getName()))
			baseUrl = bundle.getString("url_iot");
		else if (environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_INTERNAL.getName()))
			baseUrl = bundle.getString("url_iot");
		else if (environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_LOADTEST.getName()))
			baseUrl = "http://10.104.240.172:"
					+ FungusParameter.getPortTest();

		Debugger.logE("ResourceBundle url: " + baseUrl);

		return baseUrl;

	}

	@Override
	public String getCustomUrl() {
		return getUrlfromResource() + getSuffix();
	}

	@Override
	protected HashMap<String, String> getHeader() throws FungusException {
		// This call sends no headers of its own.
		return new HashMap<String, String>();
	}

	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen
				.getServiceProperties(PropertiesApiAuthen.SERVICE_CHECK_IP);
	}

	@Override
	protected void validateApiParam() throws FungusException {
	}

	@Override
	protected String getRequestData() throws FungusException {
		return "";
	}

	@Override
	protected String getQueryString() throws JSONException, FungusException {
		return "";
	}

	@Override
	protected void handlerFungusError(ResponseStatus response) {
		FungusLog.addLog("!!!!!!!!!!!!!!!! Error: "
				+ response.getResultCode() + ": "
				+ response.getDeveloperMessage() + " !!!!!!!!!!!!!!!!!!");
		FungusCode.showErrorLog(FungusLog.getLog());
		_callback.callbackServiceError(response);
	}

	@Override
	protected boolean isShowLoading() {
		return false;
	}

	@Override
	protected void handlerServiceError(String jsonError) {

		ResponseStatus response = new ResponseStatus(jsonError);
		handlerFungusError(response);

	}

	@Override
	protected void handlerSuccessed(String data) {

		try {

			CheckIpResponse checkIpResponse = new CheckIpResponse(data,
					forwardedFor);

			// Only code 20000 counts as success. Any other code sends the same body through
			// handlerServiceError, which parses it as a ResponseStatus.
			if (checkIpResponse.getResultCode().equals(
					FungusCode.SUCCESS_CODE_20000.getCode())) {

				_callback.callbackServiceSuccessed(checkIpResponse);

			} else {

				handlerServiceError(data);
			}

		} catch (JSONException e) {
			Debugger.logE(e.getMessage());
			// A JSON failure is reported as 90005, while a FungusException keeps its own code.
			handlerFungusError(new ResponseStatus(
					FungusCode.ERROR_CODE_90005));

		} catch (FungusException e) {
			Debugger.logE(e.getMessage());
			handlerFungusError(new ResponseStatus(e.getFungusCode()));
		}

	}

	@Override
	protected void validateAndSetFungusHeaderSuccess(String dataResponse)
			throws FungusException {

		try {
			JSONParser respJSON = new JSONParser(dataResponse);

			// The header name is matched exactly as written here, and an empty value is rejected
			// just like a parse failure.
			forwardedFor = respJSON.getString("X-FORWARDED-FOR");

			if (forwardedFor.isEmpty()) {
				Debugger.logE("Madatory header are missed.");
				throw new FungusException(FungusCode.ERROR_CODE_90005);
				
			}

		} catch (JSONException e) {
			Debugger.logE("Madatory header are missed.");
			throw new FungusException(FungusCode.ERROR_CODE_90005);
		}

	}
}
