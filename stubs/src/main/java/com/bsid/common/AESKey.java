// Replacement for com.bsid.common.AESKey: the AES key derived with PBKDF2WithHmacSHA1 from a pass
// phrase and a salt, and the initialization vector.
package com.bsid.common;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AESKey {
    private static final int ITERATIONS = 1000;

    private String passPhrase = "";
    private String saltValue = "";
    private String vector = "";

    public void setPassPhrase(String passPhrase) {
        this.passPhrase = passPhrase;
    }

    public void setSaltValue(String saltValue) {
        this.saltValue = saltValue;
    }

    public void setVector(String vector) {
        this.vector = vector;
    }

    SecretKeySpec getKey(int keySize) throws GeneralSecurityException {
        if (passPhrase.isEmpty() || saltValue.isEmpty()) {
            throw new InvalidKeyException("A key needs a pass phrase and a salt");
        }
        PBEKeySpec spec = new PBEKeySpec(passPhrase.toCharArray(), saltValue.getBytes(StandardCharsets.UTF_8), ITERATIONS, keySize);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        return new SecretKeySpec(key, "AES");
    }

    // the vector's UTF-8 bytes, which AES/CBC needs to be 16
    IvParameterSpec getVector() {
        return new IvParameterSpec(vector.getBytes(StandardCharsets.UTF_8));
    }
}
