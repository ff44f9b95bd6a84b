package th.co.zaltefen.security;

import android.util.Log;

import java.security.MessageDigest;

import th.co.zaltefen.utils.Hex;

/**
 * Hashing providing function
 */
public final class Hashing {
    private static final String ALGORITHM = "SHA-256";
    private static final String ENCODING = "UTF-8";

    /**
     * Hash input message with SHA-256 algorithm
     * Message is UTF-8 encoded
     * SHA-256 algorithm output byte[32] and convert output byte[] into Hex formatted String
     *
     * @param msg input message
     * @return Hex formatted String of SHA-256 hashed value of input message
     */
    public static String getMessageSHA256(String msg) {
        String result = msg;

        try {
            MessageDigest sha_256 = MessageDigest.getInstance(ALGORITHM);
            sha_256.reset();

            byte[] gen = sha_256.digest(msg.getBytes(ENCODING));
            result = Hex.getHexString(gen);
        } catch (Exception e) {
            Log.d("Hashing Exception", e.getMessage());
        }

        return result;
    }

    /**
     * Hash input message in byte[] with SHA-256 algorithm
     * SHA-256 algorithm output byte[32]
     *
     * @param msg input message in byte[] format
     * @return byte[32] of SHA-256 hashed value of input message
     */
    public static byte[] getMessageSHA256(byte[] msg) {
        byte[] finalBytes;

        try {
            MessageDigest sha_256 = MessageDigest.getInstance(ALGORITHM);
            sha_256.reset();
            finalBytes = sha_256.digest(msg);
        } catch (Exception e) {
            Log.e("Hashing Exception", e.getMessage());
            finalBytes = msg;
        }

        return finalBytes;
    }

    /**
     * Hash input message in byte[] with SHA-512 algorithm
     * SHA-512 algorithm output byte[64]
     *
     * @param msg input message in byte[] format
     * @return byte[64] of SHA-512 hashed value of input message
     */
    public static byte[] getMessageSHA512(byte[] msg) {
        byte[] finalBytes;
        try {
            MessageDigest sha_512 = MessageDigest.getInstance("SHA-512");
            sha_512.reset();
            finalBytes = sha_512.digest(msg);
        } catch (Exception e) {
            Log.e("Hashing Exception", e.getMessage());
            finalBytes = msg;
        }

        return finalBytes;
    }

    /**
     * @return byte size of SHA-256 hash algorithm
     */
    public static int getSizeMessageSHA256() {
        return 32;
    }
}
