package com.seldato.basic.encrypt.resrsa;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS5 padding; key and IV are the UTF-8 bytes of the strings given (16 bytes
 * each for AES-128).
 */
public class AesUtils {

    /**
     * Encrypts content and returns the cipher text as Base64 on one line, fit for a request header.
     */
    public static String aesEncrypt(String content, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key must come to 16, 24 or 32 bytes and the IV to 16, or init throws.
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        // PKCS5 pads to whole 16-byte blocks: 20 bytes of content give 32 of cipher text.
        byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
