/*
 * Holds one access token, set only by the constructor, passed to keep-alive and logout requests.
 */
package th.co.zaltefen.fungus.api.authentication;

public final class AuthenParameters {
	private String accessToken = "";

	public AuthenParameters(String accessToken) {
		// A null argument is stored as given and replaces the empty-string default.
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
