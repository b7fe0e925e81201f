package com.syrerio.agentmgr.resources;

/**
 * This is the base class used to hold agent data.
 */
public class Agent implements java.io.Serializable
{
    private final static String CLASSNAME = Agent.class.getName();
    private final static String COPYRIGHT = "\n\n" +
    "Licensed Materials - Property of Example Vendor\n" +
    "(C)Copyright Example Vendor Corporation 2004.\n" +
    "All Rights Reserved.\n" +
    "US Government Users Restricted Rights - Use, duplication \n" +
    "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

    /**
     * Only agentGuid takes part in equals and hashCode. Every other field can change freely
     * without moving the agent in a hash-based collection.
     */
    private String agentGuid;                     /**< Agent unique identifier */
    private String osGuid;                        /**< OS unique identifier */

    /** Local installation directory for all of the agent's files.  */
    private String installDirectory;

    /**
     * This is separate from the JVM version held in AgentDescription; setting one never updates
     * the other.
     */
    private String jvmVersion;            /**< (Java only) JVM Version 
                                                 like 1.4.1 */

    private int osArchitecture;                   /**< Number representing the 
                                                       operating system's 
                                                       architecture */
    private int osType;                           /**< Number representing the 
                                                       operating system's type */
    private int osVersion;                        /**< Number representing the 
                                                       operating system's 
                                                       version */

    private int osMajorRelease;                   /**< Number representing the 
                                                       operating system's major 
                                                       release */
    private int osMinorRelease;                   /**< Number representing the 
                                                       operating system's minor 
                                                       release */

    private int agentType;                        /**< Number representing the 
                                                       type of agent */
    private int agentVersion;
    /**
     * Like the other int fields, these read as 0 until set. toString prints that 0 rather than
     * "not defined".
     */
    private int agentMajorRelease;
    private int agentMinorRelease;

    /**
     * These four references are stored and returned exactly as given, arrays included, so a caller
     * who changes an array after a set or get changes this agent too. Any of them may be null, and
     * toString reports null ones as not defined.
     */
    private EndpointDescription endpointDescription_;
    private AgentDescription agentDescription_;
    private AgentOperationalStatus[] operationalStatus_;
    private AgentContactInfo[] contactInfo_;

    /** 
     * Default constructor.
     */
    public Agent()
    {}

    /** 
     * Constructor.
     * Create an agent with the specified identifier.
     * @param guid The agent identifier.
     */
    public Agent(String guid)
    {
        // Only the guid is set here; every other field keeps its default of null or 0.
        agentGuid = guid;
    }

    /**
     * Accessor to set the value of the <code>AgentDescription</code> field.
     *
     * @param  ad the <code>AgentDescription</code> that will be referred to.
     */
    public void setAgentDescription(AgentDescription ad)
    {
        // This replaces any description that setBundle or setAgentAccessPoints created earlier.
        // Bundles or access points set before this call are dropped unless the new description
        // carries them.
        agentDescription_ = ad;
    } // end method setAgentDescription

    /**
     * Accessor to return the <code>AgentDescription</code> that this agent has.
     *
     * @return the value of <code>AgentDescription</code>.
     */
    public AgentDescription getAgentDescription()
    {
        return (agentDescription_);
    } // end method getAgentDescription

    /**
     * Accessor to set the value of the <code>EndpointDescription</code> field.
     *
     * @param  ep the <code>EndpointDescription</code> that will be referred to.
     */
    public void setEndpointDescription(EndpointDescription ep)
    {
        // This replaces any description that setReportedIPAddress created, and the reported
        // addresses go with it.
        endpointDescription_ = ep;
    } // end method setEndpointDescription

    /**
     * Accessor to return the <code>EndpointDescription</code> that this agent has.
     *
     * @return the value of <code>EndpointDescription</code>.
     */
    public EndpointDescription getEndpointDescription()
    {
        return (endpointDescription_);
    } // end method getEndpointDescription

    /**
     * Accessor to set the value of the <code>AgentOperationalStatus</code> field.
     *
     * @param  status the <code>AgentOperationalStatus</code> that will be referred to.
     */
    public void setAgentOperationalStatus(AgentOperationalStatus[] status)
    {
        operationalStatus_ = status;
    } // end method setAgentOperationalStatus

    /**
     * Accessor to return the <code>AgentOperationalStatus</code> that this agent has.
     *
     * @return the value of <code>AgentOperationalStatus</code>.
     */
    public AgentOperationalStatus[] getAgentOperationalStatus()
    {
        return (operationalStatus_);
    } // end method getAgentOperationalStatus

    /**
     * Accessor to set the value of the <code>AgentContactInfo</code> field.
     *
     * @param  contact the <code>AgentContactInfo</code> that will be referred to.
     */
    public void setAgentContactInfo(AgentContactInfo[] contact)
    {
        contactInfo_ = contact;
    } // end method setAgentContactInfo

    /**
     * Accessor to return the <code>AgentContactInfo</code> that this agent has.
     *
     * @return the value of <code>AgentContactInfo</code>.
     */
    public AgentContactInfo[] getAgentContactInfo()
    {
        return (contactInfo_);
    } // end method getAgentContactInfo

    /**
     * Accessor to set the value of the <code>OSGiBundleDescription</code> field.
     *
     * @param  bundle a list of bundles that will be referred to.
     */
    public void setBundle(OSGiBundleDescription[] bundle)
    {
        // An empty AgentDescription is created on first use so bundles can be stored before a
        // description exists. Call setAgentDescription before this method; calling it afterwards
        // throws these bundles away.
        if (agentDescription_ == null)
            agentDescription_ = new AgentDescription();

        agentDescription_.setInstalledBundles(bundle);
    } // end method setBundle

    /**
     * Accessor to set the value of the <code>AgentAccessPoint</code> field.
     *
     * @param  accessPoints the <code>AgentAccessPoint</code> list that will be referred to.
     */
    public void setAgentAccessPoints(AgentAccessPoint[] accessPoints)
    {
        // This uses the same lazy creation as setBundle. The access points live inside the
        // description, not in a field of this class.
        if (agentDescription_ == null)
            agentDescription_ = new AgentDescription();

        agentDescription_.setAgentAccessPoints(accessPoints);
    } // end method setAgentAccessPoints

    /**
     * Accessor to set the ip address that will be saved as the reported address
     *
     * @param  ipInfos a list of ip address objects that will be referred to.
     */
    public void setReportedIPAddress(IPInfo[] ipInfos)
    {
        // An empty EndpointDescription is created if none is set yet. A later
        // setEndpointDescription replaces it and loses these addresses.
        if (endpointDescription_ == null)
            endpointDescription_ = new EndpointDescription();

        endpointDescription_.setReportedIPAddress(ipInfos);
    } // end method setReportedIPAddress

    /**
     * Accessor to return the agent major release number
     *
     * @return               Agent major release number
     */
    public int getAgentMajorRelease()
    {
        return agentMajorRelease;
    } // end method getAgentMajorRelease

    /**
     * Accessor to return the agent minor release number
     *
     * @return               Agent minor release number
     */
    public int getAgentMinorRelease()
    {
        return agentMinorRelease;
    } // end method getAgentMinorRelease

    /**
     * Accessor to return the agent type
     *
     * @return               Agent type
     */
    public int getAgentType()
    {
        return agentType;
    } // end method getAgentType

    /**
     * Accessor to return the agent version
     *
     * @return               Agent version
     */
    public int getAgentVersion()
    {
        return agentVersion;
    } // end method getAgentVersion

    /**
     * Accessor to return the agent identifier.
     * @return The guid.
     */
    public String getGuid()
    {
        return agentGuid;
    }

    /**
     * Accessor to return the operating system guid
     *
     * @return               The operating system guid
     */
    public String getOsGuid()
    {
        return osGuid;
    } // end method getOsGuid

    /**
     * Accessor to return the install directory of the agent.
     *
     * @return The directory where the agent is installed.
     */
    public String getInstallDirectory()
    {
        return installDirectory;
    }

    /**
     * (Java only) Accessor to return the JVM version
     *
     * @return               JVM version like 1.4.2
     */
    public String getJvmVersion()
    {
        return jvmVersion;
    } // end method getJvmVersion

    /**
     * Accessor to return the operating system architecture
     *
     * @return               Operating system architecture
     */
    public int getOsArchitecture()
    {
        return osArchitecture;
    } // end method getOsArchitecture

    /**
     * Accessor to return the operating system major release number
     *
     * @return               Operating system major release number
     */
    public int getOsMajorRelease()
    {
        return osMajorRelease;
    } // end method getOsMajorRelease

    /**
     * Accessor to return the operating system minor release number
     *
     * @return               Operating system minor release number
     */
    public int getOsMinorRelease()
    {
        return osMinorRelease;
    } // end method getOsMinorRelease

    /**
     * Accessor to return the operating system type
     *
     * @return               Operating system type
     */
    public int getOsType()
    {
        return osType;
    } // end method getOsType

    /**
     * Accessor to return the operating system version
     *
     * @return               Operating system version
     */
    public int getOsVersion()
    {
        return osVersion;
    } // end method getOsVersion

    /**
     * Accessor to set the agent major release number of the agent
     *
     * @param  majorRelease  Agent major release number of the agent
     */
    public void setAgentMajorRelease(int majorRelease)
    {
        agentMajorRelease = majorRelease;
    } // end method setAgentMajorRelease

    /**
     * Accessor to set the agent minor release number of the agent
     *
     * @param  minorRelease  Agent minor release number of the agent
     */
    public void setAgentMinorRelease(int minorRelease)
    {
        agentMinorRelease = minorRelease;
    } // end method setAgentMinorRelease

    /**
     * Accessor to set the agent type of the agent
     *
     * @param  type          The agent type of the agent
     */
    public void setAgentType(int type)
    {
        agentType = type;
    } // end method setAgentType

    /**
     * Accessor to set the agent version of the agent
     *
     * @param  version       The agent version of the agent
     */
    public void setAgentVersion(int version)
    {
        agentVersion = version;
    } // end method setAgentVersion

    /**
     * Accessor to set the agent identifier
     *
     * @param  guid          The agent identifier
     */
    public void setGuid(String guid)
    {
        // The guid drives hashCode. Changing it while this agent is a key in a HashMap or HashSet
        // leaves the agent filed under its old hash.
        agentGuid = guid;
    } // end method setGuid

    /**
     * Accessor to set the operating system guid
     *
     * @param  guid          The operating system guid
     */
    public void setOsGuid(String guid)
    {
        osGuid = guid;
    } // end method setOsGuid

    /**
     * Accessor to set the agent install directory.
     * @param  dir           The agent install directory
     */
    public void setInstallDirectory(String dir)
    {
        installDirectory = dir;
    } // end method setInstallDirectory

    /**
     * Accessor to set the JVM version
     *
     * @param  version       JVM version like 1.4.2
     */
    public void setJvmVersion(String version)
    {
        jvmVersion = version;
    } // end method setJvmVersion

    /**
     * Accessor to set the operating system architecture
     *
     * @param  architecture  Operating system architecture
     */
    public void setOsArchitecture(int architecture)
    {
        osArchitecture = architecture;
    }

    /**
     * Accessor to set the operating system major release number
     *
     * @param  majorRelease  Operating system major release number
     */
    public void setOsMajorRelease(int majorRelease)
    {
        osMajorRelease = majorRelease;
    } // end method setOsMajorRelease

    /**
     * Accessor to set the operating system minor release number
     *
     * @param  minorRelease  Operating system minor release number
     */
    public void setOsMinorRelease(int minorRelease)
    {
        osMinorRelease = minorRelease;
    } // end method setOsMinorRelease

    /**
     * Accessor to set the operating system type
     *
     * @param  type          Operating system type
     */
    public void setOsType(int type)
    {
        osType = type;
    } // end method setOsType

    /**
     * Accessor to set the operating system version
     *
     * @param  version       Operating system version
     */
    public void setOsVersion(int version)
    {
        osVersion = version;
    } // end method setOsVersion

    /**
     * Used to determine if two agents equal each other.
     * @param object The object to compare to.
     * @return Returns true if both objects are agents with the same guid.
     */
    public boolean equals(Object object)
    {
        // Equality rests on the guid alone, compared with String.equals, so case matters. If
        // either guid is null the result is false. Subclass instances also pass the instanceof
        // test.
        boolean result = false;
        if (object instanceof Agent)
        {
            Agent agentToCompare = (Agent)object;

            if (agentGuid != null && agentToCompare.agentGuid != null)
                result = agentGuid.equals(agentToCompare.agentGuid);
        }

        return result;
    }

    /**
     * Get the hash code for the bean.
     * @return The hashcode.
     */
    public int hashCode()
    {
        // A null guid hashes to 0. Agents that are equal always have equal non-null guids, so they
        // always get equal hash codes.
        int hash = 0;
        if (agentGuid != null)
            hash = agentGuid.hashCode();
        return hash;
    }

    /** 
     * Return a string representation of the bean.
     * @return String rep.
     */
    public String toString()
    {
        // 512 is only the starting capacity; StringBuffer grows past it when there are many
        // statuses or contacts.
        StringBuffer buf = new StringBuffer(512);
        buf.append("\n--------------- AGENT [" + agentGuid + "] ---------------");
        buf.append("\nAgent directory = " + installDirectory + "; ");
        buf.append("\nAgent Info: JVM Version = " + jvmVersion + "; ");
        buf.append("Type = " + agentType + "; ");
        buf.append("Version = " + agentVersion + "; ");
        buf.append("Major Release = " + agentMajorRelease + "; ");
        buf.append("Minor Release = " + agentMinorRelease + "; ");
        buf.append("\n   OS Info: Architecture = " + osArchitecture + "; ");
        buf.append("Type = " + osType + "; ");
        buf.append("Version = " + osVersion + "; ");
        buf.append("Major Release = " + osMajorRelease + "; ");
        buf.append("Minor Release = " + osMinorRelease + "; ");
        buf.append("GUID = " + osGuid + "; ");

        // A null section prints as "Not defined." instead of "null". Otherwise the nested object's
        // own toString supplies the text.
        String epString = (endpointDescription_ == null)?"Not defined.":endpointDescription_.toString();
        buf.append("\nEndpointDescription: " + epString);

        String adString = (agentDescription_ == null)?"Not defined.":agentDescription_.toString();
        buf.append("\nAgentDescription: " + adString);

        if (operationalStatus_ == null)
            buf.append("\nAgentOperationalStatus: Not defined.");
        else
        {
            buf.append("\nAgentOperationalStatus[" + operationalStatus_.length + "]:");
            // Elements are not checked, so a null element prints as "null" through string
            // concatenation.
            for (int i = 0; i < operationalStatus_.length; i++)
                buf.append("\n   AgentOperationalStatus[" + i + "]: " + operationalStatus_[i]);
        }

        if (contactInfo_ == null)
            buf.append("\nAgentContactInfo: Not defined.");
        else
        {
            buf.append("\nAgentContactInfo[" + contactInfo_.length + "]:");
            for (int i = 0; i < contactInfo_.length; i++)
                buf.append("\n   AgentContactInfo[" + i + "]: " + contactInfo_[i]);
        }

        return buf.toString();
    }
}
