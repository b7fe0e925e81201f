package com.syrerio.agentmgr.resources;

import com.syrerio.agentmgr.util.AmUtils;

/**
 * <code>AgentDetailLevel</code> defines what information should be retrieved
 * about an agent.
 * <p> The class defines the following detail levels: 
 *     <li> ALL - all agent info
 *     <li> BASIC - basic agent info. This is the default.
 *     <li> STATUS - operational status
 *     <li> ENDPOINT - endpoint description
 *     <li> AGENT - agent description
 *     <li> CONTACT - agent contact info required
 *     <li> BUNDLE - bundle description required
 *     <li> ACCESS_POINT - agent access point required
 *     <li> IP_INFO - ip info required
 * 
 * @see AgentDetailLevel#BASIC
 */
public class AgentDetailLevel implements java.io.Serializable
{
    private final static String CLASSNAME = AgentDetailLevel.class.getName();
    private final static String COPYRIGHT = "\n\n" +
    "Licensed Materials - Property of Example Vendor\n" +
    "(C)Copyright Example Vendor Corporation 2004.\n" +
    "All Rights Reserved.\n" +
    "US Government Users Restricted Rights - Use, duplication \n" +
    "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

    /* Constants */
    public static final String ALL = "ALL";
    public static final String BASIC = "BASIC";
    public static final String STATUS = "STATUS";
    public static final String ENDPOINT = "ENDPOINT";
    public static final String AGENT = "AGENT";
    public static final String CONTACT = "CONTACT";
    public static final String BUNDLE = "BUNDLE";
    public static final String ACCESS_POINT = "ACCESS_POINT";
    public static final String IP_INFO = "IP_INFO";

    /** All details supported by this class. */
    private static final String[] SUPPORTED =
    {
        ALL, BASIC, STATUS, ENDPOINT, AGENT, CONTACT, BUNDLE, ACCESS_POINT, IP_INFO
    };

    /**
        * The <code>details_</code> field contains the requested details.
        */
    private String[] details_;

    /**
     * Default constructor.  Default level is "basic."
     */
    public AgentDetailLevel()
    {
        // Only this constructor adds BASIC. The other constructors start from nothing, so an empty
        // array requests no detail at all, not BASIC.
        increaseDetail(BASIC);
    }// end default constructor

    /**
     * The <code>AgentDetailLevel</code> constructor for a single detail.
     * @param details constant to indicate the requested level.
     */
    public AgentDetailLevel(String details)
    {
        // A null key is ignored and leaves details_ null.
        increaseDetail(details);
    }// end constructor

    /**
     * The <code>AgentDetailLevel</code> constructor for several details.
     * @param details constants to indicate the requested levels.
     */
    public AgentDetailLevel(String[] details)
    {
        // A null array leaves details_ null. Keys are applied in array order, and each implied key
        // is added right after the key that implies it.
        if (details != null) {
            int numDetails = details.length;
            for (int index = 0;
                index < numDetails;
                index++) {
                increaseDetail(details[index]);
            }// end for
        }
    }// end constructor

    /**
     * Adds one detail key, along with any key it implies. A null key does nothing. Keys are not
     * checked against SUPPORTED before being passed to AmUtils.appendString.
     */
    public void increaseDetail(String detailKey)
    {
        // ALL replaces the details with every supported detail
        if (detailKey != null) {
            if (detailKey.equals(ALL)) {
                int num = SUPPORTED.length;
                // ALL discards earlier keys and copies SUPPORTED rather than sharing it. Without
                // the copy, a caller editing the array from getDetails would change SUPPORTED.
                // Afterwards the array holds all nine keys, ALL included.
                details_ = new String[num];
                System.arraycopy(SUPPORTED, 0, details_, 0, num);
            }
            else {
                // Whatever array appendString returns replaces details_.
                details_ = AmUtils.appendString(detailKey, details_, false, true);

                // IP info implies endpoint info; access point and bundle
                // info imply agent info.

                if (detailKey.equals(IP_INFO)) {
                    // IP_INFO also passes ENDPOINT, so endpoint data is requested whenever IP info
                    // is.
                    details_ = AmUtils.appendString(ENDPOINT, details_, false, true);
                }
                else if (detailKey.equals(ACCESS_POINT)) {
                    // ACCESS_POINT and BUNDLE both pull in AGENT. The implication runs one way
                    // only: AGENT alone adds neither of them.
                    details_ = AmUtils.appendString(AGENT, details_, false, true);
                }
                else if (detailKey.equals(BUNDLE)) {
                    details_ = AmUtils.appendString(AGENT, details_, false, true);
                }// end if else ladder
            }// end if else new detail
        }// end if
    }// end method increaseDetail

    /**
     * Returns boolean to verify whether ALL details are needed for Agent.
     *
     * @return requiresAll <code>boolean</code> val to determine if all details are required, 
     *                     or the sum
     */
    public boolean isAllRequired()
    {
        boolean requiresAll = false;

        if (contains(ALL)) {
            requiresAll = true;
        }// end if initial check
        else {
            // Without ALL, every one of the other eight keys must be present. For example,
            // BASIC+STATUS on its own gives false.
            requiresAll =
                (contains(BASIC) &&
                contains(STATUS) &&
                contains(ENDPOINT) &&
                contains(AGENT) &&
                contains(CONTACT) &&
                contains(BUNDLE) &&
                contains(ACCESS_POINT) &&
                contains(IP_INFO));
        }

        return (requiresAll);
    }// end method isAllRequired

    /**
     * Returns boolean to verify whether Basic details are needed for Agent.
     *
     * @return requiresBasic <code>boolean</code> val to determine if basic details are required
     */
    public boolean isBasicRequired()
    {
        return (contains(BASIC) || contains(ALL));
    }// end method isBasicRequired

    /**
     * Returns boolean to verify whether STATUS details are needed for Agent.
     *
     * @return requiresStatus <code>boolean</code> val to determine if status details are required
     */
    public boolean isStatusRequired()
    {
        return (contains(STATUS) || contains(ALL));
    }// end method isStatusRequired

    /**
     * Returns boolean to verify whether ENDPOINT details are needed for Agent.
     *
     * @return requiresEndpoint <code>boolean</code> val to determine if endpoint details are required
     */
    public boolean isEndpointRequired()
    {
        return (contains(ENDPOINT) || contains(ALL));
    }// end method isEndpointRequired

    /**
     * Returns boolean to verify whether AGENT details are needed for Agent.
     *
     * @return requiresAgent <code>boolean</code> val to determine if agent details are required
     */
    public boolean isAgentRequired()
    {
        return (contains(AGENT) || contains(ALL));
    }// end method isAgentRequired

    /**
     * Returns boolean to verify whether Contact details are needed for Agent.
     *
     * @return requiresContact <code>boolean</code> val to determine if contact details are required
     */
    public boolean isContactRequired()
    {
        return (contains(CONTACT) || contains(ALL));
    }// end method isContactRequired

    /**
     * Returns boolean to verify whether Bundle details are needed for Agent.
     *
     * @return requiresBundle <code>boolean</code> val to determine if bundle details are required
     */
    public boolean isBundleRequired()
    {
        return (contains(BUNDLE) || contains(ALL));
    }// end method isBundleRequired

    /**
     * Returns boolean to verify whether AccessPoint details are needed for Agent.
     *
     * @return requiresAccessPoint <code>boolean</code> val to determine if access point details are required
     */
    public boolean isAccessPointRequired()
    {
        return (contains(ACCESS_POINT) || contains(ALL));
    }// end method isAccessPointRequired

    /**
     * Returns boolean to verify whether IpInfo details are needed for Agent.
     *
     * @return requiresIpInfo <code>boolean</code> val to determine if ip info details are required
     */
    public boolean isIpInfoRequired()
    {
        return (contains(IP_INFO) || contains(ALL));
    }// end method isIpInfoRequired

    /**
     * Accessor for the requested details.
     *
     * @return details_ <code>String[]</code> containing all requested details.
     */
    public String[] getDetails()
    {
        // This returns the internal array, which may be null. Changes made through it change this
        // object.
        return (details_);
    }// end method getDetails

    /**
     * Returns the requested details joined with "+".
     */
    public String toString()
    {
        StringBuffer output = new StringBuffer("AgentDetailLevel: ");
        
        // Null or empty details give just "AgentDetailLevel: ". Details {BASIC, STATUS} give
        // "AgentDetailLevel: BASIC+STATUS".
        if (details_ != null && details_.length > 0) {
            output.append(details_[0]);
            
            for (int i = 1; i < details_.length; i++) {
                output.append("+" + details_[i]);
            }// end for
        }// end if
        
        return (output.toString());
    }// end method toString

    // --- PRIVATE METHODS ---

    /**
     * Convenience private method to determine if a detail level has been
     * requested.
     *
     * @param requestedDetail <code>String</code> to compare against.
     * @return boolean  <code>true</code> if the detail level already exists, 
     *                  and <code>false</code> otherwise.
     */
    private boolean contains(String requestedDetail)
    {
        return (AmUtils.containsString(requestedDetail, details_, true));
    }// end method contains

}// end class AgentDetailLevel
