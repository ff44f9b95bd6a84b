/*
 * Checks SDK settings before use: validateFungusParams requires each configured value to be
 * non-empty, validateLiveKey rebuilds a key from the clientId and email and compares it with the
 * partner's key, and validateMsisdn checks a phone number's length and prefix. Failures throw
 * FungusException with a per-check code, and the first two methods read FungusParameter, so it
 * must be filled first.
 */
package th.co.zaltefen.fungus.utils;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.SdkEnvironment;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.security.Hashing;
import th.co.zaltefen.utils.Base64;
import th.co.zaltefen.utils.Hex;

public class ValidateFungusParameter {

	private static String TAG = "Validate";

	private static final int MIN_MSISDN_NUMBER = 10;
	private static final int MAX_MSISDN_NUMBER = 11;

	/**
	 * Matched against the whole string, and no part may hold an @, so a matching address always
	 * splits into exactly two parts.
	 */
	private static String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z.]+";
	
	public static void validateFungusParams() throws FungusException {
		String email = FungusParameter.getEmail();
		String clientId = FungusParameter.getClientId();
		String primeValue = FungusParameter.getprimeValue();
		String primitiveValue = FungusParameter.getPrimitiveValue();
		String backEndUrl = FungusParameter.getBackendUrl();
		String partnerAppName = FungusParameter.getPartnerAppName();
		String environment = ApiGwData.getInstance().getAppEnveronment();
		
		// Every value must be non-null, since isEmpty is called on each directly. All empty values
		// are logged before the single throw, so one call reports every missing setting.
		if(email.isEmpty() || clientId.isEmpty() || primeValue.isEmpty() || primitiveValue.isEmpty() || backEndUrl.isEmpty() || environment.isEmpty() || partnerAppName.isEmpty()){
			if (email.equals("")) {
				FungusCode.showErrorLog("Missing email.");
			}
			if (clientId.equals("")) {
				FungusCode.showErrorLog("Missing clientId.");
			}
			if (primeValue.equals("")) {
				FungusCode.showErrorLog("Missing Prime Value.");
			}
			if (primitiveValue.equals("")) {
				FungusCode.showErrorLog("Missing Primitive Value.");
			}
			if (backEndUrl.equals("")) {
				FungusCode.showErrorLog("Missing BackEnd URL.");
			}
			if (environment.equals("")) {
				FungusCode.showErrorLog("Missing App Environment.");
			}
			if (partnerAppName.equals("")) {
				FungusCode.showErrorLog("Missing App Name.");
			}
			throw new FungusException(FungusCode.ERROR_CODE_90001);
		}
	}
	
	/**
	 * Switches to production first, and a null key only logs and falls back to the emulator
	 * environment without throwing.
	 */
	public static void validateLiveKey (String liveKey) throws FungusException{
		SdkEnvironment.setProductionEnvironment();
		if(liveKey == null){
			FungusCode.showErrorLog("Live Key doesn't exist.");
			SdkEnvironment.setEmulatorEnvironment();
		} else {	
			
			String clientId = FungusParameter.getClientId();
			
			int digit= clientId.length();
			String deletedString1 = clientId.substring(0, digit/2);
		
			String deletedString2 = clientId.substring(digit/2, digit);
			
			String email = FungusParameter.getEmail();
			boolean emailFormat = email.matches(emailPattern);

			if (emailFormat) {  
				String serverEmail[] = email.split("@");
			
				// The two halves of the clientId are wrapped around the email domain
				String finalKey = ""+serverEmail[0]+"@"+deletedString1+serverEmail[1]+deletedString2;
				Debugger.log(TAG, "FinalKey Text: "+finalKey);
			
				byte[] finalKeySha256 = Hashing.getMessageSHA256(finalKey.getBytes());
				String finalKeySha256HexStr = Hex.getHexString(finalKeySha256);
				Debugger.log(TAG, "FinalKey SHA-256 Hex: "+finalKeySha256HexStr);
			
				String liveKeySha256Base64 = Base64.encodeBytes(finalKeySha256);
				Debugger.log(TAG, "FinalKey SHA-256 Base64: "+liveKeySha256Base64);
			
				Debugger.logD(TAG, "WebPortal Key: "+liveKeySha256Base64);
				Debugger.logD(TAG, "Partner Key: "+liveKey);
			
				// The expected key is the Base64 of the SHA-256 of that string; only it is
				// trimmed, so whitespace around the partner's key makes the check fail.
				if (!liveKeySha256Base64.trim().equals(liveKey)) {
					FungusCode.showErrorLog("Incorrect clientId or email.");
					throw new FungusException(FungusCode.ERROR_CODE_90002);
				}
			} else {
				FungusCode.showErrorLog("Invalid email address.");
				throw new FungusException(FungusCode.ERROR_CODE_90002);
			}
		}
	}
	
	public static void validateMsisdn(String msisdn) throws FungusException {
		if (msisdn.isEmpty()) {
			throw new FungusException(FungusCode.ERROR_CODE_90003);
		}

		Debugger.logD("msisdn: " + msisdn + " / "
				+ msisdn.length() + " / ");
		// The length must be 10 or 11 and the number must start with "0" or "66"; the length test
		// runs first, so substring only runs on strings long enough for it. "0812345678" and
		// "66812345678" pass, "812345678" fails.
		if (!((msisdn.length() >= MIN_MSISDN_NUMBER) && (msisdn
				.length() <= MAX_MSISDN_NUMBER))
				|| (!(msisdn.substring(0, 1).equals("0")) && !(msisdn
						.substring(0, 2).equals("66")))) {
			throw new FungusException(FungusCode.ERROR_CODE_90004);
		}
	}

}
