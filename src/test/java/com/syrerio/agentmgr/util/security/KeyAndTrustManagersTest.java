/*
 * Builds a small certificate setup once with the Keytool helper: a CA key pair, an agent key pair,
 * two agent certificates issued by the CA, a trust store holding the CA certificate, and a CRL
 * revoking one of them. Tests then load key and trust managers from those files. They check
 * chains, trust decisions, CRL rejection and caching, and the manager certificate helpers.
 */
package com.syrerio.agentmgr.util.security;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.testutil.Keytool;

import java.nio.file.Path;
import java.security.cert.CertificateException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyAndTrustManagersTest {

    /**
     * Static, because the files are made once in BeforeAll and shared by all tests.
     */
    @TempDir
    static Path dir;
    static Keytool kt;
    static X509Certificate ca, revoked, good;
    static X509CRL crl;

    @BeforeAll
    static void makeKeys() throws Exception {
        kt = new Keytool(dir);
        kt.keyPair("ca.jks", "ca", "RSA", "CN=Test CA", true);
        kt.keyPair("agent.jks", "agentkey", "DSA", "CN=inst1, OU=host1, OU=Agent, O=Test, C=US", false);
        ca = kt.export("ca.jks", "ca", "ca.cer");
        // revoked and good are issued from the same agent key, so only the CRL tells them apart.
        revoked = kt.issue("ca.jks", "ca", "agent.jks", "agentkey", "revoked.cer");
        good = kt.issue("ca.jks", "ca", "agent.jks", "agentkey", "good.cer");
        // The trust store holds the CA certificate alone.
        kt.run("-importcert", "-noprompt", "-alias", "ca", "-file", "ca.cer", "-keystore", "trust.jks");
        // A CRL, signed by the CA, that lists revoked.
        crl = kt.crl("ca.jks", "ca", revoked, "ca.crl");
    }

    private static String path(String name) {
        return kt.file(name).toString();
    }

    @Test
    void keyManagersGiveTheAgentChain() throws Exception {
        char[] pw = Keytool.PASSWORD.toCharArray();
        // The subject name comes back with no spaces after the commas, unlike the name given at
        // creation.
        X509KeyManager plain = (X509KeyManager) CertKeyManager.getKeyManagers(path("agent.jks"), pw)[0];
        X509Certificate[] chain = plain.getCertificateChain("agentkey");
        assertEquals("CN=inst1,OU=host1,OU=Agent,O=Test,C=US", chain[0].getSubjectX500Principal().getName());

        // The custom key manager gets null and 0.10 as its last arguments. It must still give the
        // same chain and a private key for the alias.
        KeyManager[] custom = CustomKeyManager.getKeyManagers(path("agent.jks"), pw, null, 0.10);
        X509KeyManager renewing = (X509KeyManager) custom[0];
        assertArrayEquals(chain, renewing.getCertificateChain("agentkey"));
        assertNotNull(renewing.getPrivateKey("agentkey"));
    }

    @Test
    void trustManagersTrustTheStoresCa() throws Exception {
        X509TrustManager tm = (X509TrustManager) CustomTrustManager.getTrustManagers(path("trust.jks"), Keytool.PASSWORD)[0];
        // A chain of good followed by the CA passes because the store holds that CA.
        tm.checkServerTrusted(new X509Certificate[] {good, ca}, "DHE_DSS");
        X509Certificate stranger = kt.export("agent.jks", "agentkey", "self.cer");
        // The agent certificate exported from its own store does not chain to the stored CA and is
        // refused.
        assertThrows(CertificateException.class, () -> tm.checkServerTrusted(new X509Certificate[] {stranger}, "DHE_DSS"));
    }

    @Test
    void crlTrustManagerRejectsWhatTheCrlLists() throws Exception {
        // The CRL is supplied through a lambda, and cache.crl names the file the manager writes.
        TrustManager[] tms = CRLTrustManager.getTrustManagers(path("trust.jks"), Keytool.PASSWORD.toCharArray(),
                () -> crl, path("cache.crl"));
        X509TrustManager tm = (X509TrustManager) tms[0];
        CertificateException e = assertThrows(CertificateException.class,
                () -> tm.checkClientTrusted(new X509Certificate[] {revoked, ca}, "DSA"));
        // A revoked certificate is refused with a message starting with Certificate Revoked, while
        // good passes.
        assertTrue(e.getMessage().startsWith("Certificate Revoked"));
        tm.checkClientTrusted(new X509Certificate[] {good, ca}, "DSA");
        // After the checks, the cache file holds data.
        assertTrue(kt.file("cache.crl").toFile().length() > 0);
        // A store without the CA certificate still yields exactly one trust manager.
        assertEquals(1, CRLTrustManager.getTrustManagers(path("agent.jks"), Keytool.PASSWORD.toCharArray(),
                () -> crl, path("cache.crl")).length);
    }

    @Test
    void managerCertificatesAreToldByTheirLastName() throws Exception {
        // This subject ends with OU=Resource Manager, while the agent certificate ends with C=US.
        // isManagerCert accepts only the first, and getInstanceID returns its CN value, inst2.
        kt.keyPair("rm.jks", "rm", "DSA", "CN=inst2, OU=host2, O=Test, OU=Resource Manager", false);
        X509Certificate manager = kt.export("rm.jks", "rm", "rm.cer");
        assertTrue(CertExtensionHelper.isManagerCert(manager));
        assertEquals("inst2", CertExtensionHelper.getInstanceID(manager));
        assertFalse(CertExtensionHelper.isManagerCert(good));
    }
}
