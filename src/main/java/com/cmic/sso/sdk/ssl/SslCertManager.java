/*
 * Lazily creates one shared SSLContext that trusts only a certificate embedded as PEM text. The
 * first getInstance call runs the private constructor. It parses the certificate and stores it as
 * the only entry of an empty in-memory keystore. It then builds trust managers from that keystore
 * and initializes the context with them. Failures are logged rather than thrown, so getSslContext
 * can return null, and later calls never retry because the instance is already set.
 */
package com.cmic.sso.sdk.ssl;

import com.cmic.sso.sdk.SdkConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * 证书管理类
 */

public class SslCertManager {

    /**
     * Parsed once by loadCertificate; stays null if parsing failed.
     */
    private X509Certificate certificate;
    /**
     * Stays null when a step before its assignment fails, so callers of getSslContext must handle
     * null.
     */
    private SSLContext sslContext;

    /**
     * Declared volatile so the double-checked lock in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile SslCertManager instance;

    public static SslCertManager getInstance() {
        // The first check skips locking once the instance exists. The second check, under the
        // class lock, stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (SslCertManager.class) {
                if (instance == null) {
                    instance = new SslCertManager();
                }
            }
        }

        return instance;
    }

    public SSLContext getSslContext() {
        return sslContext;
    }

    private void loadCertificate() {

        // Keeps a certificate that is already loaded; the constructor is the only caller shown, so
        // this normally falls through.
        if (certificate != null) {
            return;
        }
        InputStream inputStream = null;
        try {
            // The trusted certificate is this inline text, so changing which server certificate is
            // trusted means replacing this block.
            String temp = "-----BEGIN CERTIFICATE-----\nMIIGiTCCBXGgAwIBAgIQYv2FHTgjFRFK2/T4+2a7ADANBgkqhkiG9w0BAQsFADBE\nMQswCQYDVQQGEwJVUzEWMBQGA1UEChMNR2VvVHJ1c3QgSW5jLjEdMBsGA1UEAxMU\nR2VvVHJ1c3QgU1NMIENBIC0gRzMwHhcNMTcwNDE5MDAwMDAwWhcNMTkwNzE5MjM1\nOTU5WjCBhDELMAkGA1UEBhMCQ04xDzANBgNVBAgMBuW5v+S4nDEPMA0GA1UEBwwG\n5bm/5beeMSQwIgYDVQQKDBvkuK3np7vkupLogZTnvZHmnInpmZDlhazlj7gxEjAQ\nBgNVBAsMCeaKgOacr+mDqDEZMBcGA1UEAwwQKi5jbXBhc3Nwb3J0LmNvbTCCASIw\nDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAMHNxDbK8VagWNJJL0qkaqwbFKmp\nzaxbDr4+Z9gyREAn6rL2fnlF3jASjNhktTyKFVw1Yv2FnEKdeSGyr47DaeGaaz9Q\nNZ6M+1WGqbZl1rJf1Nld12A+JQQOcfjnir53Ef5RaueE6DUQamJK1U3dtOIv9ag7\nP+YlNr0I5c5kzNgU0RqGr9+HokebhZVznnnCBYt3VS4128hUMr+QXX8jqWA4oeRa\nJfQbkI9JL7OHeFwiNotqP+5TJFAnNP87SJ4nBAF8XrZ74BIE2RYchx/6VyOykHnS\nDjKwL/aoNryizXWX1Toq9B2kvkY3Lg/iRKVfVWfWNljU/7v5FzCpiGZWmb0CAwEA\nAaOCAzQwggMwMCsGA1UdEQQkMCKCECouY21wYXNzcG9ydC5jb22CDmNtcGFzc3Bv\ncnQuY29tMAkGA1UdEwQCMAAwDgYDVR0PAQH/BAQDAgWgMCsGA1UdHwQkMCIwIKAe\noByGGmh0dHA6Ly9nbi5zeW1jYi5jb20vZ24uY3JsMIGdBgNVHSAEgZUwgZIwgY8G\nBmeBDAECAjCBhDA/BggrBgEFBQcCARYzaHR0cHM6Ly93d3cuZ2VvdHJ1c3QuY29t\nL3Jlc291cmNlcy9yZXBvc2l0b3J5L2xlZ2FsMEEGCCsGAQUFBwICMDUMM2h0dHBz\nOi8vd3d3Lmdlb3RydXN0LmNvbS9yZXNvdXJjZXMvcmVwb3NpdG9yeS9sZWdhbDAd\nBgNVHSUEFjAUBggrBgEFBQcDAQYIKwYBBQUHAwIwHwYDVR0jBBgwFoAU0m/3lvSF\nP3I8MH0j2oV4m6N8WnwwVwYIKwYBBQUHAQEESzBJMB8GCCsGAQUFBzABhhNodHRw\nOi8vZ24uc3ltY2QuY29tMCYGCCsGAQUFBzAChhpodHRwOi8vZ24uc3ltY2IuY29t\nL2duLmNydDCCAX4GCisGAQQB1nkCBAIEggFuBIIBagFoAHYA3esdK3oNT6Ygi4Gt\ngWhwfi6OnQHVXIiNPRHEzbbsvswAAAFbhQvoiQAABAMARzBFAiEAmvm6gFbnZHpO\nQe1NLzMG+D5GRSG7l9Tp7rwUs8AHbd0CIC1LiGqfLgMMRb0yVqDKXuXH29JayIfE\nElWSm7sZQ0LrAHYApLkJkLQYWBSHuxOizGdwCjw1mAT5G9+443fNDsgN3BAAAAFb\nhQvo0QAABAMARzBFAiBTkvVrf+EcwCzRKzc5AKB2IrFVU5RbKADqKDeTTesJNwIh\nANn72oPByp5OCnZkE5lv76PlLmPZ3whiw3cncErjw98bAHYA7ku9t3XOYLrhQmkf\nq+GeZqMPfl+wctiDAMR7iXqo/csAAAFbhQvqlQAABAMARzBFAiEAyU4+CIJGrOco\n5NIH44NH6h95su2lZRN9hocBG4dDOd4CICauIQ2mO3vEzy5eo2kwWyi4DLTmqdAL\njGCcm9OnFt3FMA0GCSqGSIb3DQEBCwUAA4IBAQAiowkgAIGYufPOWY2wnC7FPH9W\n20xNaIJv2DYpNvvKh76VRczs2H5VFMpTImgQH6AWHJHVp8w8bRo8G5mXcl2So6zC\nP2HNHT8RpphLM2D9kMScZ13Ib/FVE43H3jAttvKCxNEOrfeJX1mFuNFdHCJl3vT9\nfvIptdOqdnrvNZ5kguh+yeiRej5nLWN+D7ZmX6pceiLjHaV0hwl92DSF5QOo/E+f\niCL6YlvUMsOz1AiEa7X+WpPzBiz3+FhqoHhmw5w8QFZAwENJItnx6CASOt85OF+O\n5Cs22lWWlAq3tfeawF4D1zmktW6oS5P5Nj4t26eetlrHZlI5iAwMqTT4BNwG\n-----END CERTIFICATE-----";
            inputStream = new ByteArrayInputStream(temp.getBytes("utf-8"));
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // Reads one certificate from the stream. Malformed text raises CertificateException,
            // which is logged below and leaves certificate null.
            certificate = (X509Certificate) certificateFactory.generateCertificate(inputStream);
        } catch (IOException | CertificateException e) {
            if (SdkConfig.logger != null) {
                SdkConfig.logger.error("TrustManager", "have exception", e);
            }
        } catch (Throwable e) {
            if (SdkConfig.logger != null) {
                SdkConfig.logger.error("TrustManager", "have exception", e);
            }
        } finally {
            // Closed in finally, so the stream is released whether or not parsing succeeded.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Throwable e) {
                if (SdkConfig.logger != null) {
                    SdkConfig.logger.error("TrustManager", "have exception", e);
                }
            }
        }
    }

    /**
     * 创建SSL上下文对象
     */
    private SslCertManager() {
        // Must run first, because the keystore below stores whatever certificate holds at this
        // point.
        loadCertificate();
        //创建默认的密钥库，并将证书对象保存其内
        try {
            KeyStore defaultKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null input creates an empty keystore. The only trust anchor is
            // therefore the entry added next, and the system's default CAs are not included.
            defaultKeyStore.load(null, null);
            defaultKeyStore.setCertificateEntry("cert", certificate);

            //用该密钥库初始化默认算法的信任管理器
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
            // Trust managers built from this keystore accept only server chains that end at that
            // one certificate.
            trustManagerFactory.init(defaultKeyStore);

            sslContext = SSLContext.getInstance("SSL");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // leaves the default randomness source in use.
            sslContext.init(null,
                trustManagerFactory.getTrustManagers(),
                null);
        } catch (KeyStoreException | KeyManagementException | IOException | NoSuchAlgorithmException | CertificateException e) {
            if (SdkConfig.logger != null) {
                SdkConfig.logger.error("TrustManager", "have exception", e);
            }
        } catch (Throwable e) {
            if (SdkConfig.logger != null) {
                SdkConfig.logger.error("TrustManager", "have exception", e);
            }
        }
    }

}
