/*
 * Stand-in for the maker's own encryption library, which cannot be had. It is a real reversible
 * cipher built on the JDK: AES over a key derived from the key index, written as Base64 text.
 */
package com.telsavo.ubcom.tool.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Encrypt {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encode(String plain, int keyIndex) throws EncryptException {
        try {
            byte[] encoded = cipher(Cipher.ENCRYPT_MODE, keyIndex).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(encoded);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new EncryptException("can't encode", e);
        }
    }

    public static String decode(String encoded, int keyIndex) throws EncryptException {
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, keyIndex).doFinal(Base64.getDecoder().decode(encoded));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new EncryptException("can't decode", e);
        }
    }

    private static Cipher cipher(int mode, int keyIndex) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(("data-key-" + keyIndex).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
        return cipher;
    }
}
