/*
 * Holds one process-wide set of key material in static fields and wraps the Encryption library for
 * byte and UTF-8 string round trips. createFungusKeyAES must run first. It hashes a secret, splits
 * the digest into separate decrypt and encrypt keys, and stores the initial vector. Every later
 * encrypt or decrypt call uses whatever it last stored.
 */
package th.co.zaltefen.fungus.security;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.security.Encryption;
import th.co.zaltefen.security.Hashing;
import th.co.zaltefen.utils.Hex;

public final class FungusSecurity {

	private static final String TAG = "FungusSecurity";

	private static final String LOG_NO_ENCRYPT = "Not Encrypt";

	public static final boolean SECURITY = true;

	/**
	 * Static, so a later createFungusKeyAES call replaces the keys for every caller in the
	 * process.
	 */
	private static byte[] encryptKey;
	private static byte[] decryptKey;
	private static byte[] initialVector;

	public static void checkKey() {
		Debugger.logD("Encrypt Key: " + (encryptKey == null ? 0 : encryptKey.length) + " bytes");
		Debugger.logD("Decrypt Key: " + (decryptKey == null ? 0 : decryptKey.length) + " bytes");
		Debugger.logD("Initial Vector: " + Hex.getHexString(initialVector));
	}

	@SuppressLint("DefaultLocale")
	public static boolean createFungusKeyAES(byte[] secretKey, byte[] initialVector) {
		try {
			byte[] key = Hashing.getMessageSHA512(secretKey);
			Debugger.logI("Fungus SecretKey", "length / " + Hex.getHexString(key).length());

			int offset = 0;
			// For a 64-byte digest size is 32, so indexes 0 to 31 fill decryptKey and 32 to 63
			// fill encryptKey. With an odd length the second half has one byte more than
			// encryptKey holds, the index overflows, and the catch returns false.
			int size = key.length / 2;
			encryptKey = new byte[size];// 32 bytes = 256 bits
			decryptKey = new byte[size];// 32 bytes = 256 bits
			// Keeps the caller's array itself rather than a copy, so later changes to it change
			// the IV used here.
			FungusSecurity.initialVector = initialVector;
			int encryptStart = 0;
			int decryptStart = 0;
			// first half of the hash is the decrypt key, second half the encrypt key
			for (int i = 0; i < key.length; i++) {
				if (i < (offset + size)) {
					decryptKey[decryptStart] = key[i];
					decryptStart++;
				} else {
					encryptKey[encryptStart] = key[i];
					encryptStart++;
				}
			}

			checkKey();

			return true;

		} catch (Exception ex) {
			Debugger.logE("Initial AES key failed.");
			return false;
		}
	}

	public static byte[] getDecryptData(byte[] cipher) {
		return Encryption.getDecryptString(cipher, decryptKey, initialVector);
	}

	public static byte[] getEncryptData(String str) {

		byte[] strByte;
		try {
			strByte = str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// The fallback encodes with the platform default charset.
			strByte = str.getBytes();
		}

		return Encryption.getEncryptString(strByte, encryptKey, initialVector);
	}

	public static String getFungusDecryptData(byte[] cipher) {

		Debugger.log(TAG, "Cipher: " + Hex.getHexString(cipher));

		byte[] decryptByte = Encryption.getDecryptString(cipher, decryptKey, initialVector);
		String decryptString;
		// A null result from the library becomes an empty string instead of being passed on.
		if (decryptByte == null) {
			decryptString = "";
		} else {
			try {
				decryptString = new String(decryptByte, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				decryptString = new String(decryptByte);
			}
		}

		return decryptString;
	}

	/**
	 * Null when the body cannot be encrypted, so it is never sent plain in place of the cipher.
	 */
	public static byte[] getFungusEncryptData(String str, boolean security) {

		// When Debugger reports offline, encryption is skipped whatever the caller passed in.
		if (!Debugger.isOnline()) {
			security = false;
			Debugger.log(TAG, LOG_NO_ENCRYPT);
		}

		byte[] body = null;

		if (security) {

			byte[] strByte;
			try {
				strByte = str.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				strByte = str.getBytes();
			}

			body = Encryption.getEncryptString(strByte, encryptKey, initialVector);

		} else {
			// Plain bytes use the platform default charset, not the UTF-8 used on the encrypted
			// path.
			body = str.getBytes();
		}

		return body;
	}

}
