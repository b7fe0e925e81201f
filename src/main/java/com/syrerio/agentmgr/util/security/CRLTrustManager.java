package com.syrerio.agentmgr.util.security;

import com.syrerio.agentmgr.resources.AgentManagerException;
import com.syrerio.agentmgr.wsdl.util.X509SerializationHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CRLTrustManager
implements X509TrustManager {
    private static final String CLASSNAME = 
            CRLTrustManager.class.getName();
    private static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Vendor" +
            "\n(C)Copyright Example Vendor 2004." +
            "\nAll Rights Reserved." +
            "\nUS Government Users Restricted Rights - Use, duplication " +
            "\nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
    CRLProvider m_crlProvider = null;
    X509TrustManager m_trustMgr = null;
    private X509CRL m_CRL;
    private String m_crlFileName;

    /**
     * Constructor
     * @param tm the underlying trust manager
     * @param provider the CRLProvider
     * @param crlFileName local file where crl is stored in a cache
     */
    public CRLTrustManager(X509TrustManager tm, CRLProvider provider, String crlFileName) {
        m_trustMgr = tm;
        m_crlProvider = provider;
        m_crlFileName = crlFileName;
    }

    /* (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[], java.lang.String)
     */
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        X509CRL crl = this.getCRL();
        for (int i = 0; crl != null && i < chain.length; i++){
            if (crl.isRevoked(chain[i])){
                throw new CertificateException("Certificate Revoked " + chain[i].getSubjectDN());
            }
        }
        m_trustMgr.checkClientTrusted(chain, authType);
    }

    /* (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[], java.lang.String)
     */
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        X509CRL crl = this.getCRL();
        for (int i = 0; crl != null && i < chain.length; i++){
            if (crl.isRevoked(chain[i])){
                throw new CertificateException("Certificate Revoked " + chain[i].getSubjectDN());
            }
        }
        m_trustMgr.checkServerTrusted(chain, authType);
    }

    /* (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
     */
    public X509Certificate[] getAcceptedIssuers() {
        return m_trustMgr.getAcceptedIssuers();
    }

    /**
     * Gets the current CRL from the cache if the CRL has not yet expired
     * or attempts to renew/replace the CRL with a new one from the CRLProvider
     * @return the current CRL, or null if none is available
     */
    public synchronized X509CRL getCRL(){
        FileInputStream fis = null;
        Date now = new Date(System.currentTimeMillis());
        if (m_CRL != null && (m_CRL.getNextUpdate() == null || m_CRL.getNextUpdate().after(now))){
            return m_CRL;
        }
        if (m_CRL == null)
        {
            try{
                fis = new FileInputStream(m_crlFileName);
                try{
                    m_CRL = X509SerializationHelper.makeCRL(fis);
                }
                catch(CRLException e){
                }
                if (m_CRL != null && (m_CRL.getNextUpdate() == null || m_CRL.getNextUpdate().after(now))){
                    return m_CRL;
                }
            }
            catch(FileNotFoundException fnfe){
            }
            finally{
                if (fis != null){
                    try{
                        fis.close();
                    }
                    catch(Exception e){
                    }
                }
            }
        }
        X509CRL crl = null;
        try{
            crl = m_crlProvider.getCRL();
        }
        catch(AgentManagerException ame){
            //Use the old m_CRL
        }
        if (crl != null){
            try{
                verifyCRLSignature(crl);
            }
            catch(Exception e){
                //return the old crl in this case
                return m_CRL;
            }
            //replace the contents of the file
            File file = new File(m_crlFileName);
            file.delete();
            FileOutputStream fos = null;
            try{
                byte[] encoded = crl.getEncoded();
                fos = new FileOutputStream(m_crlFileName);
                fos.write(encoded);
            }
            catch(Exception e){
            }finally{
                try{
                    if (fos != null){
                        fos.close();
                    }
                }
                catch(IOException ioe){
                }
            }
            m_CRL = crl;
        }
        return m_CRL;
    }

    /**
     * Method to clear the existing CRL. This will remove the current CRL from the cache here
     * then re-fetch it from the CRLProvider.
     */
    public synchronized void clearCRL(){
        m_CRL = null;
        File crlFile = new File(this.m_crlFileName);
        crlFile.delete();
        getCRL();
    }

    /**
     * Method that will be used to verify that the CRL has been signed by a CA that we trust. This is called when a new CRL is fetched.
     * @param crl the CRL to verify
     * @throws InvalidKeyException
     * @throws CRLException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws SignatureException
     */
    private void verifyCRLSignature(X509CRL crl) throws InvalidKeyException, CRLException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
        boolean trusted = false;
        X509Certificate[] certs = this.getAcceptedIssuers();
        for (int j = 0; j < certs.length && !trusted; j++){
            if (crl.getIssuerDN().equals(certs[j].getSubjectDN())){
                crl.verify(certs[j].getPublicKey());
                trusted = true;
            }
        }
        if (!trusted){
            throw new SignatureException();
        }
    }

    /**
     * Function to return list of trust managers based on key store file.
     * @param trustFilename Trust store filename
     * @return TrustManager[]
     */
    public static TrustManager[] getTrustManagers(String trustFilename, char[] pwd, CRLProvider crlProvider, String crlFileName)
            throws NoSuchAlgorithmException, KeyStoreException, CertificateException, IOException, FileNotFoundException
    {
        // Initialiaze the TrustManagerFactory using the KeyStore as input
        String alg = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmFact = TrustManagerFactory.getInstance(alg);

        // Initialize trust manager factory from trust store.
        if (trustFilename != null)
        {
            FileInputStream fis = new FileInputStream(trustFilename);

            KeyStore ks = KeyStore.getInstance("jks");
            ks.load(fis, pwd);
            fis.close();

            // Check certificate expiry.
            Enumeration aliases = ks.aliases();
            while (aliases.hasMoreElements()) {
                String alias = (String) aliases.nextElement();
                Certificate[] certChain =
                        ks.getCertificateChain(alias);
                if (certChain != null) {
                    for (int i = 0; i < certChain.length; i++) {
                        ((X509Certificate) certChain[i]).checkValidity();
                    }
                }
            }

            tmFact.init(ks);
        }

        // Test the trust managers for CRLTrustManager-ability and wrap them up if they can be
        TrustManager[] tms = tmFact.getTrustManagers();
        for (int i = 0; i < tms.length; i++){
            if (tms[i] instanceof X509TrustManager){
                tms[i] = new CRLTrustManager((X509TrustManager)tms[i], crlProvider, crlFileName);
            }
        }
        return tms;
    }
}
