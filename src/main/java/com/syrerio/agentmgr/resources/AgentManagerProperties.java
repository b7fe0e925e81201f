/*
 * Holds an agent manager's name and an array of Property entries as a result object. Because it
 * extends RegistrationResults, it also carries that superclass's result code. The public string
 * constants are configuration key names, and the DB_TYPE constants are database type values; the
 * class itself never reads them or checks them against its properties. Both fields stay null until
 * set. The getters hand back the stored references unchanged, so an array given to setProperties
 * is shared with the caller.
 */
package com.syrerio.agentmgr.resources;

/**
 * @wsdl.struct	name="AgentManagerProperties"
 */
public class AgentManagerProperties extends RegistrationResults {

    
    /**
     * Fully qualified name of this class, computed once when the class is loaded.
     */
    private static final String CLASSNAME = AgentManagerProperties.class.getName();

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Software\n" +
		"(C)Copyright Northwind Software 2004.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.\n\n";
    
    /**
     * Package-private rather than private, so classes in this package can read or assign it
     * without the setter.
     */
    String 		agentManagerName_;
	/**
	 * Keeps the array reference exactly as passed in, so later changes the caller makes to its
	 * elements show through getProperties.
	 */
	Property[]     properties_;
	
	/**
	 * Each key in these blocks is a dotted string grouped by a shared prefix (REG, CA,
	 * Registration, Status, ARS and so on); any lookup must use the exact text, including case.
	 */
	public static final String REG_KEYFILE_NAME					= "REG.keyPWfile.name";
	public static final String REG_KEYFILE_ENCRYPTION			= "REG.keyPWfile.encryption";
	
	public static final String CA_KEYRING_NAME				= "CA.keyRing.name";
	public static final String CA_KEYPWFILE_ENCRYPTION		= "CA.keyPWfile.encryption";
	public static final String CA_KEYPWFILE_NAME			= "CA.keyPWfile.name";
	public static final String CA_KEY_ROOT_ALIAS			= "CA.Key.Root.Alias";
	public static final String CA_CRL_TIMETOLIVE			= "CA.CRL.TimeToLive";
	public static final String CA_CRL_FILENAME				= "CA.CRL.filename";	
	public static final String CA_CERTIFICATE_ROOT_ALIAS	= "CA.Certificate.Root.Alias";
	public static final String CA_CERTIFICATE_GRACETIME		= "CA.Certificate.graceTime";	
	public static final String CA_CERTIFICATE_SN_FILENAME	= "CA.Certificate.sn.filename";
	public static final String CA_CERTIFICATE_SN_BLOCKSIZE	= "CA.Certificate.sn.blockSize";
	
	public static final String REGISTRATION_AGENT_REREGISTRATION_POLICY = "Registration.Agent.Reregistration.Policy";
	public static final String REGISTRATION_AGENT_CERTIFICATE_DURATION  = "Registration.Agent.Certificate.Duration";
	public static final String REGISTRATION_AGENT_ACCESS_PASSWORD		= "Registration.Agent.Access.Password";
	
	public static final String REGISTRATION_MANAGER_CERTIFICATE_DURATION  	= "Registration.Manager.Certificate.Duration";
	public static final String REGISTRATION_MANAGER_AUTHORIZATION_CONFIG	= "Registration.Manager.Authorization.Config";
	public static final String REGISTRATION_MANAGER_AUTHORIZATION_STRIKES	= "Registration.Manager.Authorization.Strikes";
	/**
	 * The stored text ends in "ResetIntrvl" and the next key in "ResetScanIntrvl", so lookups must
	 * use those spellings, not the constant names.
	 */
	public static final String REGISTRATION_MANAGER_RESET_INTERVAL			= "Registration.Manager.ResetIntrvl";
	public static final String REGISTRATION_MANAGER_RESET_SCAN_INTERVAL		= "Registration.Manager.ResetScanIntrvl";

	public static final String REGISTRATION_DOMAIN							= "Registration.domain";
	
	public static final String REGISTRATION_LISTENERS_MANAGER_ISSUE			= "Registration.Listeners.Manager.Issue";
	public static final String REGISTRATION_LISTENERS_MANAGER_REQUEST		= "Registration.Listeners.Manager.Request";
	public static final String REGISTRATION_LISTENERS_AGENT_ISSUE			= "Registration.Listeners.Agent.Issue";
	public static final String REGISTRATION_LISTENERS_AGENT_REQUEST			= "Registration.Listeners.Agent.Request";
	
	public static final String STATUS_TIMETOLIVE							= "Status.timeToLive";
	public static final String STATUS_AUTHORIZATION_REQUIRED				= "Status.Authorization.Required";
	
	public static final String ARS_VERSION									= "ARS.version";
	public static final String ARS_DIRECTORY								= "ARS.directory";
	public static final String ARS_HOST								= "ARS.host";
	public static final String ARS_DOMAIN_NAME								= "ARS.domainName";
	public static final String ARS_SECURITY_ENABLED					= "ARS.security.enabled";

	public static final String ACCESS_RESTRICTION_REVOCATION				= "Access.restriction.revocation";
	public static final String ACCESS_RESTRICTION_CONFIGURATION			= "Access.restriction.Configuration";		
				
	public static final String WSDL_PORTS_IMPL				= "WSDL.Ports.Impl";
		
	public static final String CONFIG_LISTENER_MANAGER		= "Config.Listener.Manager";
	public static final String CONFIG_LISTENER_AGENT		= "Config.Listener.Agent";
	
	public static final String QUERY_AGENT_MAX_RETURN		= "Query.Agent.Max.Return";
	
	/**
	 * QUERY_DATABASE_TYPE is a key, while the four DB_TYPE constants below are all-lowercase
	 * values rather than keys.
	 */
	public static final String QUERY_DATABASE_TYPE			= "Query.Database.Type";
	public static final String DB_TYPE_DB2 					= "db2";
	public static final String DB_TYPE_CLOUDSCAPE 			= "cloudscape";
	public static final String DB_TYPE_ORACLE 				= "oracle";
	public static final String DB_TYPE_DEFAULT 				= "default";
		
	/**
	 * Leaves the result code to the RegistrationResults no-argument constructor; the name and
	 * properties stay null.
	 */
	public AgentManagerProperties() {
		super();
	}

	/**
	 * @param resultCode
	 */
	public AgentManagerProperties(int resultCode) {
		// Passes the code straight to RegistrationResults; the name and properties remain null
		// until their setters run.
		super(resultCode);
	}
	
	/** 
	 * <p>
	 * Return the name of this Agent Manager
	 * @wsdl.field
	 */
	public String getAgentManagerName() {
	    return agentManagerName_;
	}

	/** 
	 * <p>
	 * Return the properties
	 * @wsdl.field
	 */
	public Property[] getProperties() {
		return properties_;
	}

	/** 
	 * <p>
	 * Set the name of this Agent Manager
	 */
	public void setAgentManagerName(String agentMgr) {
	    // Null is accepted and simply clears the name.
	    agentManagerName_ =  agentMgr;
	}

	/** 
	 * <p>
	 * Set the properties
	 */
	public void setProperties(Property[] properties) {
		properties_ = properties;
	}



}
