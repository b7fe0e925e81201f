package com.syrerio.agentmgr.resources;

import com.syrerio.agent.copyright.Copyright;

import com.syrerio.agent.utils.ConfigurationConstants;
import com.syrerio.agentmgr.util.security.DESEncrypter;
import com.syrerio.agentmgr.util.security.PasswordFile;

import java.io.File;
import java.util.Properties;

/**
* Configuration parameters for registration.
* <p>See the Javadoc of the
* <code>load()</code> method for the properties that are read.</p>
*/
public class RegistrationConfiguration 
{
	private static final String CLASSNAME = RegistrationConfiguration.class.getName();
	private static final String COPYRIGHT = Copyright.COPYRIGHT;

	// Property names
    
	/**
	* Set the value of this property to specify the host name of the
    * registration server. A host name or an IP address can be specified.
   */ 	
	public static final String REGISTRATION_SERVER_HOST = "Registration.Server.Host"; 
	
	/**
	* Set the value of this property to the encrypted password used to access
    * the registration server.
   */ 	
	public static final String REGISTRATION_SERVER_PW = "Registration.Server.PW"; 
	
	/**
	* Set the value of this property to specify the port of the registration server.
	*/
	public static final String REGISTRATION_SERVER_PORT = "Registration.Server.Port";
	
	/**
	* Set the value of this property to specify the registration context.
	*/
	public static final String REGISTRATION_URI = "Registration.URI";
    
    /**
    * Number of attempts to register before quitting.
    * */
    public static final String REGISTRATION_RETRIES = "Registration.Retries"; 
    
    /**
    * Interval in seconds between registration retries.
    * */
    public static final String REGISTRATION_RETRY_INTERVAL = "Registration.Retry.Interval"; 
    
    /**
    * Maximum time to wait in seconds on initial registration.
    * */
    public static final String REGISTRATION_WAIT = "Registration.MaxWaitSeconds";
    
	/**
	* Set the value of this property to specify the name of the keystore
    * file on the agent machine.
	*/
	public static final String SSL_KEY_RING_NAME     = "SSL.KeyRing.Name";
	
	/**
	* Set the value of this property to specify the password of the keystore.
	*/
	public static final String SSL_KEY_RING_PW      = "SSL.KeyRing.PW";
	
	/**
	* Set the value of this property to specify the name of the truststore file 
    * on the agent machine.
	*/
	public static final String SSL_TRUST_STORE_NAME  = "SSL.TrustStore.Name";
    
    /**
     * Set the value of this property to specify whether the truststore is downloadable.
     * Legal values are 'true' or 'false'
     */
    public static final String SSL_TRUST_STORE_DOWNLOAD = "agent.ssl.truststore.download";
	
	/**
	* Set the value of this property to specify the keystore alias the agent
    * will use for its SSL keypair.
	*/
	public static final String SSL_KEY_ALIAS         = "SSL.Key.Alias";
	
	/**
	* Set the value of this property to specify the keystore alias the agent
	* will use for its certificate.
	*/
	public static final String SSL_CERT_ALIAS        = "SSL.Certificate.Alias";
	
	/**
	* Set the value of this property to specify the key size in bits to be used
	* when generating keys.
	*/
	public static final String CA_KEY_SIZE           = "CA.Key.Size";
	
	/**
	* Set the value of this property to specify the certificate revocation list
	* file name.
	*/
	public static final String CA_CRL_FILENAME       = "CA.CRL.Filename";
	
	/**
	* Set the value of this property to specify the fraction of the validity period
	* used as tolerance for certificate expiration.
	*/
	public static final String SSL_CERT_EXPIRE_TOLERANCE    = "SSL.Certificate.ExpireTolerance";
    
    /**
     * The implementation class of the agent side PKI client.
     */
	public static final String SSL_PKI_CLIENT = "PKI.client.class";
   
    /**
     * The host name (or address) of the query server for agent configuration.
     * Default value is the value of REGISTRATION_SERVER_HOST.
     * */
    public static final String AGENT_MGR_QUERY_HOST = "AgentManagerQuery.Host";
    
    /**
     * The port of the query server for agent configuration.  Default value is
     * the value of REGISTRATION_SERVER_PORT.
     * */
    public static final String AGENT_MGR_QUERY_PORT = "AgentManagerQuery.Port";
    
    /**
     * The servlet context root for the query server 
     */
    public static final String AGENT_MGR_QUERY_URI = "AgentManagerQuery.URI";
	
	// Default values for properties that are not specified
	private String registrationHost     = "TivoliAgentRegistry";
	/**
	 * Both the registration port and the query port start from the same configured default. load
	 * replaces the query port with the registration port whenever its own property is absent or
	 * not an integer.
	 */
	private int    registrationPort     = ConfigurationConstants.getDefaultRegistrationPort();
	private String registrationURI      = "/AgentMgr/Registration";
	/**
	 * Kept when the password property is absent, empty, or fails to decrypt, because load only
	 * calls setRegistrationPW after a successful decryption.
	 */
	private String registrationPW       = "changeMe";
    private int registrationRetries	    = 3;
	private int registrationRetryInterval	= 15; // 15 seconds
	/**
	 * Zero until Registration.MaxWaitSeconds is set. Neither load nor the setter checks the range.
	 */
	private int registrationWait	    = 0; 
	private String keyRingName          = ConfigurationConstants.getKeystoreFile();
	private String trustStoreName       = ConfigurationConstants.getTruststoreFile();
	/**
	 * Stays null only until load runs, because load always assigns the keystore password. store
	 * needs it to be non-null.
	 */
	private String keyRingPW            = null;
	private String keyAlias             = "agentkey";
	private String certAlias            = "agentcert";
	private int   keySize               = 2048;
	private String crlFilename          = ConfigurationConstants.getCertRevocationFile();
	/**
	 * A fraction of the certificate validity period, not a time value. For example, 0.10 of a
	 * 365-day certificate is 36.5 days.
	 */
	private double expireTolerance      = 0.10d;
    private String pkiClazz             = "com.syrerio.agentmgr.credentialmgr.ARSPKIClient";
    private String agentMgrQueryHost    = "TivoliAgentRegistry";
    private int agentMgrQueryPort       = ConfigurationConstants.getDefaultRegistrationPort();
    private String agentMgrQueryURI     = "/AgentMgr/AgentManagerQuery";
    
    /**
     * load can only turn this on. A later load without the property, or with "false", leaves an
     * earlier true in place.
     */
    private boolean truststoreDownload   = false;
    
   	
	//	The next two parms are not externalized
	private static final String keyType = "DSA";		  // key algorithm name
	/**
	 * Both are static and shared by every instance. Neither load nor store touches them.
	 */
	private static final String algorithmName = "SHA256withDSA"; // full signature algorithm name
   
    /**
    * Default constructor.
    */
    public RegistrationConfiguration() 
    {
    }
	
	/**
	* Constructor that initializes object with properties defined in given
	* property object.
	* @param p The specified Properties object. 
    * @see load
	*/
    public RegistrationConfiguration(Properties p) 
    {
        // Fields keep their declared defaults for every key that the properties leave unset or
        // unparsable.
        load (p);
    }

	/**
	* Initialize this object with the specified properties.  
	* <p>This method uses the following keys to extract property values from the
	* specified Properties object:</p>
	* <ul>
	* <li>Registration.Server.Host</li>
	* <li>Registration.Server.Port</li>
	* <li>Registration.Server.PW</li>
	* <li>Registration.URI</li>
	* <li>Registration.Retries</li>
	* <li>Registration.Retry.Interval</li>
	* <li>Registration.MaxWaitSeconds</li>
	* <li>SSL.KeyRing.Name</li>
	* <li>SSL.KeyRing.PW</li>
	* <li>SSL.TrustStore.Name</li>
	* <li>SSL.Key.Alias</li>
	* <li>SSL.Certificate.Alias</li>
	* <li>SSL.Certificate.ExpireTolerance</li>
	* <li>CA.Key.Size</li>
	* <li>CA.CRL.Filename</li>
	* <li>AgentManagerQuery.Host</li>
	* <li>AgentManagerQuery.Port</li>
	* <li>AgentManagerQuery.URI</li>
	* <li>agent.ssl.truststore.download</li>
	*</ul>
	*/
    public void load (Properties p) 
    {
    	// Missing or empty keys leave the current value untouched, so a second load layers over
    	// the first. The query host, query port and keystore password are always reassigned. They,
    	// and the derived query URI, fall back on registration values read earlier in this method,
    	// so those steps must stay ahead of them.
    	String			pval;
    	
    	// Get the registration server host name
    	pval = p.getProperty(REGISTRATION_SERVER_HOST);
    	if ( pval != null && !pval.equals("") )
    		setRegistrationHost(pval);
    	// Decrypt the registration password
    	pval = p.getProperty(REGISTRATION_SERVER_PW);
    	if ( pval != null && !pval.equals("") ) 
        {
    		try 
    		{
    			// On any decryption failure the current password is kept. The empty string
    			// assigned in the catch is never used.
    			pval = DESEncrypter.decrypt(pval);
    			setRegistrationPW(pval);
    		}
    		catch (Exception ee)	{ /* ignore */ pval = ""; }
    	}
    	// Resume getting other values from the registration properties
    	try {
    		pval = p.getProperty(REGISTRATION_SERVER_PORT);
    		// A missing key passes null to parseInt, which throws NumberFormatException. That
    		// exception, and a malformed number, are swallowed and the current port is kept.
    		// Negative or out-of-range ports are stored as given.
    		setRegistrationPort(Integer.parseInt(pval));
    	} 
    	catch (Exception ee) {}

    	pval = p.getProperty(REGISTRATION_URI);
    	if ( pval != null && !pval.equals("") )
    		setRegistrationURI(pval);
        
        // Determine how many times to retry the registration, if needed
        try 
        {
    		pval = p.getProperty(REGISTRATION_RETRIES);
    		// Same pattern as the port: an absent or non-numeric value keeps the current count,
    		// and no lower bound is enforced.
    		setRegistrationRetries(Integer.parseInt(pval));
    	} 
    	catch (Exception ee) {}
        
        // Determine how many seconds to wait between registration retries
        try 
        {
    		pval = p.getProperty(REGISTRATION_RETRY_INTERVAL);
    		setRegistrationRetryInterval(Integer.parseInt(pval));
    	} 
    	catch (Exception ee) {}

        // Determine how many seconds to wait on initial registration
        try {
    		pval = p.getProperty(REGISTRATION_WAIT);
    		setRegistrationWait(Integer.parseInt(pval));
    	} 
    	catch (Exception ee) {}
        
    	pval = p.getProperty(SSL_KEY_RING_NAME);
    	if ( pval != null && !pval.equals("") )
    		setKeyRingName(pval);

    	// Decrypt the keystore password
    	pval = p.getProperty(SSL_KEY_RING_PW);
    	// Unlike the registration password, a decryption failure here sets the keystore password
    	// to the empty string instead of keeping the old value.
    	if ( pval != null && !pval.equals("") ) {
    		try 
    		{
    			pval = DESEncrypter.decrypt(pval);
    		}
    		catch (Exception ee)	{ /* ignore */ pval = ""; }
    	}
        else
        {
            try
            {
                // Used only when SSL.KeyRing.PW is absent or empty. Any failure reading the
                // password file falls back to the registration password already loaded above.
                pval = new String(PasswordFile.loadPwd(
                        ConfigurationConstants.getPasswordFile()));
            }
            catch (Exception ee) {
                // Fall back to the registration password as the keystore password
                pval = getRegistrationPW();
            }
        }  
    	// Always called, so an earlier keystore password is overwritten, even by an empty string.
    	setKeyRingPW(pval);

    	pval = p.getProperty(SSL_TRUST_STORE_NAME);
    	if ( pval != null && !pval.equals("") )
    		setTrustStoreName(pval);
		
    	pval = p.getProperty(SSL_KEY_ALIAS);
    	if ( pval != null && !pval.equals("") )
    		setKeyAlias(pval);
		
    	pval = p.getProperty(SSL_CERT_ALIAS);
    	if ( pval != null && !pval.equals("") )
    		setCertAlias(pval);
		
    	try {
    		pval = p.getProperty(CA_KEY_SIZE);
    		setKeySize(Integer.parseInt(pval));
    	} 
    	catch (Exception ee) {}
		
    	pval = p.getProperty(CA_CRL_FILENAME);
    	if ( pval != null && !pval.equals("") )
    		setCrlFilename(pval);
		
    	try {
    		pval = p.getProperty(SSL_CERT_EXPIRE_TOLERANCE);
    		// An absent or unparsable value keeps the current tolerance. Any double that
    		// parseDouble accepts is stored unchanged.
    		setExpireTolerance(Double.parseDouble(pval));
    	} 
    	catch (Exception ee) {}
    	
    	pval = p.getProperty(AGENT_MGR_QUERY_HOST);
    	// Falls back to the registration host loaded above, replacing any earlier query host
    	// instead of keeping it.
    	if ( pval != null && !pval.equals("") )
    		setAgentMgrQueryHost( pval );
    	else
    		setAgentMgrQueryHost( getRegistrationHost() );
    	
    	try {
    		pval = p.getProperty(AGENT_MGR_QUERY_PORT);
    		// A missing or non-numeric query port is replaced by the registration port, not by
    		// this field's declared default.
    		setAgentMgrQueryPort(Integer.parseInt(pval));
    	} 
    	catch (Exception ee) {
    		// Default to the registration port
    		setAgentMgrQueryPort( getRegistrationPort() );
    	}
        
        pval = p.getProperty(SSL_TRUST_STORE_DOWNLOAD);
        // Only a case-insensitive "true" has an effect. Any other value, including "false", leaves
        // the flag as it is.
        if (pval != null && pval.equalsIgnoreCase("true"))
            setTruststoreDownloadable(true);
    	
    	pval = p.getProperty(AGENT_MGR_QUERY_URI);
    	 // With no query URI given, it is derived by replacing the last path segment of the
    	 // registration URI. For example, "/AgentMgr/Registration" becomes
    	 // "/AgentMgr/AgentManagerQuery", and "/Registration" becomes "/AgentManagerQuery".
    	 if ( pval != null && !pval.equals("") )
    		 setAgentMgrQueryURI( pval );
    	 else {
    		 // Derive the AgentManagerQuery from the Registration URI
    		 String	qURI = getRegistrationURI();
    		 if ( qURI != null ) {
    			 // Get to the last slash and append
    			 int li = qURI.lastIndexOf('/');
    			 // A registration URI with no slash leaves the query URI unchanged.
    			 if ( li >= 0 ) {
    				 StringBuffer   sb = new StringBuffer();
    				 sb.append(qURI.substring(0,li))
    				   .append("/AgentManagerQuery");
    				 setAgentMgrQueryURI( sb.toString() );
    			 }
    		 }
    	 }
    }
	
	/**
	* Store this object's properties in the specified Properties object.
	* <p>This method uses the following keys to store property values in the
	* specified Properties object:</p>
	* <ul>
	* <li>Registration.Server.Host</li>
	* <li>Registration.Server.Port</li>
	* <li>Registration.Server.PW</li>
	* <li>Registration.URI</li>
	* <li>Registration.Retries</li>
	* <li>Registration.Retry.Interval</li>
	* <li>Registration.MaxWaitSeconds</li>
	* <li>SSL.KeyRing.Name</li>
	* <li>SSL.KeyRing.PW</li>
	* <li>SSL.TrustStore.Name</li>
	* <li>SSL.Key.Alias</li>
	* <li>SSL.Certificate.Alias</li>
	* <li>SSL.Certificate.ExpireTolerance</li>
	* <li>CA.Key.Size</li>
	* <li>CA.CRL.Filename</li>
	* <li>AgentManagerQuery.Host</li>
 	* <li>AgentManagerQuery.Port</li>
 	* <li>AgentManagerQuery.URI</li>
 	* <li>agent.ssl.truststore.download</li>
	*</ul>
	* @param p The Properties object where the data will be stored. 
	*/
    public void store (Properties p) 
    {
    	// Properties rejects null values with a NullPointerException, so every string getter must
    	// return non-null here. On an instance that was never loaded, keyRingPW is still null.
    	p.setProperty(REGISTRATION_SERVER_HOST, getRegistrationHost());
    	p.setProperty(REGISTRATION_SERVER_PW,   DESEncrypter.encrypt(getRegistrationPW()));
    	p.setProperty(REGISTRATION_URI,         getRegistrationURI());
    	// Numbers are written as decimal text so that parseInt and parseDouble in load can read
    	// them back.
    	p.setProperty(REGISTRATION_SERVER_PORT, "" + getRegistrationPort());
        p.setProperty(REGISTRATION_RETRIES, 	"" + getRegistrationRetries());
        p.setProperty(REGISTRATION_RETRY_INTERVAL, "" + getRegistrationRetryInterval());
    	p.setProperty(REGISTRATION_WAIT, 		"" + getRegistrationWait());
    	p.setProperty(SSL_KEY_RING_NAME,        getKeyRingName());
    	p.setProperty(SSL_KEY_RING_PW,          DESEncrypter.encrypt(getKeyRingPW()));
    	p.setProperty(SSL_TRUST_STORE_NAME,     getTrustStoreName());
    	p.setProperty(SSL_KEY_ALIAS,            getKeyAlias());
    	p.setProperty(SSL_CERT_ALIAS,           getCertAlias());
    	p.setProperty(SSL_CERT_EXPIRE_TOLERANCE,"" + getExpireTolerance());
    	p.setProperty(CA_KEY_SIZE,              "" + getKeySize());
    	p.setProperty(CA_CRL_FILENAME,          getCrlFilename());
    	p.setProperty(AGENT_MGR_QUERY_HOST,  	getAgentMgrQueryHost());
    	p.setProperty(AGENT_MGR_QUERY_PORT,  	getAgentMgrQueryPort() + "");
    	p.setProperty(AGENT_MGR_QUERY_URI,  	getAgentMgrQueryURI());
        // Written as "true" or "false", matching the case-insensitive check in load.
        p.setProperty(SSL_TRUST_STORE_DOWNLOAD, isTruststoreDownloadable() + "");
   }
	
	/**
	* Returns the name of the signature algorithm, for example "SHA256withDSA".
	*/
    public String getAlgorithmName () 
    {
    	return algorithmName;
    }
	
	/**
	* Returns the name of the alias used to store a certificate in a keystore.
	*/
    public String getCertAlias () 
    {
    	return certAlias;
    }
	
	/**
	* Returns the name of the alias used to store a key pair in a keystore.
	*/
	public String getKeyAlias () 
    {
    	return keyAlias;
    }
	
	/**
	* Returns the name of the file used to store a keystore.
	*/
	public String getKeyRingName () 
    {
    	return keyRingName;
    }
	
	/**
	* Returns the password used to protect a keystore.
	*/
	public String getKeyRingPW () 
    {
    	return keyRingPW;
    }
	
	/**
	* Returns the key size (in bits).
	*/
	public int getKeySize () 
    {
    	return keySize;
    }
	
	/**
	* Returns the name of the key algorithm.
	*/
	public String getKeyType () 
    {
    	return keyType;
    }
	
    /**
     * Returns whether the trust store is downloadable.
     */
	public boolean isTruststoreDownloadable ()
	{
	    return truststoreDownload;
	}
	
	/**
	* Returns the name (or IP address) of the registration server host.
	*/
	public String getRegistrationHost () 
    {
    	return registrationHost;
    }
	
	/**
	* Returns the password to access the registration server.
	*/
	public String getRegistrationPW () 
    {
    	return registrationPW;
    }
	
	/**
	* Returns the port number to access the registration server.
	*/
	public int getRegistrationPort () 
    {
    	return registrationPort;
    }
	
	/**
	* Returns the URI used to access the "agent registration" servlet.
	*/
	public String getRegistrationURI () 
    {
    	return registrationURI;
    }
	
   
 	/*
	 * Returns the trust store name
	 */
	public String getTrustStoreName () 
    {
    	return trustStoreName;
    }

	/*
	 * Returns the CRL file name
	 */
	public String getCrlFilename() 
    {
    	return crlFilename;
    }

	/*
	 * Returns the tolerance for certificate expiration
	 */
	public double getExpireTolerance() 
    {
    	return expireTolerance;
    }
    
	/*
	 * Returns tries on registration attempts
	 */
    public int getRegistrationRetries() 
    {
        return registrationRetries;
    }
    
	/*
	 * Returns retry interval in seconds of attempts
	 */
   	public int getRegistrationRetryInterval() 
    {
        return registrationRetryInterval;
    }
   
	/*
	 * Returns the maximum seconds to wait on initial registration
	 */
    public int getRegistrationWait() 
    {
        return registrationWait;
    }
    
    /*
     * Returns agent side class name for PKI client class implementation.
     */
    public String getPkiClassName()
    {
        // load never reads this and store never writes it, so it changes only through
        // setPkiClassName.
        return pkiClazz;
    }
    
	/**
	 * The only way to clear the flag once load has set it.
	 */
	public void setTruststoreDownloadable(boolean download)
	{
	    truststoreDownload = download;
	}
	
	/**
	* Sets the name used to store a certificate in a keystore.
	*/
	public void setCertAlias (String certAlias) 
    {
    	this.certAlias = certAlias;
    }
	
	/**
	* Sets the name used to store a key pair in a keystore.
	*/
	public void setKeyAlias (String keyAlias) 
    {
    	this.keyAlias = keyAlias;
    }
	
	/**
	* Sets the name of the file used to store a keystore.
	*/
	public void setKeyRingName (String keyRingName) 
    {
    	// Relative names are resolved against the configured base directory.
    	this.keyRingName = toAbsolutePath(keyRingName);
    }
	
	/**
	* Sets the password used to protect the keystore.
	*/
	public void setKeyRingPW (String keyRingPW) 
    {
    	this.keyRingPW = keyRingPW;
    }
	
	/**
	* Sets the key size (in bits).
	*/
	public void setKeySize (int keySize) 
    {
    	this.keySize = keySize;
    }
	
	/**
	* Sets the name (or IP address) of the registration server host.
	*/
	public void setRegistrationHost (String registrationHost) 
    {
    	this.registrationHost = registrationHost;
    }
	
	/**
	* Sets the password to access the registration server.
	*/
	public void setRegistrationPW (String registrationPW) 
    {
    	this.registrationPW = registrationPW;
    }
	
	/**
	* Sets the port number to access the registration server.
	*/
	public void setRegistrationPort (int registrationPort) 
    {
    	this.registrationPort = registrationPort;
    }
	
	/**
	* Sets the URI used to access the "agent registration" servlet.
	*/
	public void setRegistrationURI (String registrationURI) 
    {
    	this.registrationURI = registrationURI;
    }
	
   
	/*
	 * Sets the trust store name
	 */
	public void setTrustStoreName (String trustStoreName) 
    {
    	this.trustStoreName = toAbsolutePath(trustStoreName);
    }

	/*
	 * Sets the CRL file name
	 */
	public void setCrlFilename(String crlFilename) 
    {
    	this.crlFilename = toAbsolutePath(crlFilename);
    }

	/*
	 * Sets the tolerance for certificate expiration
	 */
	public void setExpireTolerance(double tol) 
    {
    	expireTolerance = tol;
    }
    
	/*
	 * Sets tries on registration attempts
	 */
    public void setRegistrationRetries(int tries) 
    {
        registrationRetries = tries;
    }
    
    /*
     * Sets the maximum seconds to wait on initial registration
     */
    public void setRegistrationWait(int seconds) 
    {
        registrationWait = seconds;
    }
    
    /*
     * Sets retry interval in seconds 
     */
    public void setRegistrationRetryInterval(int seconds) 
    {
        registrationRetryInterval = seconds;
    }
    
    /*
     * Sets agent side class name for PKI client class implementation.
     */
    public void setPkiClassName(String cls)
    {
        pkiClazz = cls;
    }
    
    /*
	 * Convert a filename to absolute path relative to the base directory
	 */
    private static String toAbsolutePath(String filename)
    {
        // A null filename makes the File constructor throw NullPointerException. A relative name
        // such as "agent.ks" becomes the base directory, the platform separator, then "agent.ks".
        // Absolute names are returned unchanged.
        File f = new File(filename);
        if (!f.isAbsolute())
            return ConfigurationConstants.getBaseDirectory() + File.separator + filename;
            
        return filename;
    }
    
    /**
    * The host name (or address) of the query server for agent configuration.
    * */
    public String getAgentMgrQueryHost()
    {
    	return agentMgrQueryHost;
    }
    
    /**
     * Holds the registration port if load found no valid query port.
     */
    public int getAgentMgrQueryPort()
    {
    	return agentMgrQueryPort;
    }
    
    public String getAgentMgrQueryURI()
    {
    	return agentMgrQueryURI;
    }
    
    public void setAgentMgrQueryHost( String anHost )
    {
    	agentMgrQueryHost = anHost;
    }
    
    public void setAgentMgrQueryPort( int aPort )
    {
    	agentMgrQueryPort = aPort;
    }
    
    public void setAgentMgrQueryURI( String aURI )
    {
    	agentMgrQueryURI = aURI;
    }
    
	
}
