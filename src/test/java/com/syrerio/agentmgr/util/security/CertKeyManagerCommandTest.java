/*
 * Runs CertKeyManager's main in a separate JVM against a key store and a password stash. A valid
 * pair prints the subjects of both certificates and exits with 0. A missing argument, a wrong
 * password or an absent stash file exits with 1.
 */
package com.syrerio.agentmgr.util.security;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.testutil.Keytool;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CertKeyManagerCommandTest {

    @TempDir
    Path dir;

    /**
     * Starts the test's own java binary and class path, appends the arguments, and merges stderr
     * into stdout. It returns the exit code as text followed by all output.
     */
    private String[] run(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), CertKeyManager.class.getName()));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is read to the end before waitFor, so the child cannot stall on a full pipe.
        String out = new String(p.getInputStream().readAllBytes());
        return new String[] {String.valueOf(p.waitFor()), out};
    }

    @Test
    void printsBothChainsAndFailsOnBadInput() throws Exception {
        Keytool kt = new Keytool(dir);
        // Two key pairs in one store, both under Keytool.PASSWORD, which the pwd stash holds in
        // encrypted form.
        kt.keyPair("agentKeys.jks", "agentkey", "DSA", "CN=inst1, OU=host1, OU=Agent, O=Test, C=US", false);
        kt.keyPair("agentKeys.jks", "agentcert", "DSA", "CN=inst2, OU=host1, OU=Agent, O=Test, C=US", false);
        Files.writeString(dir.resolve("pwd"), DESEncrypter.encrypt(Keytool.PASSWORD));
        // A stash holding a different password, for the failure case.
        Files.writeString(dir.resolve("wrong"), DESEncrypter.encrypt("other"));
        String ks = dir.resolve("agentKeys.jks").toString();

        String[] ok = run(ks, dir.resolve("pwd").toString());
        assertEquals("0", ok[0]);
        assertTrue(ok[1].contains("Subject: CN=inst1"));
        assertTrue(ok[1].contains("Subject: CN=inst2"));

        // With only the store argument, the usage line is printed.
        String[] usage = run(ks);
        assertEquals("1", usage[0]);
        assertTrue(usage[1].contains("USAGE: java CertKeyManager <keyStore> <passwordStash>"));
        assertEquals("1", run(ks, dir.resolve("wrong").toString())[0]);
        assertEquals("1", run(ks, dir.resolve("missing").toString())[0]);
    }
}
