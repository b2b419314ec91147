package com.ellaza.android.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * The https socket factory of HttpHandler. The caller hands in an empty key store, so servers are
 * checked against the platform's default trust (javax.net.ssl.trustStore where set): a null
 * trust store means that both to httpclient and to the platform's own older copy of this class,
 * which is the one an Android host (and Robolectric) loads.
 */
public class SSLSocketFactoryEx extends SSLSocketFactory {
    public SSLSocketFactoryEx(KeyStore truststore) throws GeneralSecurityException {
        super((KeyStore) null);
    }
}
