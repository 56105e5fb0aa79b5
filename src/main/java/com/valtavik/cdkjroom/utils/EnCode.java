/*
 * Encrypts request parameters in two steps. enCodeData DES-encrypts the JSON with a key string the
 * caller chooses. enDESKey RSA-encrypts that same key string with the embedded server public key,
 * so the server can recover the key and then the data. Both methods return Base64 without line
 * breaks, and both return "" on any failure after printing the stack trace, so callers must check
 * for "" before sending.
 */
package com.valtavik.cdkjroom.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 请求参数加密：参数用随机desKey做DES加密，desKey再用服务器RSA公钥加密，结果均为Base64
 */
public class EnCode {
    // 服务器RSA公钥(X.509, Base64)
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtuAGFEvTPu8/XGVxcJs4zfQw4hg6EdMsyuQ2R8p7g/08LxPPPKAYlY/PoRPlUfMzqFcRbpfyAQPtCoyd4hoxze5eFiLovLNFtBUtpUBtB1O2eyCq5Ko46dW22fuxeNaNd08u+ETFDlyzRrnDooDxMFf93U841+7zJ6lq1PItwjmt/ZxoRRIHEs/megYZEAxPkENiRO53LnXdexdbmg2f3OGreRY3UsXRWUDV14toAjJ2mza/VTji2iBtBMissLdwH02jc16fcDzNrXbgCzvIrMPbTxcpuSulQ1BUPBBzPKwpDjzV6uhASAt45LhxvrPhQ0YBhMlE6KW2Qmnm8ad2gQIDAQAB";

    /**
     * 对参数进行DES加密
     *
     * @param json   参数json
     * @param desKey 随机密钥(取前8字节)
     */
    public static String enCodeData(String json, String desKey) {
        try {
            // DESKeySpec reads only the first 8 bytes of the UTF-8 key and throws if there are
            // fewer. That exception lands in the catch and returns "". An 8-character ASCII key,
            // such as one from Utils.getStringRandom(8), fills it exactly.
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(desKey.getBytes("UTF-8")));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS5 padding rounds the length up to a multiple of 8: a 20-byte JSON becomes 24
            // bytes of ciphertext, which is 32 Base64 characters.
            return Base64.encodeToString(cipher.doFinal(json.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 用服务器公钥对desKey进行RSA加密
     */
    public static String enDESKey(String desKey) {
        try {
            // The public key is decoded from Base64 and rebuilt on every call.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 padding limits the plaintext to the modulus length minus 11 bytes. A longer
            // key string throws and returns "".
            return Base64.encodeToString(cipher.doFinal(desKey.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
