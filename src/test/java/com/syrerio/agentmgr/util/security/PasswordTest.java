/*
 * Checks that DESEncrypter.encrypt gives text unlike its input that decrypt turns back into it,
 * that decrypt throws on text it did not produce, and that PasswordFile.loadPwd returns the
 * decrypted characters of a stash file but throws when the file is missing or holds plain text.
 */
package com.syrerio.agentmgr.util.security;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PasswordTest {

    @TempDir
    Path dir;

    @Test
    void encryptedTextDecryptsAndOtherTextIsRefused() throws Exception {
        String stored = DESEncrypter.encrypt("pä ss#1");
        assertNotEquals("pä ss#1", stored);
        assertEquals("pä ss#1", DESEncrypter.decrypt(stored));
        assertThrows(Exception.class, () -> DESEncrypter.decrypt("changeMe"));
        assertThrows(Exception.class, () -> DESEncrypter.decrypt("AAAAAAAAAAA="));
    }

    @Test
    void stashGivesExactlyThePassword() throws Exception {
        Path stash = dir.resolve("pwd");
        // loadPwd must drop the trailing newline, since exactly seven characters are expected
        // back.
        Files.writeString(stash, DESEncrypter.encrypt("secret1") + "\n");
        assertArrayEquals("secret1".toCharArray(), PasswordFile.loadPwd(stash.toString()));
        assertThrows(Exception.class, () -> PasswordFile.loadPwd(dir.resolve("none").toString()));
        Files.writeString(stash, "secret1");
        assertThrows(Exception.class, () -> PasswordFile.loadPwd(stash.toString()));
    }
}
