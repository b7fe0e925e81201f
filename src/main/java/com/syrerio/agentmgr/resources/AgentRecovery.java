package com.syrerio.agentmgr.resources;

import java.io.Serializable;

/**
 * The AgentRecovery class is used to describe information about an agent
 * that has been detected to be missing from the registration or status
 * server.
 *
 */
public class AgentRecovery implements Serializable {

    private static final String CLASSNAME = AgentRecovery.class.getName();


	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Software\n" +
		"(C)Copyright Northwind Software 2004.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.\n\n";
    
    /**
     * The host, URI, port and secondary port below are separate constants. RECOVERY_URI starts
     * with a slash so it can follow host and port.
     */
    public static final String RECOVERY_HOST = "TivoliAgentRecovery";
    
    public static final String RECOVERY_URI  = "/AgentRecoveryService/Recover";
       
    public static final int    RECOVERY_PORT = 80;
    
    public static final int    RECOVERY_SECONDARY_PORT = 9513;           
    
    /**
     * The PARAM_ names are also the labels that toString writes before each value.
     */
    public static final String PARAM_ID       = "id"; 
    
    public static final String PARAM_HOST     = "host";
       
    public static final String PARAM_ADDRESS  = "address";
    
    public static final String PARAM_REASON   = "reason";
       
    /******************************************************************************
     * Recovery reasons 
     */
    
    /**
     * Bitmask indicating the agent could not be found in the registration server.
     */
    public static final int MISSING_REGISTRATION_SERVER = 0x01;
    
    /**
     * Bitmask indicating the trust provider determined the agent was no longer
     * trusted.
     */
    public static final int REGISTRATION_TRUST_FAILURE  = 0x02;
    
    /**
     * Bitmask indicating the agent failed to register for some other reason.
     */
    public static final int REGISTRATION_REJECTED       = 0x04;
    
    /**
     * Bitmask indicating the agent could not be found on the status server.
     */
    public static final int MISSING_STATUS_SERVER       = 0x10;
    
    /**
     * Bitmask indicating the trust provider determined the agent was no longer
     * trusted on the status server.
     */
    public static final int STATUS_TRUST_FAILURE        = 0x20;
    
    /*
     * Endpoint ID.
     */
    
    private String endpointId;
    
    /*
     * Hostname, as reported by agent.
     */
    
    private String hostname;
    
    /*
     * IP Address, as reported by the agent.
     */
    
    private String ipAddress;
    
    /*
     * Hostname, as observed by the Agent Manager.
     */
    
    private String observedHostname;
    
    /*
     * IP Address, as observed by the Agent Manager.
     */
    
    private String observedIpAddress;
    
    /*
     * One or more reasons that triggered reporting, as a bitmap. See the
     * constant members of this class.
     */
    
    private int reason;
    
    /**
     * Explicit default constructor.
     */
    
    public AgentRecovery() {

    }
    
    /**
     * Construct a new AgentRecovery object consisting of the unique
     * endpoint ID, reported hostname, reported IP address, and the 
     * reason for the recovery report request.
     * 
     * @param reason the bitmap of recovery reason flags
     * @param endpointId the endpoint ID
     * @param hostname the reported agent hostname
     * @param ipAddress the reported IP address
     */
    
    public AgentRecovery(int reason, String endpointId, 
            			 String hostname, String ipAddress) {
        // The observed hostname and IP address are left null.
        this(reason, endpointId, hostname, ipAddress, null, null);
    }
    
    /**
     * Construct a new AgentRecovery object consisting of the unique
     * endpoint ID, reported hostname, reported IP address, and the 
     * reason for the recovery report request.
     * 
     * @param reason the bitmap of recovery reason flags
     * @param endpointId the endpoint ID
     * @param hostname the reported agent hostname
     * @param ipAddress the reported IP address
     * @param observedHostname the observed agent hostname
     * @param observedIpAddress the observed IP address
     */
    public AgentRecovery(int reason, String endpointId, String hostname, 
            			 String ipAddress, String observedHostname, String observedIpAddress) {
        // The reason bitmap is stored as given, without checking it against the known flags. For
        // example, MISSING_REGISTRATION_SERVER | MISSING_STATUS_SERVER is 0x11, or 17.
        this.reason         = reason;
        this.endpointId     = endpointId;
        this.hostname       = hostname;
        this.ipAddress      = ipAddress;
        this.observedHostname = observedHostname;
        this.observedIpAddress = observedIpAddress;
        
    }
    
    /**
     * @return the reported agent endpoint ID
     */
    public String getEndpointId() {
        return this.endpointId;
    }
    
    /**
     * @return the reported hostname
     */
    public String getHostname() {
        return this.hostname;
    }
    
    /**
     * @return the reported IP address
     */
    public String getIpAddress() {
        return this.ipAddress;
    }
    
    /**
     * @return the observed hostname
     */
    public String getObservedHostname() {
        return this.observedHostname;
    }
    
    /**
     * @return the observed IP address
     */
    public String getObservedIpAddress() {
        return this.observedIpAddress;
    }
    
    /**
     * @return a bitmap of one or more reasons that the recovery report was
     * 		   triggered.
     */    
    public int getReason() {
        return this.reason;
    }
    
    /**
     * @param endpointId the reported agent endpoint ID
     */
    public void setEndpointId(String endpointId) {
         this.endpointId = endpointId;
    }
    
    /**
     * @param hostname the reported hostname
     */
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }
    
    /**
     * @param ipAddress the reported IP address
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
    
    /**
     * 
     * @param observedHostname the observed hostname
     */
    public void setObservedHostname(String observedHostname) {
        this.observedHostname = observedHostname;
    }
    
    /**
     * 
     * @param observedIpAddress the observed IP address
     */
    public void setObservedIpAddress(String observedIpAddress) { 
        this.observedIpAddress = observedIpAddress;
    }
    
    /**
     * @param reason the recovery bitmap.
     */
    public void setReason(int reason) {
        // Replaces the whole bitmap. To add one flag, pass getReason() | flag, for example 0x01 |
        // 0x20 = 0x21.
        this.reason = reason;
    }
    
    /**
     * @return a string description of this object.
     */
    public String toString() {
        // Writes one key=value pair per line for id, host, address and reason. The observed
        // hostname and IP address are left out, and null fields print as "null".
        StringBuffer value = new StringBuffer();
        
        value.append(PARAM_ID).append("=").append(this.getEndpointId()).append("\n");
        value.append(PARAM_HOST).append("=").append(this.getHostname()).append("\n");
        value.append(PARAM_ADDRESS).append("=").append(this.getIpAddress()).append("\n");
        // The reason prints in decimal, so 0x21 appears as 33. No newline follows it.
        value.append(PARAM_REASON).append("=").append(this.getReason());
        
        return value.toString();
    }
       
}
