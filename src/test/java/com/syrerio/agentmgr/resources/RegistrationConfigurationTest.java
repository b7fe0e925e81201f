/*
 * Checks a registration configuration built from Properties. Passwords arrive encrypted with
 * DESEncrypter and are decrypted on load, and file names resolve against the agent base directory.
 * Unset or unparsable values take defaults, and store writes values that load back the same. Each
 * test points the base directory at its own temporary folder, and the property is cleared
 * afterwards.
 */
package com.syrerio.agentmgr.resources;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.agent.utils.ConfigurationConstants;
import com.syrerio.agentmgr.util.security.DESEncrypter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RegistrationConfigurationTest {

    @TempDir
    Path base;

    @BeforeEach
    void setBase() {
        ConfigurationConstants.setBaseDirectory(base.toString());
    }

    @AfterEach
    void clear() {
        System.clearProperty("com.syrerio.agent.BaseDirectory");
    }

    /**
     * Keys and values must come in pairs, because an odd count reads past the end and throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Properties props(String... kv) {
        Properties p = new Properties();
        for (int i = 0; i < kv.length; i += 2) {
            p.setProperty(kv[i], kv[i + 1]);
        }
        return p;
    }

    @Test
    void loadDecryptsPasswordsAndResolvesPaths() {
        RegistrationConfiguration rc = new RegistrationConfiguration(props(
                "Registration.Server.Host", "am.example.net",
                "Registration.Server.PW", DESEncrypter.encrypt("regSecret"),
                "SSL.KeyRing.PW", DESEncrypter.encrypt("ksSecret"),
                "SSL.KeyRing.Name", "keys.jks",
                "Registration.URI", "/AM/Registration",
                "Registration.Server.Port", "x"));
        assertEquals("regSecret", rc.getRegistrationPW());
        assertEquals("ksSecret", rc.getKeyRingPW());
        // A relative key-ring name is joined to the base directory, and the trust store defaults
        // to cert/agentTrust.jks under it.
        assertEquals(base + File.separator + "keys.jks", rc.getKeyRingName());
        assertEquals(base + File.separator + "cert" + File.separator + "agentTrust.jks", rc.getTrustStoreName());
        // Port text that does not parse leaves the default, 9511.
        assertEquals(9511, rc.getRegistrationPort());
        // With no query host set, the query host takes the registration host, and the query URI
        // comes out under the same /AM path.
        assertEquals("am.example.net", rc.getAgentMgrQueryHost());
        assertEquals("/AM/AgentManagerQuery", rc.getAgentMgrQueryURI());
    }

    @Test
    void badCiphertextKeepsOrEmptiesThePasswords() {
        RegistrationConfiguration rc = new RegistrationConfiguration(props(
                "Registration.Server.PW", "clear", "SSL.KeyRing.PW", "clear"));
        // Values that do not decrypt are not used: the registration password keeps its default and
        // the key-ring password ends up empty.
        assertEquals("changeMe", rc.getRegistrationPW());
        assertEquals("", rc.getKeyRingPW());
    }

    @Test
    void keystorePasswordFallsBackOnTheStashThenTheRegistrationPassword() throws Exception {
        Properties p = props("Registration.Server.PW", DESEncrypter.encrypt("regSecret"));
        // Without SSL.KeyRing.PW or a stash file, the key-ring password falls back on the
        // registration password.
        assertEquals("regSecret", new RegistrationConfiguration(p).getKeyRingPW());
        Files.createDirectories(base.resolve("cert"));
        Files.writeString(base.resolve("cert/pwd"), DESEncrypter.encrypt("stashed"));
        // Once cert/pwd holds an encrypted password, that stash wins over the registration
        // password.
        assertEquals("stashed", new RegistrationConfiguration(p).getKeyRingPW());
    }

    @Test
    void storeThenLoadKeepsThePasswords() {
        RegistrationConfiguration rc = new RegistrationConfiguration(props(
                "Registration.Server.PW", DESEncrypter.encrypt("regSecret"),
                "SSL.KeyRing.PW", DESEncrypter.encrypt("ksSecret"),
                "Registration.Retries", "5"));
        Properties stored = new Properties();
        // store writes the passwords in a form the constructor decrypts again, so a round trip
        // gives the same clear texts.
        rc.store(stored);
        RegistrationConfiguration back = new RegistrationConfiguration(stored);
        assertEquals("regSecret", back.getRegistrationPW());
        assertEquals("ksSecret", back.getKeyRingPW());
        assertEquals(5, back.getRegistrationRetries());
        assertEquals(rc.getKeyRingName(), back.getKeyRingName());
        // store also writes defaults that were never set, such as CA.Key.Size.
        assertEquals("2048", stored.getProperty("CA.Key.Size"));
    }
}
