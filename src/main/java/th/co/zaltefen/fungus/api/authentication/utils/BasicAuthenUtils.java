/*
 * Converts between LoginSession and AppAuthenResponse by copying the same seven fields, token, id
 * value, id type, private id, expiry, new-private-id flag and credential, in the same order each
 * way.
 */
package th.co.zaltefen.fungus.api.authentication.utils;

import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.data.LoginSession;

/**
 * Turns a login session into the response for the partner app, and back.
 */
public class BasicAuthenUtils {

	public static AppAuthenResponse getAppAuthenResponseFromLoginSession(LoginSession s) {
		return new AppAuthenResponse(s.getAccessToken(), s.getIdValue(), s.getIdType(), s.getPrivateId(),
				s.getExpireIn(), s.newPrivateIdFlag(), s.getCredential());
	}

	public static LoginSession getLoginSessionFormAppAuthenResponse(AppAuthenResponse r) {
		return new LoginSession(r.getAccessToken(), r.getIdValue(), r.getIdType(), r.getPrivateId(),
				r.getExpireIn(), r.newPrivateIdFlag(), r.getCredential());
	}
}
