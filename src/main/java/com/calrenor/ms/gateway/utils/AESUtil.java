/*
 * Decrypts Base64 text with AES/ECB/PKCS5Padding, using the UTF-8 bytes of the AutoLoginPro key as
 * the AES key.
 */
package com.calrenor.ms.gateway.utils;

import com.calrenor.ms.gateway.security.config.AutoLoginPro;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 解密，密钥为 autologin.key
 */
public class AESUtil {

    private AESUtil() {
    }

    public static String decrypt(String content) throws Exception {
        String key = SpringBeanUtils.getBean(AutoLoginPro.class).getKey();
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 length must be 16, 24 or 32 bytes, or init throws an
        // InvalidKeyException.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(content)), StandardCharsets.UTF_8);
    }
}
