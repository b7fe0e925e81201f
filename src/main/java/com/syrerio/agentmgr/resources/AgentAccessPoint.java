package com.syrerio.agentmgr.resources;

/**
 * This is the base class used as a data bean for agent access points.
 */
public class AgentAccessPoint implements java.io.Serializable
{
    private final static String CLASSNAME = AgentAccessPoint.class.getName();
    private final static String COPYRIGHT = "\n\n" +
    "Licensed Materials - Property of Example Vendor\n" +
    "(C)Copyright Example Vendor Corporation 2004.\n" +
    "All Rights Reserved.\n" +
    "US Government Users Restricted Rights - Use, duplication \n" +
    "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

    // Protocol flags may be OR'ed together
    public static int PROTOCOL_RAW = 1; 
    /**
     * Each flag is a distinct bit, so combinations decode without ambiguity. For example, SOAP
     * with SSL is 4 | 65536 = 65540, and (protocol & PROTOCOL_SSL) != 0 tests for SSL.
     */
    public static int PROTOCOL_JMX = 2;
    public static int PROTOCOL_SOAP = 4;
    public static int PROTOCOL_HTTP = 8;
    /**
     * 65536 is bit 16, so bits 4 through 15 stay unused by these constants.
     */
    public static int PROTOCOL_SSL = 65536;

    /**
     * getProtocol returns the combined mask. Test single flags with & rather than ==, because more
     * than one flag may be set.
     */
    private int protocol;                         /**< Protocol flags, see the
                                                       PROTOCOL_ constants */
    private int contactPort;                      /**< Port of contact for 
                                                       the given protocol */                     
    private boolean isActive = true;                     /**< Active flag.  If true,
                                                       the contact point as 
                                                       described is active */
    private boolean clientAuth;                   /**< Client authentication
                                                       flag */
    private boolean serverAuth;                   /**< Server authentication
                                                       flag */

    /**
     * Default constructor.
     */
    public AgentAccessPoint()
    {}

    /** 
     * Retrieve the client authorization setting for the access point.
     * @return Client authorization flag.
     */
    public boolean isClientAuth()
    {
        return clientAuth;
    } // end method isClientAuth

    /** 
     * Retrieve the port number that the access point resides on.
     * @return The port number.
     */
    public int getContactPort()
    {
        return contactPort;
    } // end method getContactPort

    /** 
     * Determine if the access point is active.
     * @return True if the access point is active; false otherwise.
     */
    public boolean isActive()
    {
        // A new access point reports active because the field starts true. AgentContactInfo
        // behaves differently: its flag starts false.
        return isActive;
    } // end method isActive

    /** 
     * Retrieve the the protocol associated with the access point
     * @return The protocol.
     */
    public int getProtocol()
    {
        return protocol;
    } // end method getProtocol

    /** 
     * Retrieve the server authorization setting for the access point.
     * @return Server authorization flag.
     */
    public boolean isServerAuth()
    {
        return serverAuth;
    } // end method isServerAuth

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
     * Mutator method for the contactPort field.
     *
     * @param  port          The port of contact for the given protocol
     */
    public void setContactPort(int port)
    {
        // The port is stored as given, with no check against the 0 to 65535 range.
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
     * Mutator method for the protocol field.
     *
     * @param  protocol      Protocol flags, see the PROTOCOL_ constants
     */
    public void setProtocol(int protocol)
    {
        this.protocol = protocol;
    } // end method setProtocol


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
        // The protocol prints as the raw combined number, for example 65540, not as flag names.
        StringBuffer buf = new StringBuffer();
        buf.append("Protocol = " + protocol + "; ");
        buf.append("Contact Port = " + contactPort + "; ");
        buf.append("Active = " + isActive + "; ");
        buf.append("Client Authorization = " + clientAuth + "; ");
        buf.append("Server Authorization = " + serverAuth + "; ");
        return buf.toString();
    }
}
