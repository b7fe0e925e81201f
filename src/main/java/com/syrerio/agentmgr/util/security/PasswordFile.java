package com.syrerio.agentmgr.util.security;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;

/**
 * Reads the keystore password from a password stash: a file that holds the password, encrypted
 * by {@link DESEncrypter}, on one line.
 */
public class PasswordFile {

    private PasswordFile() {
    }

    /**
     * @param path the stash file
     * @return the stashed password
     * @throws IOException when the file is missing or unreadable
     * @throws GeneralSecurityException when its content is no encrypted password
     */
    public static char[] loadPwd(String path) throws IOException, GeneralSecurityException {
        String stash = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        return DESEncrypter.decrypt(stash).toCharArray();
    }
}
