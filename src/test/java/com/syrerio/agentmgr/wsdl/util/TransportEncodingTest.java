/*
 * Uses Keytool once per class to make a CA, an agent key and certificate, and a CRL that revokes
 * that certificate. It then checks that X509SerializationHelper carries certificates, CRLs and
 * public keys through hex strings and back. It also checks that KeyWrapper, CRLWrapper and
 * CertChainResults rebuild the objects they were given and throw CertManagementException on what
 * they refuse.
 */
package com.syrerio.agentmgr.wsdl.util;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.agentmgr.resources.CertChainResults;
import com.syrerio.agentmgr.resources.CertManagementException;
import com.syrerio.testutil.Keytool;

import java.io.ByteArrayInputStream;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TransportEncodingTest {

    @TempDir
    static Path dir;
    static X509Certificate ca, agent;
    static X509CRL crl;

    @BeforeAll
    static void makeKeys() throws Exception {
        Keytool kt = new Keytool(dir);
        kt.keyPair("ca.jks", "ca", "RSA", "CN=Test CA", true);
        // The agent key is DSA; the RSA key made in the wrapper test is the one setKey must
        // refuse.
        kt.keyPair("agent.jks", "agentkey", "DSA", "CN=agent1", false);
        ca = kt.export("ca.jks", "ca", "ca.cer");
        agent = kt.issue("ca.jks", "ca", "agent.jks", "agentkey", "agent.cer");
        // The CRL lists the agent certificate's serial number, which is why isRevoked holds in the
        // wrapper test.
        crl = kt.crl("ca.jks", "ca", agent, "ca.crl");
    }

    @Test
    void certificatesCrlsAndKeysCrossAsHex() throws Exception {
        String hex = X509SerializationHelper.byteArrayToHex(agent.getEncoded());
        // Hex comes out in lower case, yet upper-case hex must still parse to the same
        // certificate.
        assertEquals(hex.toLowerCase(), hex);
        assertEquals(agent, X509SerializationHelper.makeCertificate(X509SerializationHelper.hexToByteArray(hex.toUpperCase())));
        assertEquals(crl, X509SerializationHelper.makeCRL(X509SerializationHelper.hexToByteArray(
                X509SerializationHelper.byteArrayToHex(crl.getEncoded()))));
        String pem = "-----BEGIN X509 CRL-----\n" + Base64.getMimeEncoder().encodeToString(crl.getEncoded())
                + "\n-----END X509 CRL-----\n";
        assertEquals(crl, X509SerializationHelper.makeCRL(new ByteArrayInputStream(pem.getBytes())));
        assertEquals(agent.getPublicKey(), X509SerializationHelper.makeKey(agent.getPublicKey().getEncoded()));
        // Null passes through both conversions as null instead of failing.
        assertNull(X509SerializationHelper.byteArrayToHex(null));
        assertNull(X509SerializationHelper.hexToByteArray(null));
    }

    @Test
    void wrappersRoundTripWhatTheyCarry() throws Exception {
        KeyWrapper key = new KeyWrapper();
        key.setKey(new KeyWrapper(agent.getPublicKey()).getKey());
        assertEquals(agent.getPublicKey(), key.key());
        PublicKey rsa = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic();
        assertThrows(CertManagementException.class, () -> key.setKey(new KeyWrapper(rsa).getKey()));
        // A refused key leaves the earlier key in place.
        assertEquals(agent.getPublicKey(), key.key());

        CRLWrapper crls = new CRLWrapper();
        assertNull(crls.CRL());
        crls.setCRL(new CRLWrapper(crl).getCRL());
        assertEquals(crl, crls.CRL());
        assertTrue(crls.CRL().isRevoked(agent));

        CertChainResults chain = new CertChainResults();
        chain.setCertificates(new CertChainResults(new X509Certificate[] {agent, ca}).getCertificates());
        assertArrayEquals(new X509Certificate[] {agent, ca}, chain.certificateChain());
        // A single zero byte is no certificate encoding, so building the chain must fail with
        // CertManagementException.
        chain.setCertificates(new String[] {"00"});
        assertThrows(CertManagementException.class, chain::certificateChain);
    }
}
