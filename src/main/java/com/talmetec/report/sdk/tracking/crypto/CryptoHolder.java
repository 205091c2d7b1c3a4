/*
 * Process-wide holder of a SecureRandom and the SessionKeyManager, built once through the nested
 * SingletonHolder. A GeneralSecurityException from creating the manager is kept in initError and
 * leaves keyManager null, so callers have to check initError first.
 */
package com.talmetec.report.sdk.tracking.crypto;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

public final class CryptoHolder
{
    public SecureRandom random;
    public GeneralSecurityException initError;
    public SessionKeyManager keyManager;

    private CryptoHolder()
    {
        this.initError = null;
        this.random = new SecureRandom();
        try
        {
            this.keyManager = SessionKeyManager.create();
            return;
        }
        catch (GeneralSecurityException e)
        {
            this.initError = e;
        }
    }

    public static final class SingletonHolder
    {
        private static final CryptoHolder INSTANCE = new CryptoHolder();

        public static CryptoHolder getInstance()
        {
            return INSTANCE;
        }
    }
}
