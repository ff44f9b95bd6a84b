package th.co.zaltefen.fungus.admin;

/**
 * Interim switches of the SDK.
 */
public final class Interim {

	/**
	 * The interim test switch, off: logins follow the rule and send the caller's ids.
	 */
	public static boolean isForTestKiwiWatch() {
		return false;
	}
}
