/*
 * Builds TLS socket factories for HTTPS clients. getSslSocketFactory turns an optional BKS client
 * key store into key managers and optional X.509 certificate streams into a trust store. It picks
 * one X509TrustManager, then starts a TLS SSLContext and returns its socket factory together with
 * that trust manager in an SSLParams. DefaultTrustManager and DefaultHostnameVerifier pass every
 * check to the platform defaults. When the helpers fail to read keys or certificates they return
 * null instead of throwing, so the caller falls back to no client keys or to the platform trust
 * store.
 */
package com.mitevan.yg_basic_lib.net.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS 工具类
 */
public class HttpsUtils {

    /**
     * Each callback builds a fresh platform trust manager through systemTrustManager and delegates
     * to it, so results follow the system trust store; a failure to build one surfaces as
     * IllegalStateException from inside the check.
     */
    public static X509TrustManager DefaultTrustManager = new X509TrustManager() {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            systemTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            systemTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return systemTrustManager().getAcceptedIssuers();
        }
    };

    /**
     * Looks up HttpsURLConnection's default verifier at every call, so a default later replaced
     * with setDefaultHostnameVerifier is picked up.
     */
    public static HostnameVerifier DefaultHostnameVerifier = new HostnameVerifier() {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Initialising the factory with a null KeyStore makes it use the platform's default trust
     * store. A missing X509 manager or any security exception becomes an unchecked
     * IllegalStateException.
     */
    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager manager = chooseTrustManager(factory.getTrustManagers());
            if (manager == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }
            return manager;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 获取 SSLSocket 工厂
     *
     * @param trustManager 可为 null
     */
    public static SSLParams getSslSocketFactory(X509TrustManager trustManager, InputStream keyStore,
                                                String password, InputStream[] certificates) {

        // Trust manager precedence is the caller's argument if non-null, then the first X509
        // manager built from certificates, then the platform default. Example: with a null
        // argument and two readable certificate streams, the store holds aliases "0" and "1" and
        // its manager is used.
        SSLParams result = new SSLParams();
        try {
            KeyManager[] keyManagers = prepareKeyManager(keyStore, password);
            TrustManager[] trustManagers = prepareTrustManager(certificates);

            if (trustManager == null) {
                if (trustManagers != null) {
                    trustManager = chooseTrustManager(trustManagers);
                } else {
                    // 未提供证书时使用系统默认的信任管理器
                    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    trustManagerFactory.init((KeyStore) null);
                    trustManager = chooseTrustManager(trustManagerFactory.getTrustManagers());
                }
            }

            // Only the one chosen trust manager is given to the context, so handshakes trust
            // exactly what SSLParams.trustManager reports; a null SecureRandom lets the provider
            // pick its default.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);

            result.sSLSocketFactory = sslContext.getSocketFactory();
            result.trustManager = trustManager;

            return result;
        } catch (NoSuchAlgorithmException e) {
            // These checked exceptions come from context or factory setup here; the helpers catch
            // their own failures, so those never reach this point.
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A client key store is used only when both stream and password are given, otherwise null
     * means no client keys. The same password opens the store and its keys. Any exception yields
     * null.
     */
    private static KeyManager[] prepareKeyManager(InputStream bksFile, String password) {
        KeyManager[] result = null;
        try {
            if (bksFile == null || password == null) return null;

            KeyStore keyStore = KeyStore.getInstance("BKS");
            keyStore.load(bksFile, password.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, password.toCharArray());
            result = keyManagerFactory.getKeyManagers();
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Null or empty input returns null. Any failure, such as one unparsable stream, discards the
     * whole result and returns null, so the caller falls back to the platform trust store.
     */
    private static TrustManager[] prepareTrustManager(InputStream... certificates) {

        TrustManager[] result = null;
        try {
            if (certificates != null && certificates.length > 0) {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) initialises an empty store; setCertificateEntry needs a loaded store.
                trustStore.load(null);

                int index = 0;
                for (InputStream certificate : certificates) {
                    // Aliases are the stream's position, so the first certificate is "0" and the
                    // second "1".
                    String certificateAlias = Integer.toString(index++);
                    trustStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));

                    // Each stream is closed right after parsing; an error while closing is
                    // ignored.
                    try {
                        if (certificate != null)
                            certificate.close();
                    } catch (IOException ignored) {
                    }
                }

                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(trustStore);
                result = trustManagerFactory.getTrustManagers();
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Returns the first X509TrustManager in array order, or null if there is none; the array
     * itself must not be null.
     */
    private static X509TrustManager chooseTrustManager(TrustManager[] trustManagers) {
        X509TrustManager result = null;
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                result = (X509TrustManager) trustManager;
                break;
            }
        }
        return result;
    }

    /**
     * Pairs the socket factory with the trust manager it was built from; getSslSocketFactory sets
     * both together.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }
}
