/*
 * Decides whether an API may be called and whether the caller must log in again before calling it.
 * Each object wraps the permission entry for one API name, taken from the current FungusParameter
 * instance. Its level is the secure level times ten plus the API level. Two static high-water
 * marks, one for secure level 9 and one for every other level, record the highest level already
 * reached. isRequireLogin compares against them, setCurrentPermissionLevel raises them, and
 * clearPermission zeroes both.
 */
package th.co.zaltefen.fungus.data;

import th.co.zaltefen.fungus.admin.Debugger;

public class FungusPermissionManagement {

	public static final byte API_DENY = 0;
	public static final byte LOGIN_NONE = 1;
	public static final byte LOGIN_ANY = 2;
	public static final byte LOGIN_PASSWORD = 3;
	public static final byte LOGIN_OTP = 4;
	public static final byte LOGIN_PIN = 5;

	private FungusPermission permission;

	private final int SPECIAL_SECURE_LEVEL = 9;

	private static int currentPermissionLevel = 0;
	private static int currentSpecialPermissionLevel = 0;

	/**
	 * If the name is absent, permission stays null and the getters below fall back to 0 or an
	 * empty string.
	 */
	public FungusPermissionManagement(String apiName) {
		try {
			permission = FungusParameter.getInstance().getPermissionList().get(apiName);
		} catch (Exception e) {
			Debugger.logE(getClass().getName(), "Permission list not exist.");
		}
	}

	public static void clearPermission() {
		currentPermissionLevel = 0;
		currentSpecialPermissionLevel = 0;
	}

	private int getPermissionLevel() {
		int level = 0;
		try {
			// Example: secure level 2 and API level 3 give 23, so a recorded level of 23 or more
			// needs no new login.
			level = getSecurityLevel() * 10 + getApiLevel();
		} catch (Exception e) {}
		return level;
	}

	private int getSecurityLevel() {
		int secure = 0;
		try {
			secure = Integer.parseInt(permission.getSecureLevel());
		} catch (Exception e) {}
		return secure;
	}
	
	private boolean isSpecialSecureGroup() {
		return getSecurityLevel() == SPECIAL_SECURE_LEVEL;
	}

	public int getApiLevel() {
		int level = 0;
		try {
			level = Integer.parseInt(permission.getApiLevel());
		} catch (Exception e) {}
		return level;
	}

	public String getApiName() {
		String apiName = "";
		try {
			apiName = permission.getApiName();
		} catch (Exception e) {}
		return apiName;
	}

	/**
	 * For Some Services
	 * @return (true) If can call the service.
	 */
	public boolean isApiAllow() {
		boolean allow = false;
		if (permission != null) {
			int level = getApiLevel();
			// An API level that does not parse also reads as 0 and is denied.
			if (level != API_DENY) {//Allow
				allow = true;
			}
		}
		return allow;
	}

	/**
	 * For Login & Logout
	 * @return (true) If need login
	 */
	public boolean isRequireLogin() {
		boolean result = false;
		int level = getApiLevel();
		// With no permission entry both levels are 0, so 0 < 0 fails and no login is requested.
		if (level != LOGIN_NONE) {
			if (isSpecialSecureGroup()) {
				Debugger.log(getClass().getName(), "Permission Level: " + currentSpecialPermissionLevel + " / " + getPermissionLevel());
				if (currentSpecialPermissionLevel < getPermissionLevel()) {
					result = true;
				}
			} else {
				Debugger.log(getClass().getName(), "Permission Level: " + currentPermissionLevel + " / " + getPermissionLevel());
				if (currentPermissionLevel < getPermissionLevel()) {
					result = true;
				}	 
			}
		}
		return result;
	}

	public void setCurrentPermissionLevel() {
		try {
			if (isSpecialSecureGroup()) {
				// Only raises the mark and never lowers it; only clearPermission resets it.
				if (currentSpecialPermissionLevel < getPermissionLevel()) {
					currentSpecialPermissionLevel = getPermissionLevel();
				}
			} else {
				if (currentPermissionLevel < getPermissionLevel()) {
					currentPermissionLevel = getPermissionLevel();
				}
			}
		} catch (Exception e) {}
	}

}
