package app.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.GeneralSecurityException;

import host.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

    @Test
    public void cryptoProviderRoundTripsAndChecksAssociatedData() throws Exception {
        AndroidKeyStoreProvider.install();
        Context context = RuntimeEnvironment.getApplication();
        CryptoProvider provider = CryptoProvider.getInstance(context);

        String sealed = provider.encrypted("order-42", "uid");
        assertNotEquals("order-42", sealed);
        assertEquals("order-42", provider.decrypted(sealed, "uid"));
        try {
            provider.decrypted(sealed, "other");
            fail("decrypted with the wrong associated data");
        } catch (GeneralSecurityException expected) {
        }
    }

    @Test
    public void legacyCipherRefusesAnEmptyKey() {
        assertNull(LegacyCipher.encrypt("content", ""));
    }

    @Test
    public void legacyCipherRoundTripsWithShortAndLongKeys() {
        for (String key : new String[]{"game", "com.android.game.extra"}) {
            String sealed = LegacyCipher.encrypt("hello", key);
            assertNotEquals("hello", sealed);
            assertEquals("hello", LegacyCipher.decrypt(sealed, key));
        }
    }
}
