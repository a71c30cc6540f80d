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
            if (TextUtils.isEmpty(appPkgName)) {
                System.out.print(XorCipher.xorToString(new byte[]{}, ""));
                return null;
            }

            String key = appPkgName;
            int keyLen = key.length();
            if (keyLen != 16) {
                if (keyLen > 16) {
                    key = key.substring(0, 16);
                } else if (keyLen < 16) {
                    int diff = 16 - keyLen;
                    for (int i = 0; i < diff; ++i) {
                        key += XorCipher.xorToString(new byte[]{}, "");
                    }
                }
            }
            byte[] raw = key.getBytes(XorCipher.xorToString(new byte[]{}, ""));
            SecretKeySpec skeySpec = new SecretKeySpec(raw, XorCipher.xorToString(new byte[]{}, ""));
            Cipher cipher = Cipher.getInstance(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(content.getBytes(XorCipher.xorToString(new byte[]{}, "")));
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
            String key = appPkgName;
            int keyLen = key.length();
            if (keyLen != 16) {
                if (keyLen > 16) {
                    key = key.substring(0, 16);
                } else if (keyLen < 16) {
                    int diff = 16 - keyLen;
                    for (int i = 0; i < diff; ++i) {
                        key += XorCipher.xorToString(new byte[]{}, "");
                    }
                }
            }
            byte[] raw = key.getBytes(XorCipher.xorToString(new byte[]{}, ""));
            SecretKeySpec skeySpec = new SecretKeySpec(raw, XorCipher.xorToString(new byte[]{}, ""));
            Cipher cipher = Cipher.getInstance(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] encrypted1 = Base64.decode(content);
            try {
                byte[] original = cipher.doFinal(encrypted1);
                String originalString = new String(original, XorCipher.xorToString(new byte[]{}, ""));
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
