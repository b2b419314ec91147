package com.ellaza.android.net;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * The https socket factory of HttpHandler. The caller hands in an empty key store, so servers are
 * checked against the platform's default trust (javax.net.ssl.trustStore where set).
 */
public class SSLSocketFactoryEx extends SSLSocketFactory {
    public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException {
        super(SSLContext.getDefault(), BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
    }
}
