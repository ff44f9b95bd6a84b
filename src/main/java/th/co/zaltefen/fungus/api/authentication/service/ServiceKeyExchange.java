/*
 * Sends the device's Diffie-Hellman public key in a keyExchange body, then derives the shared
 * secret from the gateway's public key and creates the AES key with the returned initial vector.
 * The key pair is set up in validateApiParam from the configured prime and primitive root. A
 * failure there, a null secret or a failed AES creation each end as 90005 with the key-generation
 * message. On success the secret and vector are stored in ApiGwData before the response reaches
 * the caller.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;

import java.util.HashMap;

import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.KeyExchangeResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusMessage;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.security.FungusSecurity;
import th.co.zaltefen.security.KeyExchange;

/**
 * Diffie-Hellman key exchange with the gateway over the configured prime and primitive root. The
 * shared secret becomes the session's AES key, so the bodies that follow are encrypted.
 */
public class ServiceKeyExchange extends AuthenService<KeyExchangeResponse> {

	/**
	 * One key pair per service object; the public key sent and the secret derived from the answer
	 * come from this same instance.
	 */
	private final KeyExchange keyExchange = new KeyExchange();

	public ServiceKeyExchange(Activity activity, ICallbackService<KeyExchangeResponse> callback) {
		super(activity, callback);
	}

	@Override
	protected HashMap<String, String> getHeader() {
		// Only the session id and SDK version are sent; unlike getSessionHeader there is no
		// cookie, user id or access token.
		HashMap<String, String> header = new HashMap<String, String>();
		header.put(StartUpParameter.ServiceHeader.SESSION_ID.getName(), ApiGwData.getInstance().getFungusHeader().getSessionId());
		header.put(StartUpParameter.ServiceHeader.SDK_VERSION.getName(), getSdkVersion());
		return header;
	}

	@Override
	protected String getRequestData() {
		FungusRequestPackage frp = getRequestPackage("keyExchange");
		frp.addParameter(StartUpParameter.ServiceRequestTag.PUBLIC_KEY.getName(), keyExchange.getPublicKey());
		return frp.getFullPackage();
	}

	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen.getServiceProperties(PropertiesApiAuthen.SERVICE_KEY_EXCHANGE);
	}

	@Override
	protected void validateApiParam() throws FungusException {
		// The public key added to the body comes from this initialisation; an empty key is refused
		// as well as a reported failure.
		if (!keyExchange.isInitialKeySuccessed(FungusParameter.getprimeValue(), FungusParameter.getPrimitiveValue())
				|| keyExchange.getPublicKey().isEmpty()) {
			throw new FungusException(FungusCode.ERROR_CODE_90005, FungusMessage.MSG_GENERATE_KEY_FAILED);
		}
	}

	@Override
	protected KeyExchangeResponse parseResponse(String data) throws FungusException {
		KeyExchangeResponse response = new KeyExchangeResponse(data);
		response.logParameters();
		// Combines the gateway's public key with this instance's key pair; null means no secret
		// could be derived.
		byte[] secretKey = keyExchange.getDHKeyExchanges(response.getPublicKey());
		// The null check comes first, so createFungusKeyAES is never handed a null secret; the
		// vector is passed as its string's bytes.
		if (secretKey == null
				|| !FungusSecurity.createFungusKeyAES(secretKey, response.getInitialVector().getBytes())) {
			throw new FungusException(FungusCode.ERROR_CODE_90005, FungusMessage.MSG_GENERATE_KEY_FAILED);
		}
		// Reached only after the AES key was created, so a failed exchange leaves the key data in
		// ApiGwData as it was.
		ApiGwData.getInstance().setApiGwKey(secretKey, response.getInitialVector());
		return response;
	}
}
