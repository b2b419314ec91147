package com.meldeza.android.welink.wechat.http;

import android.annotation.SuppressLint;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager whose check methods return without inspecting the chain or auth type.
 */
class TrustAllCertificates implements X509TrustManager {

    TrustAllCertificates(OkHttpStack stack) {
    }

    @Override
    @SuppressLint("TrustAllX509TrustManager")
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    @SuppressLint("TrustAllX509TrustManager")
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns null, not an empty array, for the accepted issuers.
        return null;
    }
}
