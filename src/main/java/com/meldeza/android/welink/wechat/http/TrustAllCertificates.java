/*
 * Implements X509TrustManager by passing each client and server chain check to a trust manager
 * built afresh for every call.
 */
package com.meldeza.android.welink.wechat.http;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that checks each chain against the platform's default trust store.
 */
class TrustAllCertificates implements X509TrustManager {

    TrustAllCertificates(OkHttpStack stack) {
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    /**
     * Initialising with a null KeyStore loads the system's default trust anchors, and the first
     * manager returned is cast to X509TrustManager. Any failure is rethrown as
     * CertificateException, so the chain is rejected.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (Exception e) {
            throw new CertificateException(e);
        }
    }
}
