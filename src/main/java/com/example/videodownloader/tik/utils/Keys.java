package com.example.videodownloader.tik.utils;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts what the app sends to its API beside the plain value, so the server can tell the
 * request comes from the app.
 */
public class Keys {

    /** The AES key shared with the app's API. */
    public static final String API_KEY = "v1d30-d0wnl0ad3r";
    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * Returns Base64 (no wrap) of a fresh 16-byte IV followed by the AES-CBC ciphertext of the
     * UTF-8 data.
     */
    public static String encryptData(Context context, String data) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(API_KEY.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] message = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, message, 0, iv.length);
            System.arraycopy(encrypted, 0, message, iv.length, encrypted.length);
            return Base64.encodeToString(message, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
