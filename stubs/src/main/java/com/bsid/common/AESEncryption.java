// Replacement for com.bsid.common.AESEncryption: AES/CBC/PKCS5Padding as Base64 text, and the
// decryption beside it for the test-server stand-in.
package com.bsid.common;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;

public class AESEncryption {
    public static String encryptString(String text, AESKey key, int keySize) throws GeneralSecurityException {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, keySize).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(encrypted);
    }

    public static String decryptString(String text, AESKey key, int keySize) throws GeneralSecurityException {
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key, keySize).doFinal(Base64.getDecoder().decode(text));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, AESKey key, int keySize) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, key.getKey(keySize), key.getVector());
        return cipher;
    }
}
