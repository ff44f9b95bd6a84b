/*
 * Holds the gateway header values of one session as plain strings that start as "" rather than
 * null. ApiGwData keeps one instance, and clearSession replaces it with a new one rather than
 * resetting these fields.
 */
package th.co.zaltefen.fungus.data;

/**
 * The gateway headers of the session; every value is "" until set.
 */
public class FungusHeader {

	private String msisdn = "";
	private String cookie = "";
	private String app = "";
	private String userId = "";
	private String sessionId = "";
	private String accessToken = "";
	private String requester = "";

	public String getApp() {
		return app;
	}

	public String getCookie() {
		return cookie;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public String getRequester() {
		return requester;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getUserId() {
		return userId;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
