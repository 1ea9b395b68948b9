/*
 * Encrypts bytes under the SDK's key with a fresh random IV on each call, so the same input gives
 * different text every time. For example, a 5-byte input pads to 16 bytes of ciphertext, which
 * with the IV makes 32 bytes, or 44 Base64 characters.
 */
package com.sy277.sdk.encrypt;

import com.sy277.sdk.core.SY277SDK;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding under the SDK's key (SY277SDK.getAESKey()). The result is the Base64 text
 * of a random 16 byte IV followed by the ciphertext; SY277SDK.decode undoes it.
 */
public class AESEncrypt {
    public static String encodeBytes(byte[] data) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            // The key's 16 ASCII characters are 16 UTF-8 bytes, which makes this AES-128; a key of
            // any other length fails in init.
            byte[] key = SY277SDK.getInstance().getAESKey().getBytes(Charset.forName("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data);
            byte[] out = new byte[iv.length + encrypted.length];
            // The IV goes first, so SY277SDK.decode can take the first 16 bytes as the IV and the
            // rest as ciphertext.
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return new String(Base64.encodeBase64(out));
        } catch (GeneralSecurityException e) {
            // Checked crypto failures, such as a bad key length, become an unchecked exception for
            // the caller.
            throw new IllegalStateException(e);
        }
    }
}
