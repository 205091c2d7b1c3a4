/*
 * Hands out AES-128 session keys, each paired with its RSA-OAEP SHA-256 encryption under a public
 * key built from the embedded X.509 hex. getSessionKey reuses the cached key until it is 1200
 * seconds old or has been returned 1000 times, then generates and wraps a new one. The static LOCK
 * guards only the cache checks and updates, while key generation and RSA encryption run outside
 * it. Instances come from the package-private create, which CryptoHolder calls.
 */
package com.talmetec.report.sdk.tracking.crypto;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public final class SessionKeyManager
{
    private PublicKey publicKey;
    private KeyGenerator keyGenerator;
    private SessionKey sessionKey;
    /**
     * Seconds since the epoch of the last refresh; starting at 0 makes the first getSessionKey
     * call generate a key, since no key is cached yet.
     */
    private long lastRefreshTime;
    private int useCount;
    /**
     * Static, so it is shared by every instance.
     */
    private static final Object LOCK = new Object();

    private SessionKeyManager() throws NoSuchAlgorithmException, InvalidKeySpecException
    {
        SecureRandom random = new SecureRandom();
        X509EncodedKeySpec keySpec = buildPublicKeySpec();
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        this.publicKey = keyFactory.generatePublic(keySpec);

        this.keyGenerator = KeyGenerator.getInstance("AES");
        this.keyGenerator.init(128, random);

        this.useCount = 0;
        this.lastRefreshTime = 0L;
    }

    static SessionKeyManager create() throws NoSuchAlgorithmException, InvalidKeySpecException
    {
        return new SessionKeyManager();
    }

    public static int getProtocolVersion()
    {
        return 1;
    }

    private static X509EncodedKeySpec buildPublicKeySpec()
    {
        String hex = "30819f300d06092a864886f70d010101050003818d0030818902818100b646df99e524554bcb6eb8ad331f94cd142a79546abae324cb52afe5551ad9db5ae41c2ea1fd62a23c3ef137f581274fab30475b55a68142775f8b1d80bf4548e0d10d9d866b7d0af7a52f75cafda3a22fcdafc99740915960dcec35e893f3c202b580b1e8dd2e9b43395d2bf36a1a9b51d5506be8fa56ccbed79d3558d356cf0203010001";
        // Each pair of hex digits becomes one byte with the first digit shifted left by 4; for
        // example a1 gives 10*16+1 = 161, which the byte cast stores as -95.
        byte[] keyBytes = new byte[hex.length() / 2];
        for (int i = 0; i < keyBytes.length; ++i)
            keyBytes[i] = (byte)((Character.digit(hex.charAt(i * 2), 16) << 4) + Character.digit(hex.charAt(1 + i * 2), 16));
        return new X509EncodedKeySpec(keyBytes);
    }

    public final SessionKey getSessionKey() throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        SessionKey current;
        long now = System.currentTimeMillis() / 1000L;
        synchronized (LOCK)
        {
            // Reuse the cached key while it is fresh and under the use limit
            if ((now - this.lastRefreshTime < 1200L) && (1000 > this.useCount))
            {
                this.useCount = (1 + this.useCount);
                current = this.sessionKey;
                return current;
            }
        }
        // Reached when the cached key is stale or used up; several threads can get here at once,
        // and each builds its own candidate key.
        SecretKey secretKey = this.keyGenerator.generateKey();
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPwithSHA-256andMGF1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, this.publicKey);
        byte[] encrypted = cipher.doFinal(secretKey.getEncoded());
        current = new SessionKey(secretKey, encrypted);
        synchronized (LOCK)
        {
            // Checked again under the lock because another thread may have refreshed in the
            // meantime; in that case this thread's candidate is discarded and the stored key is
            // returned.
            if ((now - this.lastRefreshTime >= 1200L) || (this.useCount >= 1000))
            {
                this.sessionKey = current;
                this.lastRefreshTime = now;
                this.useCount = 0;
            }
            // A refresh resets the count to 0 and this step makes it 1, and the reuse branch
            // allows 999 more. Each key is therefore returned at most 1000 times, and a key stored
            // at second 5000 is replaced by the first call at or after second 6200.
            this.useCount = (1 + this.useCount);
            return this.sessionKey;
        }
    }
}
