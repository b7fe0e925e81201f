package com.syrerio.agentmgr.resources;

/**
 * This class contains contact information for an agent.  An agent may have more than
 * one address.
 */
public class AgentContactInfo
{
    /**
     * This class holds one address for an agent; an agent with several addresses carries an array
     * of these. All fields are plain values, with no checking on set.
     */
    private final static String CLASSNAME = AgentContactInfo.class.getName();
    private final static String COPYRIGHT = "\n\n" +
    "Licensed Materials - Property of Example Vendor\n" +
    "(C)Copyright Example Vendor Corporation 2004.\n" +
    "All Rights Reserved.\n" +
    "US Government Users Restricted Rights - Use, duplication \n" +
    "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

    /**
     * This may hold a host name or a network address. The string is stored as given, without
     * parsing, and may be null.
     */
    private String ipAddress;                    /**< The IP address of the 
                                                      managed object. */

    private int ipAddressType;               /**< The address type */
    /**
     * This is a plain int. The class does not refer to AgentAccessPoint's PROTOCOL_ flags, so its
     * values are not tied to them here.
     */
    private int protocol;                    /**< The protocol */
    /**
     * The port only has meaning together with protocol, and it is not range-checked.
     */
    private int contactPort;                  /**< Port of contact for the
                                                   given protocol */
    private boolean isActive;                 /**< If true, the contact point 
                                                   is active */
    private boolean clientAuth;                  /**< Client authentication
                                                   flag */
    private boolean serverAuth;                  /**< Server authentication
                                                   flag */

    /**
     * Default constructor.
     */
    public AgentContactInfo()
    {}

    /** 
     * Retrieve the the IP address of the managed object.
     * @return Name of the host or network address.
     */
    public String getIpAddress()
    {
        return ipAddress;
    } // end method getIpAddress

    /** 
     * Retrieve the the IP address type.
     * @return The address type.
     */
    public int getIpAddressType()
    {
        return ipAddressType;
    } // end method getIpAddressType

    /** 
     * Retrieve the the protocol associated with the contact point.
     * @return The protocol.
     */
    public int getProtocol()
    {
        return protocol;
    } // end method getProtocol

    /** 
     * Retrieve the the port applicable to the protocol indicated by the Protocol
     * property.
     * @return The port.
     */
    public int getContactPort()
    {
        return contactPort;
    } // end method getContactPort

    /** 
     * Retrieve the flag that indicates if the contact point as described is in
     * use and can be accessed.
     * @return The active flag.
     */
    public boolean isActive()
    {
        // isActive starts false, so a contact built with the default constructor reads inactive
        // until setActive(true) is called. AgentAccessPoint starts its flag at true instead.
        return isActive;
    } // end method isActive

    /** 
     * Retrieve the flag that indicates if client authentication is expected 
     * from the contact point as described.
     * @return The client auth flag.
     */
    public boolean isClientAuth()
    {
        // clientAuth and serverAuth are independent of each other, and both may be true at once.
        return clientAuth;
    } // end method isClientAuth

    /** 
     * Retrieve the flag that indicates if the client can authenticate the agent 
     * service at the contact point as described.
     * @return The server auth flag.
     */
    public boolean isServerAuth()
    {
        return serverAuth;
    } // end method isServerAuth

    /**
     * Mutator method for the ipAddress field.
     *
     * @param  address       Name of the host or network address
     */
    public void setIpAddress(String address)
    {
        ipAddress = address;
    } // end method setIpAddress

    /**
     * Mutator method for the ipAddressType field.
     *
     * @param  type          The address type
     */
    public void setIpAddressType(int type)
    {
        ipAddressType = type;
    } // end method setIpAddressType

    /**
     * Mutator method for the protocol field.
     *
     * @param  protocol      The protocol
     */
    public void setProtocol(int protocol)
    {
        this.protocol = protocol;
    } // end method setProtocol

    /**
     * Mutator method for the contactPort field.
     *
     * @param  port          The port of contact for the given protocol
     */
    public void setContactPort(int port)
    {
        contactPort = port;
    } // end method setContactPort


    /**
     * Mutator method for the isActive field.
     *
     * @param  activeFlag    If true, the contact point as described is active
     */
    public void setActive(boolean activeFlag)
    {
        isActive = activeFlag;
    } // end method setActive

    /**
     * Mutator method for the clientAuth field.
     *
     * @param  authFlag      The client authentication flag
     */
    public void setClientAuth(boolean authFlag)
    {
        clientAuth = authFlag;
    } // end method setClientAuth


    /**
     * Mutator method for the serverAuth field.
     *
     * @param  authFlag      The server authentication flag
     */
    public void setServerAuth(boolean authFlag)
    {
        serverAuth = authFlag;
    } // end method setServerAuth

    /**
     * This implementation returns a string representation of the current object.
     */
    public String toString()
    {
        // All seven fields print in declaration order. A null address prints as "null".
        StringBuffer buf = new StringBuffer();
        buf.append("IpAddress = " + ipAddress + "; ");
        buf.append("Address Type = " + ipAddressType + "; ");
        buf.append("Protocol = " + protocol + "; ");
        buf.append("Contact Port = " + contactPort + "; ");
        buf.append("Active = " + isActive + "; ");
        buf.append("Client Authorization = " + clientAuth + "; ");
        buf.append("Server Authorization = " + serverAuth + "; ");
        return buf.toString();
    }
}
