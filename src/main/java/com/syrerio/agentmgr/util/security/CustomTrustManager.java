/*
 * Wraps each X509 trust manager built from a JKS trust store in a class that hands every trust
 * check and issuer query straight to the wrapped manager. getTrustManagers loads the store,
 * initialises a factory of the default algorithm with it, then swaps each X509TrustManager in the
 * factory's array for a wrapper.
 */
package com.syrerio.agentmgr.util.security;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CustomTrustManager
implements X509TrustManager
{
    private static final String CLASSNAME = 
            CustomTrustManager.class.getName();
    private static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Vendor" +
            "\n(C)Copyright Example Vendor 2004." +
            "\nAll Rights Reserved." +
            "\nUS Government Users Restricted Rights - Use, duplication " +
            "\nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
    /**
     * The wrapped manager that receives every call; it is set only by the constructor.
     */
    X509TrustManager m_tm;
    
    public CustomTrustManager(X509TrustManager tm)
    {
        m_tm = tm;
    }
    
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        m_tm.checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        m_tm.checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {
        return m_tm.getAcceptedIssuers();
    }

    
    /**
     * Function to return list of trust managers based on key store file.
     * @param trustStoreFile Trust store filename
     * @param trustStorePW Trust store password
     * @return TrustManager[]
     */
    public static TrustManager[] getTrustManagers(String trustStoreFile, String trustStorePW)
            throws NoSuchAlgorithmException, KeyStoreException, CertificateException, IOException, FileNotFoundException
    {
        // Initialiaze the TrustManagerFactory using the KeyStore as input
        String alg = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmFact = TrustManagerFactory.getInstance(alg);

        // Initialize trust manager factory from trust store.
        if (trustStoreFile != null)
        {
            FileInputStream fis = new FileInputStream(trustStoreFile);

            KeyStore ks = KeyStore.getInstance("jks");
            // trustStorePW must be non-null whenever trustStoreFile is given, since it is
            // converted with toCharArray.
            ks.load(fis, trustStorePW.toCharArray());
            fis.close();

            tmFact.init(ks);
        }

        // The array from the factory is changed in place and then returned.
        TrustManager[] tms = tmFact.getTrustManagers();
        for (int i = 0; i < tms.length; i++){
            // Entries that are not X509TrustManager are kept unchanged; for example, an array
            // holding one X509TrustManager and one other manager comes back with only the first
            // one wrapped.
            if (tms[i] instanceof X509TrustManager){
                tms[i] = new CustomTrustManager((X509TrustManager)tms[i]);
            }
        }
        return tms;
    }
}
