/*
 * Stand-in for the server's password encryption utility, which is not part of this code base.
 * Stored passwords are AES-encrypted under a fixed key and kept as Base64 text.
 */
package com.syrerio.srm.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Encrypts the passwords the server stores. */
public class SRMCrypto {

    private static final byte[] KEY = "srm-stored-pwds!".getBytes(StandardCharsets.US_ASCII);

    public static String encrypt(String clear) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(clear.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String stored) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(stored)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"));
        return cipher;
    }
}
