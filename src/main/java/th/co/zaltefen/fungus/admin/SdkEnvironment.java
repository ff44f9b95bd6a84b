package th.co.zaltefen.fungus.admin;

/**
 * Production or emulator environment of the SDK. validateLiveKey sets it on each request: no live
 * key puts the SDK in the emulator, where no service goes to the network.
 */
public final class SdkEnvironment {

	private static boolean production = false;

	public static void setProductionEnvironment() {
		production = true;
	}

	public static void setEmulatorEnvironment() {
		production = false;
	}

	public static boolean isProduction() {
		return production;
	}
}
