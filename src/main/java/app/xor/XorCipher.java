/*
 * XORs each byte with the key character at the same index modulo the key length, changing the
 * given array in place. xorBytes returns that array, and xorToString turns it into a string using
 * the default charset.
 */
package app.xor;

public class XorCipher {
    public static byte[] xorBytes(byte[] bytes, String key) {
        int len = bytes.length;
        int keyLen = key.length();
        for (int i = 0; i < len; i++) {
            bytes[i] ^= key.charAt(i % keyLen);
        }
        return bytes;
    }

    public static String xorToString(byte[] bytes, String key) {
        int len = bytes.length;
        int keyLen = key.length();
        for (int i = 0; i < len; i++) {
            bytes[i] ^= key.charAt(i % keyLen);
        }
        return new String(bytes);
    }
}
