package th.co.zaltefen.utils;

/**
 * Lower-case hex text of bytes and back.
 */
public final class Hex {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * A null array gives an empty string.
     */
    public static String getHexString(byte[] bytes) {
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(DIGITS[(b >> 4) & 0x0f]).append(DIGITS[b & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Reads two hex digits a byte, in either case.
     */
    public static byte[] hexStringToByteArray(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }
}
