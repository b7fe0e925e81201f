package com.syrerio.agentmgr.util.security;

import java.io.IOException;
import java.security.Principal;
import java.security.cert.X509Certificate;

public class CertExtensionHelper
{
	private static final String CLASSNAME=CertExtensionHelper.class.getName();
    
    // Copyright notice.
	private static final String COPYRIGHT =
			     "\n\nLicensed Materials - Property of Example Vendor" +
			     "\n(C)Copyright Example Vendor 2004." +
			     "\nAll Rights Reserved." +
			     "\nUS Government Users Restricted Rights - Use, duplication " +
			     "\nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

          
    /**
     * Returns the certificate type, taken from the fourth RDN of the subject DN.
     * @param cert X509Certificate
     * @return String
     */
    public static String getTypeExtension(X509Certificate cert) throws IOException
	{
        return getRDNValue(cert,4);
	}	
	
	/**
	 * Returns the host ID, taken from the third RDN of the subject DN.
	 * @param cert X509Certificate
	 * @return String
	 */
	public static String getHostID(X509Certificate cert)
	{
        return getRDNValue(cert,3);
	}

	/**
	 * Returns the instance ID, taken from the first RDN of the subject DN.
	 * @param cert X509Certificate
	 * @return String
	 */
	public static String getInstanceID(X509Certificate cert)
	{
        return getRDNValue(cert,1);
	}
    
    /**
     * Returns the value of an RDN of the subject DN.
     * @param cert X509Certificate
     * @param rdnIndex position of the RDN within the DN (one based)
     * @return String
     */
    private static String getRDNValue(X509Certificate cert, int rdnIndex) {
        Principal p = cert.getSubjectDN();
        String principal = p.getName();
        int start = 0;
        for (int i = 0; i < rdnIndex; i++)
            start = principal.indexOf('=', start) + 1;
        
        // the last RDN has no comma after it
        int end = principal.indexOf(',', start);
        return principal.substring(start, end < 0 ? principal.length() : end);
    }    

	/**
	 * Tells whether the certificate belongs to a Resource Manager.
	 * @param cert X509Certificate
	 * @return boolean
	 */
	public static boolean isManagerCert(X509Certificate cert)
	{
		String type;
		try
		{
            type = getTypeExtension(cert);
		} 
        catch (IOException e)
        {
            // Cannot tell if manager certificate or not.
            return false;
        }

		if (!type.equals("Resource Manager"))
			return false;
		else
			return true;
	}

	/**
	 * Auth Type representing an Agent
	 */
	public static final String AGENT_AUTH_TYPE = "Agent";

    /**
     * Auth Type representing an Agent Manager Component
     */
    public static final String SYSTEM_AUTH_TYPE = "Agent Manager";

	/**
	 * Auth Type representing a Resource Manager
	 */
	public static final String MANAGER_AUTH_TYPE = "Resource Manager";
}
