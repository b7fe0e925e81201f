package com.syrerio.agentmgr.resources;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * This class represents the description of an agent.
 */
public class AgentDescription extends ComponentDescription
implements java.io.Serializable
{
    /**
     * This class adds agent-only data to ComponentDescription: the agent type, creator, JVM vendor
     * and version, access points and installed OSGi bundles.
     */
    private final static String CLASSNAME = AgentDescription.class.getName();
    private final static String COPYRIGHT = "\n\n" +
    "Licensed Materials - Property of Example Vendor\n" +
    "(C)Copyright Example Vendor Corporation 2004.\n" +
    "All Rights Reserved.\n" +
    "US Government Users Restricted Rights - Use, duplication \n" +
    "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

    /** <b>Description:</b> Unknown agent 
        */
    public static final int UNKNOWN                              = -1;
    /** <b>Description:</b> "Other" type of agent.
        */
    public static final int OTHER                                = 0;
    /** <b>Description:</b> Common Endpoint.
        */
    public static final int COMMON_ENDPOINT                      = 1;

    /** The feature name of the agent. */
    public static final String AGENT_FEATURE_NAME               = "BTC";

    /** Indicator of the type of agent <br>
    * <br>
    * Acceptable values are:<br>
    * <br>
    * <bl>
    * <li> 0: Other
    * <li> 1: Common endpoint
    * </bl>
    */
    private int agentType = UNKNOWN;

    /** An identifier for the agent creator <br>
    * <br>
    * If the property is absent, the creator is not specified.
    */
    private String creatorName;

    /** The JVM vendor if it is available.
    */
    private String jvmVendor;

    /** The JVM version if it is available.
    * <br>
    * For example, "1.4.2".
    */
    private String jvmVersion;

    /**
     * Both arrays are stored and returned by reference, so changes to them are shared with the
     * caller. Either may be null, and toString then reports it as not defined.
     */
    private AgentAccessPoint[] agentAccessPoints;
    private OSGiBundleDescription[] installedBundles;

    /** 
     * Default constructor.
     */
    public AgentDescription() 
    {
    }

    /** 
     * Construct a new <code>AgentDescription</code> with the specified properties.
     *
     * @param id
     *        The component id.
     * @param id_Format
     *        The component id format.
     * @param agentType
     *        The indicator of the type of agent
     * @param version
     *        The component version.
     * @param majorReleaseNum
     *        The major release number of the agent
     * @param minorReleaseNum
     *        The minor release number of the agent
     * @param installDate
     *        The install date.
     * @param titleDescription
     *        The component label.
     * @param vendorDescription
     *        The JVM vendor.
     * @param sapVersion
     *        The JVM version.
     * @param creatorId
     *        The identifier for the agent creator.
     * @param certificate
     *        The component credentials.
     * @param agentAccessPoints
     *        The agent access points.
     * @param bundles
     *        The installed OSGi bundles.
     */
    public AgentDescription(String id, String id_Format, int agentType, int version,
        int majorReleaseNum, int minorReleaseNum, Date installDate,
        String titleDescription, String vendorDescription, String sapVersion,
        String creatorId, X509Certificate certificate,
        AgentAccessPoint[] agentAccessPoints, OSGiBundleDescription[] bundles)
        throws CertificateEncodingException
    {
        // The superclass receives the certificate. It is the only call here that can throw
        // CertificateEncodingException, since the remaining steps are plain assignments. If it
        // throws, no object is created.
        super(id, id_Format, version, majorReleaseNum, minorReleaseNum, installDate, titleDescription,
            certificate);
        this.agentType = agentType;
        this.agentAccessPoints = agentAccessPoints;
        this.installedBundles = bundles;
        // The parameter names differ from the fields: creatorId goes to creatorName,
        // vendorDescription to jvmVendor, and sapVersion to jvmVersion.
        this.creatorName = creatorId;
        this.jvmVendor = vendorDescription;
        this.jvmVersion = sapVersion;
    } // end constructor


    /** 
     * Retrieve the array of access point infos.
     * @return The access points.
     */
    public AgentAccessPoint[] getAgentAccessPoints()
    {
        return agentAccessPoints;
    } // end method getAgentAccessPoints

    /** 
     * Retrieve the the agent type.
     * @return The agent type.
     */
    public int getAgentType()
    {
        // This returns -1 (UNKNOWN) when the object was built with the default constructor and the
        // type was never set. That is neither of the values 0 and 1 listed above.
        return agentType;
    } // end method getAgentType

    /** 
     * Retrieve the the name of the agent creator.
     * @return The creator name.
     */
    public String getCreatorName()
    {
        return creatorName;
    } // end method getCreatorName

    /** 
     * Retrieve an array containing the currently installed OSGi bundles.
     * @return The installed bundles.
     */
    public OSGiBundleDescription[] getInstalledBundles()
    {
        return installedBundles;
    } // end method getInstalledBundles()

    /** 
     * Retrieve the the JVM vendor if it is available.
     * @return The JVM vendor.
     */
    public String getJvmVendor()
    {
        return jvmVendor;
    } // end method getJvmVendor()

    /** 
     * Retrieve the the JVM version if it is available.
     * @return The JVM version.
     */
    public String getJvmVersion()
    {
        return jvmVersion;
    } // end method getJvmVersion

    /**
     * Mutator method for the <code>agentAccessPoints</code> field.
     *
     * @param  accessPointList
     *         An array of <code>AgentAccessPoint</code>.
     */
    public void setAgentAccessPoints(AgentAccessPoint[] accessPointList)
    {
        agentAccessPoints = accessPointList;
    } // end method setAgentAccessPoints

    /**
     * Mutator method for the <code>agentType</code> field.
     *
     * @param  type
     *         The indicator of the type of agent. Acceptable values are:<br>
     *         <bl>
     *         <li> 0: Other
     *         <li> 1: Common endpoint
     *         </bl>
     */
    public void setAgentType(int type)
    {
        // Any int is stored. The values listed above are not enforced.
        agentType = type;
    } // end method setAgentType

    /**
     * Mutator method for the <code>creatorName</code> field.
     *
     * @param  name
     *         The identifier for the agent creator.
     */
    public void setCreatorName(String name)
    {
        creatorName = name;
    } // end method setCreatorName

    /**
     * Mutator method to set the list of OSGi bundles that are currently 
     * installed in the agent's OSGi framework.
     *
     * @param  bundleList
     *         An array of OSGiBundleDescription instances describing the
     *         unique characteristics of each bundle.
     */
    public void setInstalledBundles(OSGiBundleDescription[] bundleList)
    {
        installedBundles = bundleList;
    } // end method setInstalledBundles

    /**
     * Mutator method for the <code>jvmVendor</code> field.
     *
     * @param  vendor
     *         The JVM vendor if it is available.
     */
    public void setJvmVendor(String vendor)
    {
        jvmVendor = vendor;
    } // end method setJvmVendor

    /**
     * Mutator method for the <code>jvmVersion</code> field.
     *
     * @param  version
     *         The JVM version if it is available.
     */
    public void setJvmVersion(String version)
    {
        jvmVersion = version;
    } // end method setJvmVersion

    /**
     * This implementation returns a string representation of the current object.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        // The superclass text comes first with no separator added, and the agent fields follow
        // directly after it.
        buf.append(super.toString());
        buf.append("Agent Type = " + agentType + "; ");
        buf.append("Creator Name = " + creatorName + "; ");
        buf.append("JVM Vendor = " + jvmVendor + "; ");
        buf.append("JVM Version = " + jvmVersion + "; ");
        if (agentAccessPoints == null)
        {
            buf.append("\nAgent Access Points not defined; ");
        }
        else
        {
            buf.append("\n   Agent Access Points[" + agentAccessPoints.length + "]:");
            for (int i=0; i<agentAccessPoints.length; i++)
            {
                // Each element prints through its own toString. A null element prints as "null".
                buf.append("\n      AccessPoint[" + i + "] = " + agentAccessPoints[i]);
            }
        }
        if (installedBundles == null)
        {
            buf.append("\nInstalled Bundles not defined");
        }
        else
        {
            buf.append("\n   Installed Bundles[" + installedBundles.length + "]:");
            for (int i=0; i<installedBundles.length;i++)
            {
                buf.append("\n      InstalledBundle[" + i + "]: " + installedBundles[i]);
            }
        }
        return buf.toString();
    }
}
