package com.ibm.tpc.dmc.trustmanager;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts every certificate and every host name: element managers serve self-signed
 * certificates.
 */
public class OpenTrustManager implements X509TrustManager, HostnameVerifier {

    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
