/*
 * Tests that an ExpandableTrustmanager built from an extra KeyStore trusts the certificates in
 * that store on top of the platform defaults. It also tests that a MultiTrustManager accepts a
 * chain as soon as any of its managers does. A certificate decoded from Base64 is rejected by the
 * manager with defaults only and accepted once it is placed in an in-memory store.
 */
package com.zenvavo.android.library.tls;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.*;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrustManagersTest {
    /** A self-signed certificate that no platform store trusts. */
    private static final String CERT = "MIIBcTCCARegAwIBAgIUG+lJgbjst/RIJI4rb1HOpxUB2kowCgYIKoZIzj0EAwIwDTELMAkGA1UEAwwCdDUwIBcNMjYxMjE1MDU1MTQ3WhgPMjEyNjExMjEwNTUxNDdaMA0xCzAJBgNVBAMMAnQ1MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEmnKNIFqPKVDUrA1Hvb1wVOku7Y19immzEtqcRXMPm6WPtNpqo0pyaZxLedk5xpegm199yBVsndTDRLcROZsyIqNTMFEwHQYDVR0OBBYEFOCY9j9apHYW/TWjesq204kNvwZHMB8GA1UdIwQYMBaAFOCY9j9apHYW/TWjesq204kNvwZHMA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZIzj0EAwIDSAAwRQIgJCHrpaN2OXlBxgAvLts18GbBUBBSDk+icdXsIuNpbkYCIQC7IPrMHUtCE3+bDccxFe/uC8twcZxFCaJSK0XyLxfTGw==";

    /**
     * A rejection becomes false. Exceptions of any other type still propagate, and the authType
     * string is passed as it stands.
     */
    private static boolean trusts(MultiTrustManager manager, X509Certificate[] chain) {
        try {
            manager.checkServerTrusted(chain, "UNKNOWN");
            return true;
        } catch (CertificateException e) {
            return false;
        }
    }

    @Test
    public void ownStoreAddsTrustToThePlatformDefaults() throws Exception {
        X509Certificate[] chain = {(X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(CERT)))};
        // A null store gives a manager backed by the platform defaults alone.
        ExpandableTrustmanager defaults = ExpandableTrustmanager.getInstance(null);
        assertFalse(trusts(defaults, chain));

        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) initialises an empty store, which must happen before any entry can be
        // set.
        store.load(null, null);
        store.setCertificateEntry("own", chain[0]);
        ExpandableTrustmanager expanded = ExpandableTrustmanager.getInstance(store);
        assertTrue(trusts(expanded, chain));
        // This call passes when it does not throw, so the extra store also counts for client
        // checks.
        expanded.checkClientTrusted(chain, "UNKNOWN");
        // The store's certificate is listed first among the accepted issuers, and the list is one
        // longer than the defaults.
        assertEquals(chain[0], expanded.getAcceptedIssuers()[0]);
        assertEquals(defaults.getAcceptedIssuers().length + 1, expanded.getAcceptedIssuers().length);

        // a chain the first manager rejects goes on to the next
        assertTrue(trusts(new MultiTrustManager(List.of(defaults, expanded)), chain));
    }
}
