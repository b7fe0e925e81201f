package com.syrerio.agentmgr.util.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the passwords that the agent keeps in its configuration properties and in its
 * password stash, and turns them back into clear text. The stored form is the Base64 text of the
 * UTF-8 password encrypted with DES (ECB, PKCS5 padding) under the agent's fixed key.
 */
public class DESEncrypter {

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    private static final byte[] KEY = {
        (byte) 0x5a, (byte) 0x13, (byte) 0xc4, (byte) 0x7e,
        (byte) 0x29, (byte) 0xb1, (byte) 0x86, (byte) 0xf0 };

    private DESEncrypter() {
    }

    /**
     * @param clear the password
     * @return the stored form of the password
     */
    public static String encrypt(String clear) {
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(clear.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(data);
        } catch (GeneralSecurityException e) {
            // DES is one of the ciphers every Java runtime provides.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @param encrypted the stored form of a password
     * @return the password
     * @throws GeneralSecurityException or IllegalArgumentException when the text is no
     * password this class encrypted
     */
    public static String decrypt(String encrypted) throws GeneralSecurityException {
        byte[] data = Base64.getDecoder().decode(encrypted.trim());
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "DES"));
        return cipher;
    }
}
