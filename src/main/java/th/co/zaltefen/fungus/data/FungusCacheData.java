package th.co.zaltefen.fungus.data;

/**
 * The cached login session of this process, with its expiry time and the first-login flag.
 */
public final class FungusCacheData {

	private static FungusCacheData _instance;

	private LoginSession loginSession = new LoginSession();
	/** Epoch milliseconds. */
	private long lastExpireIn = 0;
	private boolean firstTimeLogin = true;

	public static synchronized FungusCacheData getInstance() {
		if (_instance == null) _instance = new FungusCacheData();
		return _instance;
	}

	/**
	 * True once the cached expiry time lies before now.
	 */
	public static boolean isAccessTokenExpire() {
		return getInstance().getLastExpireIn() < System.currentTimeMillis();
	}

	/**
	 * Drops the session and its expiry; the first-login flag stays.
	 */
	public void clearLoginData() {
		loginSession = new LoginSession();
		lastExpireIn = 0;
	}

	public long getLastExpireIn() {
		return lastExpireIn;
	}

	/**
	 * Never null: an empty session until a login sets one.
	 */
	public LoginSession getLoginSession() {
		return loginSession;
	}

	public boolean isFirstTimeLogin() {
		return firstTimeLogin;
	}

	public void setFirstTimeLogin(boolean firstTimeLogin) {
		this.firstTimeLogin = firstTimeLogin;
	}

	public void setLastExpireIn(long lastExpireIn) {
		this.lastExpireIn = lastExpireIn;
	}

	public void setLoginSession(LoginSession loginSession) {
		this.loginSession = loginSession == null ? new LoginSession() : loginSession;
	}
}
