package app.security;

import com.google.crypto.tink.KeyTemplate;
import com.google.crypto.tink.KeyTemplates;

import java.security.GeneralSecurityException;

/**
 * Tink key templates of the encrypted preferences: keys deterministic, values authenticated.
 */
public class EncryptedPreferences {

    public enum KeyScheme {
        DEFAULT
    }

    public enum ValueScheme {
        DEFAULT("AES256_GCM");

        private final String templateName;

        ValueScheme(String templateName) {
            this.templateName = templateName;
        }

        public KeyTemplate getKeyTemplate() throws GeneralSecurityException {
            return KeyTemplates.get(templateName);
        }
    }
}
