package th.co.zaltefen.utils;

import java.io.IOException;

/**
 * Base64 text of bytes and back, on one line with no wrapping.
 */
public final class Base64 {

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    /**
     * Text that is not Base64 throws IOException.
     */
    public static byte[] decode(String source) throws IOException {
        try {
            return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException("Invalid Base64 text: " + e.getMessage());
        }
    }
}
