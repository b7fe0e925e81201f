/*
 * Builds the key manager array for an SSL context from a single CertKeyManager, which serves the
 * keystore's key and certificate and asks the given CertProvider to renew them once the
 * certificate nears expiry.
 */
package com.syrerio.agentmgr.util.security;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.net.ssl.KeyManager;

public class CustomKeyManager
{
    private static final String CLASSNAME=CustomKeyManager.class.getName();
    
    // Copyright notice.
    private static final String COPYRIGHT =
                 "\n\nLicensed Materials - Property of Example Vendor" +
	     	     "\n(C)Copyright Example Vendor 2004." +
		     	 "\nAll Rights Reserved." +
	    	     "\nUS Government Users Restricted Rights - Use, duplication " +
		         "\nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    public static KeyManager[] getKeyManagers (String keyStore,
                                               char[] keyStorePassword,
                                               CertProvider provider,
                                               double expireTolerance) throws IOException, GeneralSecurityException
    {
        // The constructor loads the keystore at once, so an unreadable keystore or wrong password
        // fails here, while a missing file yields an empty keystore.
        CertKeyManager certKeyManager = new CertKeyManager(keyStore, keyStorePassword, provider, expireTolerance);
        KeyManager[] keyManagers = new KeyManager[1];
        keyManagers[0] = certKeyManager;
        return keyManagers;
    }
}
