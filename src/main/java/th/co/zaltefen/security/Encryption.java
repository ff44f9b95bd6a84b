/*
 * Runs AES in CBC mode with PKCS5 padding in both directions; the caller supplies the key and IV,
 * and the two methods differ only in cipher mode. Neither throws: each failure is logged under its
 * exception type and yields null, so callers must check the result.
 */
package th.co.zaltefen.security;

import android.annotation.SuppressLint;
import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption providing function
 */
public class Encryption {

    /**
     * Used both as the Cipher transformation and as the SecretKeySpec algorithm name.
     */
    private static final String ALGORITHM_AES = "AES/CBC/PKCS5Padding";

    /**
     * Decrypt input encrypted byte[] with AES algorithm
     *
     * @param encryptMsgByte input encrypted byte[] to be decrypted
     * @param aesKey         AES algorithm key
     * @param aesIV          AES algorithm initial vector
     * @return Decrypted byte[], or null when decryption fails
     */
    public static byte[] getDecryptString(byte[] encryptMsgByte, byte[] aesKey, byte[] aesIV) {
        // Stays null unless doFinal completes, which is how every caught failure reaches the
        // caller.
        byte[] finalBytes = null;

        SecretKeySpec skeySpec;
        try {
            // The key must be 16, 24 or 32 bytes, or init raises InvalidKeyException.
            skeySpec = new SecretKeySpec(aesKey, ALGORITHM_AES);
            // CBC needs a 16-byte IV; any other length fails init with
            // InvalidAlgorithmParameterException.
            IvParameterSpec IV = new IvParameterSpec(aesIV);
            Cipher cipher = Cipher.getInstance(ALGORITHM_AES);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, IV);
            // Input whose length is not a multiple of 16 gives IllegalBlockSizeException, and a
            // wrong key or IV usually surfaces as BadPaddingException.
            finalBytes = cipher.doFinal(encryptMsgByte);
        } catch (NoSuchAlgorithmException e) {
            Log.e("Decrypt", "NoSuchAlgorithmException: " + e.getMessage());
        } catch (NoSuchPaddingException e) {
            Log.e("Decrypt", "NoSuchPaddingException: " + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            Log.e("Decrypt", "IllegalBlockSizeException: " + e.getMessage());
        } catch (BadPaddingException e) {
            Log.e("Decrypt", "BadPaddingException: " + e.getMessage());
        } catch (InvalidKeyException e) {
            Log.e("Decrypt", "InvalidKeyException: " + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            Log.e("Decrypt", "InvalidAlgorithmParameterException: " + e.getMessage());
        }catch (Exception e) {
            Log.e("Decrypt", "Exception: " + e.getMessage());
        }
        return finalBytes;
    }

    /**
     * Encrypt input byte[] with AES algorithm
     *
     * @param encryptMsgByte input byte[] to be encrypted
     * @param aesKey         AES algorithm key
     * @param aesIV          AES algorithm initial vector
     * @return Encrypted byte[], or null when encryption fails
     */
    @SuppressLint("TrulyRandom")
    public static byte[] getEncryptString(byte[] encryptMsgByte, byte[] aesKey, byte[] aesIV) {
        byte[] finalBytes = null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(aesKey, ALGORITHM_AES);
            IvParameterSpec IV = new IvParameterSpec(aesIV);
            Cipher cipher = Cipher.getInstance(ALGORITHM_AES);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, IV);
            // Output is padded up to the next multiple of 16, with a full block added when the
            // input already aligns: 20 bytes become 32, 16 bytes become 32, and 0 bytes become 16.
            finalBytes = cipher.doFinal(encryptMsgByte);
        } catch (NoSuchAlgorithmException e) {
            Log.e("Encrypt", "NoSuchAlgorithmException: " + e.getMessage());
        } catch (NoSuchPaddingException e) {
            Log.e("Encrypt", "NoSuchPaddingException: " + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            Log.e("Encrypt", "IllegalBlockSizeException: " + e.getMessage());
        } catch (BadPaddingException e) {
            Log.e("Encrypt", "BadPaddingException: " + e.getMessage());
        } catch (InvalidKeyException e) {
            Log.e("Encrypt", "InvalidKeyException: " + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            Log.e("Encrypt", "InvalidAlgorithmParameterException: " + e.getMessage());
        }catch (Exception e) {
            Log.e("Encrypt", "Exception: " + e.getMessage());
        }
        // A null here means the failure was only logged; the exception itself is not passed on.
        return finalBytes;
    }
}
