/*
 * Pairs an AES session key with the bytes of that same key encrypted under the RSA public key.
 */
package com.talmetec.report.sdk.tracking.crypto;

import javax.crypto.SecretKey;

public final class SessionKey
{
    public SecretKey key;
    public byte[] encryptedKey;

    SessionKey(SecretKey secretKey, byte[] bytes)
    {

        this.key = secretKey;
        this.encryptedKey = bytes;
    }
}
