package com.syrerio.agentmgr.resources;

import java.io.Serializable;
import java.util.Properties;

/**
 * This class is provided to provide configuration information about the
 * Agent Manager to the Agent Manager. Typically, this class will be used
 * only by the Agent Manager; however, the Agent Manager uses methods 
 * ("store" and "load") from this class that should be used by all other 
 * Agent Manager configuration classes.
 */
public class AgentManagerConfig
        implements Serializable
{
    
    /* Instance variables */
    
    /**
     * <p>
     * Stores the unique, persistent identifier for the Agent Manager.
     * </p>
     */
    private String m_agentManagerID;
    
   /**
    * <p>
    * The Agent Manager registration port number.
    * </p>
    */
    private int m_regPort;
   
    /**
     * <p>
     * The Agent Manager registration host.
     * </p>
     */
    private String m_regHost;

    /**
     * <p>
     * The Agent Manager registration URI.
     * </p> 
     */
    private String m_regURI;
    
    /**
     * <p>
     * The Agent Manager configuration server port number.
     * </p>
     */
    private int m_configPort;
   
    /**
     * <p>
     * The Agent Manager configuration server host.
     * </p>
     */
    private String m_configHost;
  
    /**
     * <p>
     * The Agent Manager configuration server URI.
     * </p>
     */
    private String m_configURI;
    
    /**
     *<p>
     * The certificate management host.
     * </p> 
     */
    private String m_certManagementHost;
    
    /**
     * <p>
     * The certificate renewal port number.
     * </p> 
     */
    private int m_certRenewPort;
    
    /**
     * <p>
     * The certificate renewal URI.
     * </p> 
     */
    private String m_certRenewURI;
    
    /**
     * <p>
     * The CRL request port number.
     * </p> 
     */
    private int m_crlPort;
    
    /**
     * <p>
     * The CRL request URI.
     * </p> 
     */
    private String m_crlURI;
    
    /**
     * <p>
     * The certificate revocation port number.
     * </p> 
     */
    private int m_certRevokePort;
    
    /**
     * <p>
     * The certificate revocation URI.
     * </p> 
     */
    private String m_certRevokeURI;
    
    /**
     * <p>
     * The agent query host.
     * </p> 
     */
    private String m_agentQueryHost;
    
    /**
     * <p>
     * The agent query port number.
     * </p> 
     */
    private int m_agentQueryPort;
    
    /**
     * <p>
     * The agent query URI.
     * </p> 
     */
    private String m_agentQueryURI;
   
    /**
     * <p>
     * The agent manager query host.
     * </p> 
     */
    private String m_agentMgrQueryHost;
    
    /**
     * <p>
     * The agent manager query port number.
     * </p> 
     */
    private int m_agentMgrQueryPort;
    
    /**
     * <p>
     * The agent manager query URI.
     * </p>
     */
    private String m_agentMgrQueryURI;

   
    /**
     * <p>
     * The agent configuration host.
     * </p> 
     */
    private String m_agentConfigHost;
    
    /**
     * <p>
     * The agent configuration port number.
     * </p> 
     */
    private int m_agentConfigPort;
    
    /**
     * <p>
     * The agent configuration URI.
     * </p> 
     */
    private String m_agentConfigURI;
    
    /* Class variables */
    
    /**
     * <p>
     * The name of this class.
     * </p>
     */
    private static final String CLASSNAME = AgentManagerConfig.class.getName();
    
    /**
     * <p>
     * The copyright notice.
     * </p>
     */
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n" +
                    "(C)Copyright Acme Corporation 2004.\n" +
                    "All Rights Reserved.\n" +
                    "US Government Users Restricted Rights - Use, duplication \n" +
                    "or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
     
    /**
     * <p>
     * The names of the port and root URI properties.
     * </p>
     */
    public final static String PUBLIC_PORT      = "ARS.port.public";
    public final static String BASE_PORT        = "ARS.port.base";
    public final static String SECURE_PORT      = "ARS.port.secure";
    public final static String BASE_URI         = "ARS.URI.root";
    
    /**
     * Registration resource property names.
     */
    public final static String REGISTRATION_HOST = "Registration.Host";
    /**
     * These keys and the ones below are both what load reads and what store writes. Changing a
     * string value means bundles stored under the old name are no longer read for that field.
     */
    public final static String REGISTRATION_PORT = "Registration.Port";
    public final static String REGISTRATION_URI  = "Registration.URI";
    
    /**
     * The Agent Manager ID resource property name.
     */
    public final static String AGENT_MANAGER_ID = "AgentManager.ID";
    
    /**
     * Configuration resource property names.
     */
    public final static String CONFIG_HOST = "Config.Server.Host";
    public final static String CONFIG_PORT = "Config.Server.Port";
    public final static String CONFIG_URI  = "Config.URI";
    
    /**
     * Certificate management resource property names.
     */
    public final static String CERT_MANAGEMENT_HOST = "CertManagement.Host";
    public final static String CERT_RENEW_PORT      = "CertManagement.Renewal.Port";
    public final static String CERT_RENEW_URI       = "CertManagement.Renewal.URI";
    public final static String CRL_PORT             = "CertManagement.CRL.Port";
    public final static String CRL_URI              = "CertManagement.CRL.URI";
    public final static String CERT_REVOKE_PORT     = "CertManagement.Revoke.Port";
    public final static String CERT_REVOKE_URI      = "CertManagement.Revoke.URI";
   
    /**
     * The agent query resource property names.
     */
    public final static String AGENT_QUERY_HOST = "AgentQuery.Host";
    public final static String AGENT_QUERY_PORT = "AgentQuery.Port";
    public final static String AGENT_QUERY_URI  = "AgentQuery.URI";
    
    /**
     * The Agent Manager query resource property names.
     */
    public final static String AGENT_MGR_QUERY_HOST = "AgentManagerQuery.Host";
    public final static String AGENT_MGR_QUERY_PORT = "AgentManagerQuery.Port";
    public final static String AGENT_MGR_QUERY_URI  = "AgentManagerQuery.URI";
    
    /**
     * The Agent configuration resource property names.
     */
    public final static String AGENT_CONFIG_HOST = "AgentConfiguration.Host";
    public final static String AGENT_CONFIG_PORT = "AgentConfiguration.Port";
    public final static String AGENT_CONFIG_URI  = "AgentConfiguration.URI";
   
    
    /**
     * The set of default base port values.
     */
    public static final int DEFAULT_BASE_PORT   = 9511;
    public static final int DEFAULT_SECURE_PORT = 9512;
    public static final int DEFAULT_PUBLIC_PORT = 9513;
    public static final String DEFAULT_CONTEXT_ROOT = "/AgentMgr";
   
    /* methods */
    
    /**
     * <p>
     * Creates an instance of this class by assigning default values.
     * </p>
     */
    public AgentManagerConfig()
    {
        // Default port layout: registration and Agent Manager query use the base port (9511), and
        // CRL requests use the public port (9513). The configuration, certificate renewal and
        // revocation, agent query and agent configuration services use the secure port (9512).
        m_regPort = DEFAULT_BASE_PORT;
        m_configPort = DEFAULT_SECURE_PORT;
        m_certRenewPort = DEFAULT_SECURE_PORT;
        m_crlPort = DEFAULT_PUBLIC_PORT;
        m_certRevokePort = DEFAULT_SECURE_PORT;
        m_agentQueryPort = DEFAULT_SECURE_PORT;
        m_agentMgrQueryPort = DEFAULT_BASE_PORT;
        m_agentConfigPort = DEFAULT_SECURE_PORT;
        // Each URI is the context root plus a fixed suffix, so "/AgentMgr" + "/Registration" gives
        // "/AgentMgr/Registration". Hosts and the ID stay null here.
        m_regURI = DEFAULT_CONTEXT_ROOT + "/Registration";
        m_configURI = DEFAULT_CONTEXT_ROOT + "/ConfigurationUpdate";
        m_certRenewURI = DEFAULT_CONTEXT_ROOT + "/CertificateRenewal";
        m_crlURI = DEFAULT_CONTEXT_ROOT + "/CRLRequest";
        m_certRevokeURI = DEFAULT_CONTEXT_ROOT + "/CertificateRevocation";
        m_agentQueryURI = DEFAULT_CONTEXT_ROOT + "/AgentQuery";
        m_agentMgrQueryURI = DEFAULT_CONTEXT_ROOT + "/AgentManagerQuery";
        m_agentConfigURI = DEFAULT_CONTEXT_ROOT + "/AgentConfiguration";
    } /* end method() AgentManagerConfig */
    
    /**
     * <p>
     * Creates an instance of this class from the given server host, ports
     * and context root.
     * </p>
     */
    public AgentManagerConfig(String serverHost, int basePort, int publicPort, int securePort, String contextRoot)
    {
    	// Use the server host for all of its services
        m_regHost = serverHost;
        m_configHost = serverHost;
        m_certManagementHost = serverHost;
        m_agentQueryHost = serverHost;
        m_agentMgrQueryHost = serverHost;
        m_agentConfigHost = serverHost;
        
        // Same service-to-port mapping as the default constructor: basePort for registration and
        // Agent Manager query, publicPort for CRL requests, and securePort for the rest.
        m_regPort = basePort; 
        m_configPort = securePort; 
        m_certRenewPort = securePort; 
        m_crlPort = publicPort;
        m_certRevokePort = securePort;
        m_agentQueryPort = securePort;
        m_agentMgrQueryPort = basePort;
        m_agentConfigPort = securePort;
        // contextRoot is joined as given: "/AgentMgr" gives "/AgentMgr/Registration", "/AgentMgr/"
        // gives "/AgentMgr//Registration", and null gives "null/Registration".
        m_regURI = contextRoot + "/Registration"; 
        m_configURI = contextRoot + "/ConfigurationUpdate"; 
        m_certRenewURI = contextRoot + "/CertificateRenewal"; 
        m_crlURI = contextRoot + "/CRLRequest"; 
        m_certRevokeURI = contextRoot + "/CertificateRevocation"; 
        m_agentQueryURI = contextRoot + "/AgentQuery"; 
        m_agentMgrQueryURI = contextRoot + "/AgentManagerQuery"; 
        m_agentConfigURI = contextRoot + "/AgentConfiguration"; 
    } /* end AgentManagerConfig() */
    
    /**
     * <p>
     * Creates an instance of this class using the configuration information
     * provided in the given properties.
     * </p>
     *
     * @param props the set of configuration properties.
     */
    public AgentManagerConfig(Properties props)
    {
        // Unlike the other constructors, this one assigns no defaults first. Every port starts at
        // 0 and every host, URI and the ID start as null until load finds a usable value. A key
        // missing from props therefore leaves 0 or null, not 9511 or "/AgentMgr/...".
        load(props);
    } /* end method() AgentManagerConfig */
    
    /**
     * <p>
     * Loads the values for the Agent Manager configuration details from the specified properties.
     * Missing, empty or unparsable values leave the current values unchanged.
     * </p>
     *
     * @param props the set of configuration details.
     *
     * @see #store(Properties)
     */
    public void load(Properties props)
    { 
        // Each key is applied on its own and only when its value is present and non-empty. A
        // partial bundle updates just the fields it names, and the order of the blocks below does
        // not matter. A blank value cannot clear a field, and string values are taken as given,
        // without trimming.
        String prop = props.getProperty(AGENT_MANAGER_ID);
        if (( prop != null ) && !prop.equals(""))
            setAgentManagerID(prop);
       
        prop = props.getProperty(REGISTRATION_PORT);
        if (( prop != null ) && !prop.equals(""))
        {
            // Any parse failure is dropped and the previous port kept, for example "95x2" or "
            // 9511" with a leading space. No range check is made, so "0" or "70000" is stored as
            // is.
            try { setRegistrationPort(Integer.parseInt(prop)); } catch (Exception exc) {}
        }
        prop = props.getProperty(REGISTRATION_HOST);
        if (( prop != null ) && !prop.equals(""))
            setRegistrationHost(prop);
        prop = props.getProperty(REGISTRATION_URI);
        if (( prop != null ) && !prop.equals(""))
            setRegistrationURI(prop);
      
        prop = props.getProperty(CONFIG_PORT);
        if (( prop != null ) && !prop.equals(""))
        {
            try { setConfigPort(Integer.parseInt(prop)); } catch (Exception exc) {}
        }
        prop = props.getProperty(CONFIG_HOST);
        if (( prop != null ) && !prop.equals(""))
            setConfigHost(prop);
        prop = props.getProperty(CONFIG_URI);
        if (( prop != null ) && !prop.equals(""))
            setConfigURI(prop);
       
        // One certificate management host serves the revocation, renewal and CRL services; only
        // their ports and URIs are read separately.
        prop = props.getProperty(CERT_MANAGEMENT_HOST);
        if (( prop != null ) && !prop.equals(""))
            setCertManagementHost(prop);
        prop = props.getProperty(CERT_REVOKE_PORT);
        if (( prop != null ) && !prop.equals(""))
        {
            try { setCertRevokePort(Integer.parseInt(prop)); } catch (Exception exc) {}
        }
        prop = props.getProperty(CERT_REVOKE_URI);
        if (( prop != null ) && !prop.equals(""))
            setCertRevokeURI(prop);
        prop = props.getProperty(CERT_RENEW_PORT);
        if (( prop != null ) && !prop.equals(""))
        {
            try { setCertRenewPort(Integer.parseInt(prop)); } catch (Exception exc) {}
        }
        prop = props.getProperty(CERT_RENEW_URI);
        if (( prop != null ) && !prop.equals(""))
            setCertRenewURI(prop);
        // The CRL port defaults to the public port, not the secure port used by renewal and
        // revocation, so a bundle must name it separately when all certificate services move
        // together.
        prop = props.getProperty(CRL_PORT);
        if (( prop != null ) && !prop.equals(""))
        {
            try { setCrlPort(Integer.parseInt(prop)); } catch (Exception exc) {}
        }
        prop = props.getProperty(CRL_URI);
        if (( prop != null ) && !prop.equals(""))
            setCrlURI(prop);
        
        prop = props.getProperty(AGENT_QUERY_PORT);
        if (( prop != null ) && !prop.equals(""))
        {
        	try { setAgentQueryPort(Integer.parseInt(prop)); } catch (Exception exc) {}
        }
        prop = props.getProperty(AGENT_QUERY_HOST);
        if (( prop != null ) && !prop.equals(""))
            setAgentQueryHost(prop);
        prop = props.getProperty(AGENT_QUERY_URI);
        if (( prop != null ) && !prop.equals(""))
           setAgentQueryURI(prop);
        
        prop = props.getProperty(AGENT_MGR_QUERY_PORT);
        if (( prop != null ) && !prop.equals(""))
        {
        	try { setAgentManagerQueryPort(Integer.parseInt(prop)); } catch (Exception exc) {}
        }
        prop = props.getProperty(AGENT_MGR_QUERY_HOST);
        if (( prop != null ) && !prop.equals(""))
            setAgentManagerQueryHost(prop);
        prop = props.getProperty(AGENT_MGR_QUERY_URI);
        if (( prop != null ) && !prop.equals(""))
           setAgentManagerQueryURI(prop);
        
        prop = props.getProperty(AGENT_CONFIG_PORT);
        if (( prop != null ) && !prop.equals(""))
        {
        	try { setAgentConfigurationPort(Integer.parseInt(prop)); } catch (Exception exc) {}
        }
        prop = props.getProperty(AGENT_CONFIG_HOST);
        if (( prop != null ) && !prop.equals(""))
            setAgentConfigurationHost(prop);
        prop = props.getProperty(AGENT_CONFIG_URI);
        if (( prop != null ) && !prop.equals(""))
           setAgentConfigurationURI(prop);
        
    } /* end load(Properties)*/
    
    /**
     * <p>
     * Stores the configuration information in the current instance into the
     * specified properties bundle using the property key names defined in this class.
     * </p>
     *
     * @param properties Where to store the values.
     *
     * @see #load(Properties)
     */
    public void store(Properties properties)
    {
        // Properties rejects null values with a NullPointerException, so the ID and every host and
        // URI must be set before storing. Neither the default nor the host/port constructor sets
        // the ID. Storing an instance from either one throws here, before any key is written,
        // unless setAgentManagerID or load supplied an ID. A null host or URI further down throws
        // after the earlier keys have already been written.
        properties.setProperty(AGENT_MANAGER_ID, getAgentManagerID());
        
        // Ports are written as plain decimal text (9512 becomes "9512"), which Integer.parseInt in
        // load accepts. Store followed by load on the same bundle restores every non-empty field.
        // Keys already present are overwritten, and other keys in the bundle are left alone.
        properties.setProperty(REGISTRATION_PORT, "" + getRegistrationPort());
        properties.setProperty(REGISTRATION_HOST, getRegistrationHost());
        properties.setProperty(REGISTRATION_URI, getRegistrationURI());
        
        properties.setProperty(CONFIG_PORT, "" + getConfigPort());
        properties.setProperty(CONFIG_HOST, getConfigHost());
        properties.setProperty(CONFIG_URI, getConfigURI());
        
        properties.setProperty(CERT_MANAGEMENT_HOST, getCertManagementHost());
        properties.setProperty(CERT_REVOKE_PORT, "" + getCertRevokePort());
        properties.setProperty(CERT_REVOKE_URI, getCertRevokeURI());
        properties.setProperty(CERT_RENEW_PORT, "" + getCertRenewPort());
        properties.setProperty(CERT_RENEW_URI, getCertRenewURI());
        properties.setProperty(CRL_PORT, "" + getCrlPort());
        properties.setProperty(CRL_URI, getCrlURI());
        
        properties.setProperty(AGENT_QUERY_PORT, "" + getAgentQueryPort());
        properties.setProperty(AGENT_QUERY_HOST, getAgentQueryHost());
        properties.setProperty(AGENT_QUERY_URI, getAgentQueryURI());
        
        properties.setProperty(AGENT_MGR_QUERY_PORT, "" + getAgentManagerQueryPort());
        properties.setProperty(AGENT_MGR_QUERY_HOST, getAgentManagerQueryHost());
        properties.setProperty(AGENT_MGR_QUERY_URI, getAgentManagerQueryURI());
        
        properties.setProperty(AGENT_CONFIG_PORT, "" + getAgentConfigurationPort());
        properties.setProperty(AGENT_CONFIG_HOST, getAgentConfigurationHost());
        properties.setProperty(AGENT_CONFIG_URI, getAgentConfigurationURI());
    
    } /* end store(Properties) */
    
    /* setters */
    
    /**
     * <p>
     * Sets the identifier that uniquely identifies the Agent Manager.
     * </p>
     *
     * @param id the identifier.
     */
    public void setAgentManagerID(String id)
    {
        // Neither null nor empty is rejected here, though load never passes either; a null ID
        // makes store throw.
        m_agentManagerID = id;
    } /* end setAgentManagerID(String)*/
    
    /**
     * <p>
     * Sets the registration host.
     * </p>
     *
     * @param host the registration host (<code>java.lang.String</code>).
     *
     * @see #getRegistrationHost()
     */
    public void setRegistrationHost(String host)
    {
        // Accepts null, so unlike load a setter can clear a field; a null host then makes store
        // throw.
        m_regHost = host;
    } /* end setRegistrationHost */
    
    /**
     * <p>
     * Sets the registration port number.
     * </p>
     *
     * @param port the registration port number.
     *
     * @see #getRegistrationPort()
     */
    public void setRegistrationPort(int port)
    {
        // No range check is made; any int is kept, and store writes it back unchanged, so -1
        // becomes "-1".
        m_regPort = port;
    } /* end setRegistrationPort */
    
    /**
     * <p>
     * Sets the registration URI.
     * </p>
     *
     * @param uri the registration URI
     */
    public void setRegistrationURI(String uri)
    {
        m_regURI = uri;
    } /* end setRegistrationURI */
    
    /**
     * <p>
     * Sets the configuration server host.
     * </p>
     *
     * @param host the configuration server host
     */
    public void setConfigHost(String host)
    {
        m_configHost = host;
    } /* end setConfigHost */
    
    /**
     * <p>
     * Sets the configuration server port.
     * </p>
     *
     * @param port the configuration server port
     *
     * @see #getConfigPort()
     */
    public void setConfigPort(int port)
    {
        m_configPort = port;
    } /* end setConfigPort */
    
    /**
     * <p>
     * Sets the configuration server URI.
     * </p>
     *
     * @param uri the configuration server URI
     *
     * @see #getConfigURI()
     */
    public void setConfigURI(String uri)
    {
        m_configURI = uri;
    } /* end setConfigURI */
    
    /**
     * <p>
     * Sets the certificate management host.
     * </p>
     *
     * @param host the certificate management host
     *
     * @see #getCertManagementHost()
     */
    public void setCertManagementHost(String host)
    {
        m_certManagementHost = host;
    } /* end setCertManagementHost */
    
    /**
     * <p>
     * Sets the certificate revocation port.
     * </p>
     *
     * @param port the certificate revocation port
     *
     * @see #getCertRevokePort()
     */
    public void setCertRevokePort(int port)
    {
        m_certRevokePort = port;
    } /* end setCertRevokePort */
    
    /**
     * <p>
     * Sets the certificate revocation URI.
     * </p>
     *
     * @param uri the certificate revocation URI
     *
     * @see #getCertRevokeURI()
     */
    public void setCertRevokeURI(String uri)
    {
        m_certRevokeURI = uri;
    } /* end setCertRevokeURI */
    
    /**
     * <p>
     * Sets the certificate renewal port.
     * </p>
     *
     * @param port the certificate renewal port
     *
     * @see #getCertRenewPort()
     */
    public void setCertRenewPort(int port)
    {
        m_certRenewPort = port;
    } /* end setCertRenewPort */
    
    /**
     * <p>
     * Sets the certificate renewal URI.
     * </p>
     *
     * @param uri the certificate renewal URI
     *
     * @see #getCertRenewURI()
     */
    public void setCertRenewURI(String uri)
    {
        m_certRenewURI = uri;
    } /* end setCertRenewURI */
    
    /**
     * <p>
     * Sets the CRL request port.
     * </p>
     *
     * @param port the CRL request port
     *
     * @see #getCrlPort()
     */
    public void setCrlPort(int port)
    {
        m_crlPort = port;
    } /* end setCrlPort */
    
    /**
     * <p>
     * Sets the CRL request URI.
     * </p>
     *
     * @param uri the CRL request URI
     *
     * @see #getCrlURI()
     */
    public void setCrlURI(String uri)
    {
        m_crlURI = uri;
    } /* end setCrlURI */
    
    /**
     * <p>
     * Sets the agent query host.
     * </p>
     *
     * @param host the agent query host
     *
     * @see #getAgentQueryHost()
     */
    public void setAgentQueryHost(String host)
    {
    	m_agentQueryHost = host;
    } /* end setAgentQueryHost */
    
    /**
     * <p>
     * Sets the agent query port.
     * </p>
     *
     * @param port the agent query port
     *
     * @see #getAgentQueryPort()
     */
    public void setAgentQueryPort(int port)
    {
    	m_agentQueryPort = port;
    } /* end setAgentQueryPort */

    /**
     * <p>
     * Sets the agent query URI.
     * </p>
     *
     * @param uri the agent query URI
     *
     * @see #getAgentQueryURI()
     */
    public void setAgentQueryURI(String uri)
    {
    	m_agentQueryURI = uri;
    } /* end setAgentQueryURI */
    
    /**
     * <p>
     * Sets the agent manager query host.
     * </p>
     *
     * @param host the agent manager query host
     *
     * @see #getAgentManagerQueryHost()
     */
    public void setAgentManagerQueryHost(String host)
    {
    	m_agentMgrQueryHost = host;
    } /* end setAgentManagerQueryHost */
    
    /**
     * <p>
     * Sets the agent manager query port.
     * </p>
     *
     * @param port the agent manager query port
     *
     * @see #getAgentManagerQueryPort()
     */
    public void setAgentManagerQueryPort(int port)
    {
    	m_agentMgrQueryPort = port;
    } /* end setAgentManagerQueryPort */
    
    /**
     * <p>
     * Sets the agent manager query URI.
     * </p>
     *
     * @param uri the agent manager query URI
     *
     * @see #getAgentManagerQueryURI()
     */
    public void setAgentManagerQueryURI(String uri)
    {
    	m_agentMgrQueryURI = uri;
    } /* end setAgentManagerQueryURI */
    
    /**
     * <p>
     * Sets the agent configuration host.
     * </p>
     *
     * @param host the agent configuration host
     *
     * @see #getAgentConfigurationHost()
     */
    public void setAgentConfigurationHost(String host)
    {
    	m_agentConfigHost = host;
    } /* end setAgentConfigurationHost */
    
    /**
     * <p>
     * Sets the agent configuration port.
     * </p>
     *
     * @param port the agent configuration port
     *
     * @see #getAgentConfigurationPort()
     */
    public void setAgentConfigurationPort(int port)
    {
    	m_agentConfigPort = port;
    } /* end setAgentConfigurationPort */

    /**
     * <p>
     * Sets the agent configuration URI.
     * </p>
     *
     * @param uri the agent configuration URI
     *
     * @see #getAgentConfigurationURI()
     */
    public void setAgentConfigurationURI(String uri)
    {
    	m_agentConfigURI = uri;
    } /* end setAgentConfigurationURI */
   

    /* getters */
    
    /**
     * <p>
     * Returns the identifier for the Agent Manager.
     * </p>
     *
     * @return the identifier for the Agent Manager.
     */
    public String getAgentManagerID()
    {
        // Null unless setAgentManagerID or load set it; neither the default nor the host/port
        // constructor assigns it.
        return m_agentManagerID;
    } /* end getAgentManagerID()*/
    
    /**
     * <p>
     * Returns the host portion of the Agent Manager registration service.
     * </p>
     *
     * @return the host portion of the Agent Manager registration service
     */
    public String getRegistrationHost()
    {
        // Null after the default constructor, which sets no host.
        return m_regHost;
    } /* end getRegistrationHost */
    
    /**
     * <p>
     * Returns the port number portion of the Agent Manager registration service.
     * </p>
     *
     * @return the port number portion of the Agent Manager registration service
     */
    public int getRegistrationPort()
    {
        return m_regPort;
    } /* end getRegistrationPort */
    
    /**
     * <p>
     * Returns the URI for the Agent Manager's registration servlet.
     * </p>
     *
     * @return the URI for the Agent Manager's registration servlet.
     */
    public String getRegistrationURI()
    {
        return m_regURI;
    } /* end registrationURI */
    
    /**
     * <p>
     * Returns the host portion of the configuration update servlet.
     * </p>
     *
     * @return the host portion of the configuration update servlet
     */
    public String getConfigHost()
    {
        return m_configHost;
    } /* end getConfigHost */
    
    /**
     * <p>
     * Returns the port number portion of the configuration update servlet.
     * </p>
     *
     * @return the port number portion of the configuration update servlet
     */
    public int getConfigPort()
    {
        // 9512 by default, or securePort from the five-argument constructor.
        return m_configPort;
    } /* end getConfigPort */
    
    /**
     * <p>
     * Returns the URI that will be used to access the Agent Manager's configuration update
     * services.
     * </p>
     *
     * @return the URI used to access the Agent Manager's configuration update services
     */
    public String getConfigURI()
    {
        return m_configURI;
    } /* end getConfigURI */
    
    /**
     * <p>
     * Returns the host name for the certificate management services.
     * </p>
     *
     * @return the host name for the certificate management services
     */
    public String getCertManagementHost()
    {
        return m_certManagementHost;
    } /* end getCertManagementHost */
    
    /**
     * <p>
     * Returns the certificate revocation port number.
     * </p>
     *
     * @return the certificate revocation port number
     *
     * @see #getCertRevokeURI()
     */
    public int getCertRevokePort()
    {
        return m_certRevokePort;
    } /* end getCertRevokePort */
    
    /**
     * <p>
     * Returns the URI for the certificate revocation services.
     * </p>
     *
     * @return the URI for the certificate revocation services.
     *
     * @see #getCertRevokePort()
     */
    public String getCertRevokeURI()
    {
        return m_certRevokeURI;
    } /* end getCertRevokeURI */
    
    /**
     * <p>
     * Returns the certificate renewal port number.
     * </p>
     *
     * @return the certificate renewal port number
     *
     * @see #getCertRenewURI()
     */
    public int getCertRenewPort()
    {
        return m_certRenewPort;
    } /* end getCertRenewPort */
    
    /**
     * <p>
     * Returns the URI for the certificate renewal services.
     * </p>
     *
     * @return the URI for the certificate renewal services.
     *
     * @see #getCertRenewPort()
     * @see #getCrlURI()
     */
    public String getCertRenewURI()
    {
        return m_certRenewURI;
    } /* end getCertRenewURI */
    
    /**
     * <p>
     * Returns the CRL request port number.
     * </p>
     *
     * @return the CRL request port number
     *
     * @see #getCrlURI()
     */
    public int getCrlPort()
    {
        // 9513 by default; this is the only service placed on the public port.
        return m_crlPort;
    } /* end getCrlPort */
    
    /**
     * <p>
     * Returns the URI for the CRL request services.
     * </p>
     *
     * @return the URI for the CRL request services.
     *
     * @see #getCrlPort()
     */
    public String getCrlURI()
    {
        return m_crlURI;
    } /* end getCrlURI */
   
    /**
     * <p>
     * Returns the host name for the agent query services.
     * </p>
     *
     * @return the host name for the agent query services
     */
    public String getAgentQueryHost()
    {
        return m_agentQueryHost;
    } /* end getAgentQueryHost */
    
    /**
     * <p>
     * Returns the agent query port number.
     * </p>
     *
     * @return the agent query port number
     *
     * @see #getAgentQueryURI()
     */
    public int getAgentQueryPort()
    {
        return m_agentQueryPort;
    } /* end getAgentQueryPort */
    
    /**
     * <p>
     * Returns the URI for the agent query services.
     * </p>
     *
     * @return the URI for the agent query services.
     *
     * @see #getAgentQueryPort()
     */
    public String getAgentQueryURI()
    {
        return m_agentQueryURI;
    } /* end getAgentQueryURI */
   
    
    /**
     * <p>
     * Returns the host name for the Agent Manager query services.
     * </p>
     *
     * @return the host name for the Agent Manager query services
     */
    public String getAgentManagerQueryHost()
    {
        return m_agentMgrQueryHost;
    } /* end getAgentManagerQueryHost */
    
    /**
     * <p>
     * Returns the Agent Manager query port number.
     * </p>
     *
     * @return the Agent Manager query port number
     *
     * @see #getAgentManagerQueryURI()
     */
    public int getAgentManagerQueryPort()
    {
        return m_agentMgrQueryPort;
    } /* end getAgentManagerQueryPort */
    
    /**
     * <p>
     * Returns the URI for the Agent Manager query services.
     * </p>
     *
     * @return the URI for the Agent Manager query services.
     *
     * @see #getAgentManagerQueryPort()
     */
    public String getAgentManagerQueryURI()
    {
        return m_agentMgrQueryURI;
    } /* end getAgentManagerQueryURI */
   
    
    /**
     * <p>
     * Returns the host name for the Agent configuration services.
     * </p>
     *
     * @return the host name for the Agent configuration services
     */
    public String getAgentConfigurationHost()
    {
        return m_agentConfigHost;
    } /* end getAgentConfigurationHost */
    
    /**
     * <p>
     * Returns the Agent configuration port number.
     * </p>
     *
     * @return the Agent configuration port number
     *
     * @see #getAgentConfigurationURI()
     */
    public int getAgentConfigurationPort()
    {
        return m_agentConfigPort;
    } /* end getAgentConfigurationPort */
    
    /**
     * <p>
     * Returns the URI for the Agent configuration services.
     * </p>
     *
     * @return the URI for the Agent configuration services.
     *
     * @see #getAgentConfigurationPort()
     */
    public String getAgentConfigurationURI()
    {
        return m_agentConfigURI;
    } /* end getAgentConfigurationURI */
    
} /* AgentManagerConfig */
