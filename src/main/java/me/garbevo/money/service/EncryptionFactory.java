package me.garbevo.money.service;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes the encrypter for ad reports. "AES" gives AES/CBC/PKCS5 with a fresh IV per text; the text sent
 * is Base64 of the IV followed by the cipher text, which the backend decrypts with the same key.
 */
public class EncryptionFactory {
    private static final byte[] KEY = "qk-ad-report-key".getBytes(StandardCharsets.US_ASCII);

    public static IDataEncryption createEncrypter(String algorithm) {
        if (!"AES".equalsIgnoreCase(algorithm)) {
            throw new IllegalArgumentException("unsupported algorithm: " + algorithm);
        }
        return (data, type, callBack) -> {
            String result;
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec key = new SecretKeySpec(KEY, "AES");
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
                byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
                byte[] all = new byte[16 + encrypted.length];
                System.arraycopy(iv, 0, all, 0, 16);
                System.arraycopy(encrypted, 0, all, 16, encrypted.length);
                result = Base64.encodeToString(all, Base64.NO_WRAP);
            } catch (Exception e) {
                callBack.onEncrypted(IDataEncryption.DataCallBack.Result.FAILURE, null);
                return;
            }
            callBack.onEncrypted(IDataEncryption.DataCallBack.Result.SUCCESS, result);
        };
    }
}
