package com.syrerio.agentmgr.util.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.X509KeyManager;

/**
 * This class returns a key and certificate from the local keystore file when
 * asked by an SSlSocket.  If the local certificate time is expiring, it will
 * request a certificate renewal from the CertProvider.
 *
 *
 */
public class CertKeyManager
implements X509KeyManager {
    private static final String CLASSNAME = CertKeyManager.class.getName();
    
    // Copyright notice.
    private static final String COPYRIGHT =
          "\n\nLicensed Materials - Property of Example Vendor" +
          "\n(C)Copyright Example Vendor 2004." +
          "\nAll Rights Reserved." +
          "\nUS Government Users Restricted Rights - Use, duplication " +
          "\nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
    
    /** Keystore file name */
    private String keyStoreFilename_ = null;

    /** Keystore password */
    private char[] keyStorePassword_ = null;

    /** Amount of expiration time to permit before renewing certificate */
    private double expirationTolerance_ = 0.0;

    /** Underlying X509KeyManager instance */
    private X509KeyManager keyManager_ = null;

    /** CertProvider instance */
    private CertProvider certProvider_ = null;

    /** Indicates whether the certificates are in the process of being renewed.
        Prevents a second renewal from starting while one is in progress. */
    private boolean isBeingRenewed_ = false;    
    
    /**
     * Constructor
     * @param keyStoreFilename String
     * @param keyStorePassword char []
     * @param certProvider CertProvider used to renew the certificates
     * @param expirationTolerance fraction of the validity period to renew before expiry
     */
    public CertKeyManager(String keyStoreFilename, 
                          char [] keyStorePassword,
                          CertProvider certProvider, 
                          double expirationTolerance)
    throws IOException, GeneralSecurityException {
        keyStoreFilename_ = keyStoreFilename;
        keyStorePassword_ = keyStorePassword;
        certProvider_ = certProvider;
        expirationTolerance_ = expirationTolerance;        
        
        // Initialize keyManager_    
        resetKeyManager();
    }

    /**
     * Call the selected key manager's chooseClientAlias
     * @param keyType Socket type
     * @param issuers Trusted CA ID list
     * @param socket Socket instance
     * @return String alias
     */
    public String chooseClientAlias( String[] keyType, 
                                     Principal[] issuers,
                                     Socket socket )
    {    
        return keyManager_.chooseClientAlias(keyType, issuers, socket);
    }

    /**
     * Call the selected key manager's chooseServerAlias
     * @param keyType Socket type
     * @param issuers Trusted CA ID list
     * @param socket Socket instance
     * @return String alias
     */
    public String chooseServerAlias( String keyType, 
                                     Principal[] issuers,
                                     Socket socket )
    {
        return keyManager_.chooseServerAlias(keyType, issuers, socket);
    }


    /** 
     * Return the certificate chain for this agent.  Check if the
     * expiration period is up.
     * @param alias Alias name
     * @return X509Certificate[] certificate chain for the agent
     */
    public synchronized X509Certificate[] getCertificateChain( String alias )
    {
        // Check for expiration of the certificate.
        X509Certificate[] certChain = keyManager_.getCertificateChain(alias);
          
        return checkCertExpiration(certChain);
    }

    /** 
     * Return the client aliases from the underlying key manager.
     * @param keyType String
     * @param issuers Principal[]
     * @return String[] client aliases
     */
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        return keyManager_.getClientAliases(keyType, issuers);
    }

    /** 
     * Return the server aliases from the underlying key manager.
     * @param keyType String
     * @param issuers Principal[]
     * @return String[] server aliases
     */
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return keyManager_.getServerAliases(keyType, issuers);
    }

    /** 
     * Return the private key for this agent with the given alias.
     * @param alias String
     * @return PrivateKey A private key instance.
     */
    public PrivateKey getPrivateKey(String alias){
        return keyManager_.getPrivateKey(alias);
    }


    /** 
     * Check whether or not the certificate has expired.  If so, attempt
     * to automatically renew the certificate and corresponding private key.
     *
     * @param certChain X509Certificate[]
     * @return X509Certificate[] new certificate chain
     */
    private X509Certificate[] checkCertExpiration(X509Certificate[] certChain) {
        
        if (certChain != null && certChain.length > 0) {
            long currentDate = System.currentTimeMillis();
            long toleranceDate = getToleranceDate(certChain);
            if (currentDate >= toleranceDate) {
                if (!isBeingRenewed_) {
                    isBeingRenewed_ = true;
                    try {
                        certChain = certProvider_.renewCerts();
                        resetKeyManager();
                    }
                    catch (Exception e) {
                        // Renewal failures are ignored.
                    }
                    isBeingRenewed_ = false;
                }
            }
        }
        return certChain;
    }

    
    /**
     * Retrieves the tolerance date based on the provided certificate chain
     * @param certChain
     * @return long Calculated tolerance date
     */
    private long getToleranceDate(X509Certificate [] certChain) {
        X509Certificate cert = certChain[0];
        long notAfter = cert.getNotAfter().getTime();
        long notBefore = cert.getNotBefore().getTime();
      
        long tolerance = (long) ((notAfter - notBefore) * expirationTolerance_);
        return notAfter - tolerance;
    }

  
     /**
     * Updates the key manager.
     */
    private void resetKeyManager()
    throws IOException, GeneralSecurityException {
        keyManager_ = (X509KeyManager) getKeyManagers(keyStoreFilename_, 
                                                      keyStorePassword_)[0];
    }

  
    /**
     * Function to return a list of key managers based on a key store file.
     * @param keyStoreFilename String keystore file name
     * @param keyStorePassword char [] keystore password
     * @return KeyManager[] Key managers
     */
    public static KeyManager[] getKeyManagers(String keyStoreFilename, 
                                              char[] keyStorePassword)
    throws IOException, GeneralSecurityException
    {
        // Get default key manager factory.
        String algorithm = KeyManagerFactory.getDefaultAlgorithm();
        KeyManagerFactory keyManagerFactory =
                KeyManagerFactory.getInstance(algorithm);
        if (keyStoreFilename != null)
        {
            FileInputStream fis = null;

            // Load key manager factory from keystore file.
            KeyStore keyStore = KeyStore.getInstance("jks");
            try {
                fis = new FileInputStream(keyStoreFilename);
            } catch (IOException ioe) {
                // A missing file leaves fis null, so an empty keystore is loaded.
            }
            try {
                keyStore.load(fis, keyStorePassword);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        // Ignored
                    }
                }
            }
            keyManagerFactory.init(keyStore, keyStorePassword);
        }

        return keyManagerFactory.getKeyManagers();
    }
    
    
    public static void main(String[] argArray) {
        if (argArray.length != 2) {
            System.err.println("USAGE: java CertKeyManager <keyStore> <passwordStash>");
            System.exit(1);
        }
      
        try {
            char [] password = PasswordFile.loadPwd(argArray[1]);
            KeyManager[] kmArray = getKeyManagers(argArray[0], password);
            X509KeyManager km = (X509KeyManager) kmArray[0];
            X509Certificate [] certChain = km.getCertificateChain("agentkey");
            if (certChain != null) {
                for (int i = 0; i < certChain.length; i++) {
                    System.out.println(certChain[i].toString());
                }
            }
            
            certChain = km.getCertificateChain("agentcert");
            if (certChain != null) {
                for (int i = 0; i < certChain.length; i++) {
                    System.out.println(certChain[i].toString());
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }
}
