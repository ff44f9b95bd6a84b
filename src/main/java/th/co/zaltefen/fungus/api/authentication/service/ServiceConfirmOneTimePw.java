/*
 * Confirms a one-time password. Before sending, the parameters are checked: the object must exist
 * and the access token, MSISDN, OTP and transaction id must all be non-empty, or 90003 is thrown.
 * The request carries the shared header values plus the parameter's access token. Its
 * "confirmOneTimePw" body holds the converted MSISDN, transaction id, OTP and service name.
 * Because API-level success checks are turned off, every response body is parsed here into
 * ConfirmOtpResponse. Code "000" with a transaction id succeeds, and other codes are mapped
 * through ErrorMapping to a ResponseStatus for the error callback.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.config.ErrorMapping;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.ConfirmOtpParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.ConfirmOtpResponse;
import th.co.zaltefen.fungus.api.authentication.utils.OtpUtils;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.exception.FungusException;

public class ServiceConfirmOneTimePw extends APIGWCoreService {

	private static final String TAG = "ServiceConfirmOneTimePw";
	/**
	 * Sent as the service name when the parameter's service is empty.
	 */
	private final String DEFAULT_VALUE_SERVICE = "apiGWB2CService";
	private ConfirmOtpParameters serviceParam;
	private ICallbackService<ConfirmOtpResponse> _callback;

	public ServiceConfirmOneTimePw(Activity activity,
			ConfirmOtpParameters param,
			ICallbackService<ConfirmOtpResponse> callback) {
		super(activity);
		_callback = callback;
		serviceParam = param;
	}

	/**
	 * Turns a parse failure into a FungusException with 90005, so callers handle one exception
	 * type.
	 */
	private ConfirmOtpResponse getConfirmOtpResponse(String dataJson)
			throws FungusException {
		try {
			return new ConfirmOtpResponse(dataJson);
		} catch (JSONException e) {
			Debugger.logE(TAG, "Parsing confirmOtpResponse error: "
					+ e.getMessage());
			throw new FungusException(FungusCode.ERROR_CODE_90005);
		}
	}

	/**
	 * Maps the server's result code and message onto a ResponseStatus for the error callback.
	 */
	private ResponseStatus getMappingResponseStatus(
			ConfirmOtpResponse confirmOtpResponse) {
		return ErrorMapping.mappingErrorServiceConfirmOtp(
				confirmOtpResponse.getResultCode(),
				confirmOtpResponse.getMessage());
	}

	@Override
	public HashMap<String, String> getHeader() throws FungusException {
		// The command id is regenerated each time headers are built.
		setCommandId();
		HashMap<String, String> header = new HashMap<String, String>();
		header.put(StartUpParameter.ServiceHeader.COOKIE.getName(), ApiGwData.getInstance()
				.getFungusHeader().getCookie());
		header.put(StartUpParameter.ServiceHeader.SESSION_ID.getName(), ApiGwData.getInstance()
				.getFungusHeader().getSessionId());
		header.put(StartUpParameter.ServiceHeader.APP.getName(), ApiGwData.getInstance()
				.getFungusHeader().getApp());
		header.put(StartUpParameter.ServiceHeader.USER_ID.getName(), ApiGwData.getInstance()
				.getFungusHeader().getUserId());

		header.put(StartUpParameter.ServiceHeader.REQUEST.getName(), ApiGwData.getInstance()
				.getFungusHeader().getRequester());

		// The access token comes from this call's parameters, not from the shared header.
		header.put(StartUpParameter.ServiceHeader.ACCESS_TOKEN.getName(),
				serviceParam.getAccessToken());

		return header;
	}

	@Override
	public String getRequestData() throws FungusException {
		FungusRequestPackage frp = new FungusRequestPackage(
				FungusRequestPackage.DataFormat.JSON, "confirmOneTimePw");

		// For example, an empty service gives "apiGWB2CService", and "abc" is sent unchanged.
		String service = serviceParam.getService().isEmpty() ? DEFAULT_VALUE_SERVICE
				: serviceParam.getService();

		frp.addParameter(StartUpParameter.ServiceRequestTag.MSISDN.getName(),
				OtpUtils.convertMSISDN(serviceParam.getMsisdn()));
		frp.addParameter(StartUpParameter.ServiceRequestTag.OTP_TRANSACTION_ID.getName(),
				serviceParam.getTransactionId());
		frp.addParameter(StartUpParameter.ServiceRequestTag.OTP_PASSWORD.getName(),
				serviceParam.getOtpPw());
		frp.addParameter(StartUpParameter.ServiceRequestTag.SERVICE.getName(), service);

		return frp.getFullPackage();
	}

	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen.getServiceProperties(PropertiesApiAuthen.SERVICE_CONFIRM_OTP);
	}

	@Override
	public void handlerFungusError(ResponseStatus responseStatus) {
		// Errors go straight to the callback with no extra logging.
		_callback.callbackServiceError(responseStatus);
	}

	@Override
	public void handlerServiceError(String errorJson) {
		ConfirmOtpResponse confirmOtpResponse;
		try {
			// Error bodies are parsed the same way as success bodies; if parsing fails, 90005 is
			// reported instead.
			confirmOtpResponse = getConfirmOtpResponse(errorJson);
			ResponseStatus responseStatus = getMappingResponseStatus(confirmOtpResponse);
			handlerFungusError(responseStatus);
		} catch (FungusException e) {
			handlerFungusError(new ResponseStatus(
					FungusCode.ERROR_CODE_90005));
		}

	}

	@Override
	public void handlerSuccessed(String response) {
		ConfirmOtpResponse confirmOtpResponse;
		try {
			confirmOtpResponse = getConfirmOtpResponse(response);
			// Code "000" alone is not enough: an empty transaction id is still treated as 90005.
			if (confirmOtpResponse.getResultCode().equals("000")) {
				if (confirmOtpResponse.getTransactionId().isEmpty()) {
					handlerFungusError(new ResponseStatus(
							FungusCode.ERROR_CODE_90005));
				} else {
					_callback.callbackServiceSuccessed(confirmOtpResponse);
				}
			} else {
				// Any code other than "000" becomes a mapped error.
				handlerFungusError(getMappingResponseStatus(confirmOtpResponse));
			}
		} catch (FungusException e) {
			handlerFungusError(new ResponseStatus(
					FungusCode.ERROR_CODE_90005));
		}

	}

	@Override
	protected void validateApiParam() throws FungusException {

		// A null parameter object is rejected before any getter is called. The getters below must
		// return non-null strings, because isEmpty is called on each.
		if (serviceParam == null) {
			FungusCode.showErrorLog("ConfirmOtpParameters is null.");
			throw new FungusException(FungusCode.ERROR_CODE_90003);
		}

		String accessToken = serviceParam.getAccessToken();
		String msisdn = serviceParam.getMsisdn();
		String otpPw = serviceParam.getOtpPw();
		String transactionId = serviceParam.getTransactionId();

		if (accessToken.isEmpty() || msisdn.isEmpty() || otpPw.isEmpty()
				|| transactionId.isEmpty()) {

			// Every missing field is logged before the single throw. For example, empty msisdn and
			// otp give two log lines and then one 90003.
			if (accessToken.isEmpty()) {
				FungusCode.showErrorLog("missing 'accessToken' parameters.");
			}
			if (msisdn.isEmpty()) {
				FungusCode.showErrorLog("missing 'msisdn' parameters.");
			}
			if (otpPw.isEmpty()) {
				FungusCode.showErrorLog("missing 'otp' parameters.");
			}
			if (transactionId.isEmpty()) {
				FungusCode.showErrorLog("missing 'transactionId' parameters.");
			}

			throw new FungusException(FungusCode.ERROR_CODE_90003);
		}
	}

	@Override
	protected boolean isValidateApiGwResponse() {
		// This and isValidateApiSuccess returning true turn the general checks off, so
		// handlerSuccessed does its own result-code check.
		return false;
	}

	@Override
	protected boolean isValidateApiSuccess(String response)
			throws FungusException {
		return true;
	}

}
