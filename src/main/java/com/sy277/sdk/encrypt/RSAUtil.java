/*
 * Encrypts a string with an RSA public key given as Base64 X.509 text; SY277SDK.pay uses it to
 * wrap the AES key as access_token. PKCS#1 padding is random, so the output changes on every call.
 * Under a 2048-bit key the result is 256 bytes, or 344 Base64 characters.
 */
package com.sy277.sdk.encrypt;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {
    /**
     * RSA/ECB/PKCS1Padding of the UTF-8 bytes of data under publicKey (Base64 X.509), returned as
     * Base64 text.
     */
    public static String encryptByPublic(String data, String publicKey) throws Exception {
        // DEFAULT decoding accepts key text that contains line breaks.
        byte[] keyBytes = android.util.Base64.decode(publicKey, android.util.Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 padding limits the input to the key size minus 11 bytes, 245 bytes for a 2048-bit
        // key; the 16-character AES key fits, and longer input throws.
        return new String(Base64.encodeBase64(cipher.doFinal(data.getBytes(Charset.forName("UTF-8")))));
    }
}
