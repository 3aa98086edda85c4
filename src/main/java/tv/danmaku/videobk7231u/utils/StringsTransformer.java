/*
 * Static helpers that convert bytes to hex text, hex text to bytes, bytes to UTF-8 strings, and a
 * packed int to a dotted IP string. UDPVideo uses bytes2hex for logs and toByteArray to parse the
 * MAC.
 */
package tv.danmaku.videobk7231u.utils;

import java.io.UnsupportedEncodingException;

public class StringsTransformer {
    public static String ipIntToString(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF)
                + "." + (ip >> 24 & 0xFF);
    }

    /**
     * Lowercase, two digits per byte, each preceded by a space, so {0x0A, 0xFF} gives " 0a ff" and
     * empty input gives an empty string.
     */
    public static String bytes2hex(byte[] bytes) {
        String tmp = "";
        for (int n = 0; n < bytes.length; n++) {
            String str = Integer.toHexString(bytes[n] & 0xFF);
            if (str.length() == 1) {
                str = "0" + str;
            }
            tmp = tmp + " " + str;
        }
        return tmp;
    }

    /**
     * Uppercase with no separators: {0x0A, 0xFF} gives "0AFF".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = "0123456789ABCDEF".toCharArray();
        char[] hexChars_1 = new char[bytes.length * 2];
        int v;
        for ( int j = 0; j < bytes.length; j++ ) {
            v = bytes[j] & 0xFF;
            hexChars_1[j * 2] = hexChars[v >> 4];
            hexChars_1[j * 2 + 1] = hexChars[v & 0x0F];
        }
        return new String(hexChars_1);
    }

    public static String ByteToString(byte[] data) {
        String str = "";
        try {
            str = new String(data, 0, data.length, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String ByteToString(byte[] data, int len) {
        String str = "";
        try {
            str = new String(data, 0, len, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Throws if begin + count runs past src.
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }

    /**
     * Reads two characters per byte in either case, and an odd final character is ignored: "0aFF"
     * gives {0x0A, 0xFF}.
     */
    public static byte[] toByteArray(String hexString) {
        if (hexString.isEmpty())
            throw new IllegalArgumentException("this hexString must not be empty");

        hexString = hexString.toLowerCase();
        final byte[] byteArray = new byte[hexString.length() / 2];
        int k = 0;
        for (int i = 0; i < byteArray.length; i++) {
            byte high = (byte) (Character.digit(hexString.charAt(k), 16) & 0xff);
            byte low = (byte) (Character.digit(hexString.charAt(k + 1), 16) & 0xff);
            byteArray[i] = (byte) (high << 4 | low);
            k += 2;
        }
        return byteArray;
    }

    /**
     * Lowercase, with no separators, and a leading zero for values below 0x10.
     */
    public static String toHexString(byte[] byteArray) {
        if (byteArray == null || byteArray.length < 1)
            throw new IllegalArgumentException("this byteArray must not be null or empty");

        final StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < byteArray.length; i++) {
            if ((byteArray[i] & 0xff) < 0x10)
                hexString.append("0");
            hexString.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        return hexString.toString().toLowerCase();
    }
}
