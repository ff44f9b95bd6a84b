package th.co.zaltefen.fungus.data;

import java.io.Serializable;

/**
 * serialVersionUID must stay unchanged, or sessions serialized earlier can no longer be read back.
 */
public class LoginSession implements Serializable {

	private static final long serialVersionUID = 2433197306089123404L;

	protected String accessToken = "";
	protected String idType = "";
	protected String idValue = "";
	protected String privateId = "";
	protected String credential = "";

	protected int expireIn;
	protected boolean newPrivateIdFlag;

	public LoginSession() {}

	public LoginSession(String accessToken, String otherId, String otherIdType, String privateId, int expireIn, boolean newPrivateIdFlag, String credential) {

		this.accessToken = accessToken;
		this.idValue = otherId;
		this.idType = otherIdType;
		this.privateId = privateId;
		this.expireIn = expireIn;
		this.newPrivateIdFlag = newPrivateIdFlag;
		this.credential = credential;

	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getCredential() {
		return this.credential;
	}

	/**
	 * Time to expire
	 * @return
	 */
	public int getExpireIn() {
		return expireIn;
	}

	/**
	 * Maps E.164 ids to "0" or "3" and "fbbid" (any case) to "3". Any other type is returned
	 * unchanged. idType must not be null here.
	 */
	public String getIdType() {

		String mobile = "0";
		String fbid = "3";

		if (idType.equals("E.164")) {
			// ids of at least 10 digits are typed by their prefix: 66x is mobile, 88x is fbb id
			if (idValue.length() >= 10) {
				// Checks the first two characters, e.g. "66812345678" gives "0". An E.164 id
				// shorter than 10 or with another prefix also gives "0".
				String msisdnPrefix = idValue.substring(0, 2);
				if (msisdnPrefix.equals("66")) {
					return mobile;
				} else if (msisdnPrefix.equals("88")) {
					return fbid;
				}
			}
			return mobile;

		} else if (idType.toLowerCase().equals("fbbid")) {
			return fbid;
		}
		return idType;

	}

	/**
	 * Removes the @playbox domain suffix from the id value
	 * @return
	 */
	public String getIdValue() {
		try {
			if (idValue.indexOf("@playbox") != -1) {
				return idValue.substring(0, idValue.indexOf("@playbox"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return idValue;
	}

	public String getPrivateId() {
		return privateId;
	}

	/**
	 * short hand function to check if there is a change in privatedId or not
	 * @return
	 */
	public boolean newPrivateIdFlag() {
		return newPrivateIdFlag;
	}

	@Override
	public String toString() {
		// Prints the raw idType and idValue, not the mapped values from the getters.
		return String.format("accessToken:%s, idType:%s, privateId:%s, idValue:%s, expireIn:%d, newPrivateIdFlag%b, credential:%s", accessToken, idType, privateId, idValue, expireIn, newPrivateIdFlag, credential);
	}

}
