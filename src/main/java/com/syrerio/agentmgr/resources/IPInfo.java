package com.syrerio.agentmgr.resources;

import com.syrerio.agentmgr.resources.ipaddress.AbstractIPAddressHandler;
import com.syrerio.agentmgr.resources.ipaddress.IPAddressHandler;
import com.syrerio.agentmgr.resources.ipaddress.InvalidIPAddressException;

/**
 * Holds an address string and a separate type code. The two are not kept in sync by this class.
 */
public class IPInfo {

    //********************
    // Class Data Members
    //********************
    private static final String  COPYRIGHT = "\n\nLicensed Materials - Property of Acme Example Ltd\n" +
                                             "(C)Copyright Acme Example Ltd 2004.\n" +
                                             "All Rights Reserved.\n" +
                                             "US Government Users Restricted Rights - Use, duplication \n" +
                                             "or disclosure restricted by GSA ADP Schedule Contract with Acme Example Ltd\n\n";

    //*********************
    // Instance Data Members
    //*********************
    private String ipAddress;
    private int ipAddressType;

    /** The constant value used to denote an IP address of version 4. */
    public final static int V4_ADDRESS = 1;
    /** The constant value used to denote an IP address of version 6. */
    public final static int V6_ADDRESS = 2;


    //********************
    // Instance Methods
    //********************

    /***********************************************************************
     * Get the IP address value
     ***********************************************************************/
    public String getIpAddress()
    {
        return ipAddress;
    } // public String getIpAddress

    /***********************************************************************
     * Get the IP address type
     ***********************************************************************/
    public int getIpAddressType()
    {
        return ipAddressType;
    } // public int getIpAddressType

    /***********************************************************************
     * Set the IP address value
     ***********************************************************************/
    public void setIpAddress(String address) throws InvalidIPAddressException
    {
  	  AbstractIPAddressHandler ipHandler = new IPAddressHandler(address);
  	  // Stores the handler's interpreted form, not the raw argument, so equal-looking inputs may
  	  // be normalised. An invalid address throws before the field changes. The type field is not
  	  // updated here; it keeps whatever setIpAddressType last stored, 0 by default, which is
  	  // neither V4_ADDRESS nor V6_ADDRESS.
  	  this.ipAddress = ipHandler.getInterpretedIPAddress();
    } // public void setIpAddress

    /***********************************************************************
     * Set the IP address type
     ***********************************************************************/
    public void setIpAddressType(int type)
    {
        ipAddressType = type;
    } // public void setIpAddressType

    /***********************************************************************
     * Overide the <i>toString</i> method of Object class to return the
     * <b>ipAddress</b> value of the instance
     ***********************************************************************/
    public String toString()
    {
        return ipAddress;
    } // public String toString

    /**
     * Helper method which given an ip address (String), determine which version 
     * it is work out the ip address type.
     * @param ipAddress the string value of the ip address.
     * @return the ip address type to which the string corresponds. This shall be
     * one of the version types (V4 / V6) defined in this class.
     */
    public static int toIpAddressType(String ipAddress)
    {
        int type = V4_ADDRESS;
        if ((ipAddress != null) && (ipAddress.indexOf(":") != -1))
        {
            type = V6_ADDRESS;
        }
        return type;
    }

    /**
     * Override the base class's <code>equals()</code> method to compare the ip address
     * string for two IPInfo objects.
     */
    public boolean equals(Object obj)
    {
        // Equality looks only at the address string, not the type, so two instances with different
        // types can be equal. Both instances need an address set before comparing.
        if (obj instanceof IPInfo)
        {
            IPInfo ipinfo = (IPInfo)obj;
            if (ipinfo.ipAddress.equals(this.ipAddress))
            {
                return true;
            }
        }
        return false;
    } // end method equals

    /**
     * Overrides the base class's <code>hashCode()</code> method using the ip address
     * string value.
     */
    public int hashCode()
    {
        // Uses the same string as equals, so equal instances hash alike. The address must be set
        // first.
        return this.ipAddress.hashCode();
    } // end method hashCode

} // public class IPInfo
