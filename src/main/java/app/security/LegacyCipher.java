/*
 * Static helpers encrypt and decrypt strings with a symmetric key derived from a name string, with
 * the ciphertext carried as Base64. Before use, the name is cut or padded to exactly 16
 * characters. Its bytes in a named charset become the raw key for a cipher whose transformation
 * and provider are also named by encoded strings. Neither method throws: every failure is printed
 * and turned into a null result.
 */
package app.security;

import android.text.TextUtils;

import com.google.crypto.tink.subtle.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.xor.XorCipher;

public class LegacyCipher {

    /**
     * 简单加密
     *
     * @param content    用来加密的字符串
     * @param appPkgName 用来加密的密钥
     * @return 加密后的字符串
     */
    public static String encrypt(String content, String appPkgName) {
        try {
            // TextUtils.isEmpty is true for null as well as "", so both return null before any
            // cipher work.
            if (TextUtils.isEmpty(appPkgName)) {
                System.out.print(XorCipher.xorToString(new byte[]{}, ""));
                return null;
            }

            String key = appPkgName;
            int keyLen = key.length();
            // For example, "com.example.app" has 15 characters and gets one padding string
            // appended, while a 20-character name keeps only its first 16.
            if (keyLen != 16) {
                if (keyLen > 16) {
                    key = key.substring(0, 16);
                } else if (keyLen < 16) {
                    int diff = 16 - keyLen;
                    for (int i = 0; i < diff; ++i) {
                        key += XorCipher.xorToString(new byte[]{3}, "332eba0d");
                    }
                }
            }
            // The key bytes come from a named charset rather than the platform default, so the
            // same name yields the same key on every device.
            byte[] raw = key.getBytes(XorCipher.xorToString(new byte[]{98, 99, 126, 28, 0}, "778183d5"));
            SecretKeySpec skeySpec = new SecretKeySpec(raw, XorCipher.xorToString(new byte[]{35, 117, 99}, "b0086d57"));
            Cipher cipher = Cipher.getInstance(XorCipher.xorToString(new byte[]{117, 36, 106, 31, 35, 32, 32, 76, 100, 42, 122, 99, 83, 51, 3, 7, 80, 8, 87, 87}, "4a90fcbc"), XorCipher.xorToString(new byte[]{113, 117}, "36b21e90"));
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            // A null content throws here and ends up in the catch below as a null result.
            byte[] encrypted = cipher.doFinal(content.getBytes(XorCipher.xorToString(new byte[]{109, 109, 117, 76, 0}, "893a80f2")));
            return Base64.encode(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密
     *
     * @param content    待解密内容
     * @param appPkgName 用来加密的密钥
     * @return 返回解密后字符串
     */
    public static String decrypt(String content, String appPkgName) {
        try {
            // No empty check here: a null name throws on length() and gives null, and an empty
            // name is padded like any short name.
            String key = appPkgName;
            int keyLen = key.length();
            if (keyLen != 16) {
                if (keyLen > 16) {
                    key = key.substring(0, 16);
                } else if (keyLen < 16) {
                    int diff = 16 - keyLen;
                    for (int i = 0; i < diff; ++i) {
                        key += XorCipher.xorToString(new byte[]{81}, "a3baac45");
                    }
                }
            }
            byte[] raw = key.getBytes(XorCipher.xorToString(new byte[]{55, 102, 126, 27, 10}, "b28622b4"));
            SecretKeySpec skeySpec = new SecretKeySpec(raw, XorCipher.xorToString(new byte[]{32, 124, 106}, "a993e502"));
            Cipher cipher = Cipher.getInstance(XorCipher.xorToString(new byte[]{36, 113, 101, 75, 38, 118, 112, 30, 53, 127, 117, 55, 86, 101, 83, 85, 1, 93, 88, 3}, "e46dc521"), XorCipher.xorToString(new byte[]{112, 34}, "2aa365de"));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // Malformed Base64 throws to the outer catch, which prints a stack trace.
            byte[] encrypted1 = Base64.decode(content);
            // Failures in doFinal or charset decoding are reported as one printed line instead of
            // a stack trace; the result is null either way.
            try {
                byte[] original = cipher.doFinal(encrypted1);
                String originalString = new String(original, XorCipher.xorToString(new byte[]{109, 100, 114, 31, 15}, "80427273"));
                return originalString;
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
