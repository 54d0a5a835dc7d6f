/*
 * Decrypts a hex-encoded AES/ECB/PKCS5 ciphertext into UTF-8 text. The AES-128 key is the 16-byte
 * MD5 digest of the given key string, so a key string of any length works.
 */
package com.calrenor.ms.gateway.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * AES 解密，密钥为 key 的 MD5 摘要
 */
public class EncryptUtil {

    private EncryptUtil() {
    }

    public static String hexDecrypt2String(String hex, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DigestUtils.md5(key), "AES"));
        // Invalid hex input fails in decodeHex, and a wrong key or bad padding fails in doFinal;
        // both surface through the declared Exception.
        return new String(cipher.doFinal(Hex.decodeHex(hex.toCharArray())), StandardCharsets.UTF_8);
    }
}
