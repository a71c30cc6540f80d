/*
 * Keeps one Tink AEAD primitive per process and uses it to turn UTF-8 strings into Base64
 * ciphertext and back. The primitive's keyset lives in shared preferences and is wrapped by a
 * keystore master key, so stored data can only be read through this device's key. getInstance
 * builds the provider on its first successful call, and the context given then fixes the package
 * name and preference names for the rest of the process.
 */
package app.security;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.config.TinkConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;
import com.google.crypto.tink.subtle.Base64;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import app.xor.XorCipher;

@RequiresApi(api = 23)
public class CryptoProvider {
    /**
     * Set once under the class lock in getInstance and never cleared.
     */
    private static CryptoProvider instance;

    private static final String keysetPrefix = XorCipher.xorToString(new byte[]{}, "");

    private static final String keysetName = XorCipher.xorToString(new byte[]{}, "");

    /**
     * Synchronized so that concurrent first calls build only one provider; if the constructor
     * throws, instance stays null and the next call tries again.
     */
    public static synchronized CryptoProvider getInstance(Context context) throws GeneralSecurityException, IOException {
        if (instance == null) {
            instance = new CryptoProvider(context);
        }
        return instance;
    }

    private final Aead aead;
    private final String packageName;

    private CryptoProvider(Context context) throws GeneralSecurityException, IOException {
        // Registers Tink's key managers before the keyset manager asks for an Aead primitive.
        TinkConfig.register();
        packageName = context.getPackageName();

        // The returned string becomes the master key URI below, so the keyset saved in preferences
        // is encrypted under that keystore key.
        final String keyUri = TinkKeystore.getOrCreate(TinkKeystore.AES256_GCM_SPEC);
        EncryptedPreferences.KeyScheme keyScheme = EncryptedPreferences.KeyScheme.DEFAULT;

        // The keyset is loaded from, or generated into, a preference file and entry whose names
        // both end with the package name; the key template is used only when no keyset exists yet.
        aead = new AndroidKeysetManager.Builder()
                .withKeyTemplate(EncryptedPreferences.ValueScheme.DEFAULT.getKeyTemplate())
                .withSharedPref(context,
                        XorCipher.xorToString(new byte[]{83, 80, 65, 74, 93, 70, 109}, "8589822b") + context.getPackageName(),
                        XorCipher.xorToString(new byte[]{88, 86, 24, 69, 4, 70, 57, 64, 65, 86, 7, 69, 62}, "33a6a2f0") + context.getPackageName())
                .withMasterKeyUri(XorCipher.xorToString(new byte[]{}, "") + keyUri)
                .build()
                .getKeysetHandle()
                .getPrimitive(Aead.class);
    }

    /**
     * Encrypts plaintext with the given associatedData and returns it Base64-encoded.
     *
     * @param associatedData could be null or empty, then none is used.
     */
    public String encrypted(String plaintext, String associatedData) throws GeneralSecurityException {
        // Null and empty associated data both become null here, so the two are interchangeable for
        // encrypt and decrypt.
        byte[] encrypted = aead.encrypt(
                plaintext.getBytes(StandardCharsets.UTF_8),
                TextUtils.isEmpty(associatedData) ? null : associatedData.getBytes(StandardCharsets.UTF_8));
        return Base64.encode(encrypted);
    }

    /**
     * Decrypts Base64 text produced by {@link #encrypted(String, String)}.
     *
     * @param associatedData could be null or empty, then none is used.
     */
    public String decrypted(String encrypted, String associatedData) throws GeneralSecurityException {
        // Malformed Base64 fails here, before any decryption.
        byte[] ciphertext = Base64.decode(encrypted, Base64.DEFAULT);
        // A wrong key, altered ciphertext or different associated data makes decrypt throw
        // GeneralSecurityException instead of returning bytes.
        ByteBuffer byteBuffer = ByteBuffer.wrap(aead.decrypt(
                ciphertext,
                // 如果put有 associatedData，需要get有相同的 associatedData
                TextUtils.isEmpty(associatedData) ? null : associatedData.getBytes(StandardCharsets.UTF_8))
        );
        // Decodes as UTF-8, reversing the getBytes call in encrypted.
        return StandardCharsets.UTF_8.decode(byteBuffer).toString();
    }
}
