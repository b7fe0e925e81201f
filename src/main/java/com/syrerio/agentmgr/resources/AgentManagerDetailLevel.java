package com.syrerio.agentmgr.resources;

import com.syrerio.agentmgr.wsdl.util.SerializationHelper;

import java.io.Serializable;

/**
 * This class is used to indicate varying levels of detail about an Agent Manager and is used primarily
 * in Agent Manager discovery scenarios.  The detail levels and their meanings are as follows:
 * <ul>
 * <li>ALL: This is equivalent to NAME | URLS | CA | CONFIG.</li>
 * <li>NAME: This is the level set by the default constructor.</li>
 * <li>URLS: This indicates that the discovery information should contain the URLs of the various services provided
 * by the Agent Manager.</li>
 * <li>CA: This indicates that the discovery information should include information about the certificate authority used
 * by the Agent Manager.</li>
 * <li>CONFIG: This indicates that the discovery information should include configuration information about the Agent Manager.</li>
 * </ul>
 */
public class AgentManagerDetailLevel
        implements Serializable
{

	/**
	 * This class' name.
	 */
    private static final String CLASSNAME = AgentManagerDetailLevel.class.getName();
    
    /**
     * the usual clause about copyright and all that
     */
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n" +
                        "(C)Copyright Acme Corporation 2004.\n" +
                        "All Rights Reserved.\n" +
                        "US Government Users Restricted Rights - Use, duplication \n" +
                        "or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    /** indicates that all detail levels are required*/
    public final static String ALL = "ALL";

    /** used to indicate that (at the very *least*) the name of the Agent Manager is required*/
    public final static String NAME = "NAME";

    /** Indicates that urls for various Agent Manager services are required.*/
    public final static String URLS = "URLS";

    /** requires the CA details*/
    public final static String CA = "CA";

    /** requires configuration details*/
    public final static String CONFIG = "CONFIG";

    /**
     * The supported detail keys.
     */
    public final static String[] SUPPORTED =
    { ALL, NAME, URLS, CA, CONFIG};

    /**
     * Internal array that contains the currently configured detail levels.
     */
    private String[] details_;

    /**
     * The default constructor.  This just makes sure that the NAME is indicated.
     */
    public AgentManagerDetailLevel()
    {
        increaseDetail(NAME);
    } /* end default constructor*/

    /**
     * Simple constructor that takes a single detail level.
     *
     * @param details A detail level for a given Agent Manager.
     *
     * @see #increaseDetail(String)
     */
    public AgentManagerDetailLevel(String details)
    {
        // Unlike the other two constructors, this one does not add NAME first. A null argument
        // leaves no details at all, so getDetails returns null and toString prints only the
        // prefix.
        increaseDetail(details);
    } /* end simple constructor*/

    /**
     * Another more complex constructor that adds NAME and then each of the given detail levels
     * to this new instance.
     *
     * @param details An array of strings representing several possible combinations of detail levels.
     *
     * @see #increaseDetail(String)
     */
    public AgentManagerDetailLevel(String[] details)
    {
        // NAME always comes first, and a null array or null entries are skipped. An ALL in the
        // array replaces everything collected before it with the full SUPPORTED list.
        increaseDetail(NAME);

        if (details != null)
        {
            for (int index = 0, numDetails = details.length; index < numDetails; index++)
            {
                increaseDetail(details[index]);
            } /* end foreach*/
        } /* end if*/
    } /* end constructor */

    /* methods */

    /**
     * <p>
     * Sets the level of detail for the Agent Manager information. This method will <i>only</i>
     * increase the level of information returned.
     * </p>
     *
     * @param detailKey the specific detail required. This should <i>always</i> be one of the static
     * detail constants defined in this class. A null value is ignored.
     *
     * @see #ALL
     * @see #SUPPORTED
     */
    public void increaseDetail(String detailKey)
    {
        if (detailKey != null)
        {
            // The key is not checked against SUPPORTED; any other string is appended as is.
            if (detailKey.equals(ALL))
            {               
                // explicitly replace the existing detail array
                int num = SUPPORTED.length;

                // A copy, so details_ never shares the public SUPPORTED array. The result is {ALL,
                // NAME, URLS, CA, CONFIG}, and anything added earlier that is not in SUPPORTED is
                // discarded.
                details_ = new String[num];
                System.arraycopy(SUPPORTED, 0, details_, 0, num);
            }
            else
            {
                // append only unique values
                details_ = SerializationHelper.appendString(detailKey, details_, false, true);
            } /* end if*/
        } /* end if*/
    } /* end increaseDetail */

    /**
     * is the ALL level required?
     */
    public boolean isAllRequired()
    {
        // Also true when NAME, URLS, CA and CONFIG were each added separately, without ALL.
        return (contains(ALL) || (contains(NAME) && contains(URLS) && contains(CA) && contains(CONFIG)));
    }

    /**
     * is the name detail level required?
     */
    public boolean isNameRequired()
    {
        return (contains(NAME) || contains(ALL));
    }

    /**
     * is the URLs detail level required?
     */
    public boolean isURLsRequired()
    {
        return contains(URLS) || contains(ALL);
    }

    /**
     * is the CA detail level required?
     */
    public boolean isCARequired()
    {
        return contains(CA) || contains(ALL);
    }

    /**
     * is the configuration detail level required?
     */
    public boolean isConfigRequired()
    {
        return contains(CONFIG) || contains(ALL);
    }

    /**
     * <p>
     * Returns the detail level(s) currently set, each one of the predefined detail level
     * constants contained within this class.
     * </p>
     *
     * @return the detail level(s)
     * @see #NAME
     * @see #URLS
     */
    public String[] getDetails()
    {
        // The internal array itself is returned, so changes made through it alter this instance.
        return details_;
    } /* end getDetails() */

    /**
     * <p>Gives a string representation of the detail levels.</p>
     */
    public String toString()
    {
        final StringBuffer output = new StringBuffer("AgentManagerDetailLevel: ");

        if ((details_ != null) && (details_.length > 0))
        {
            // Levels are joined with '+', for example "AgentManagerDetailLevel: NAME+URLS".
            output.append(details_[0]);

            for (int i = 1; i < details_.length; i++)
            {
                output.append("+" + details_[i]);
            } /* end for*/
        } /* end if*/

        return output.toString();
    } /* end toString*/

    /**
     * Utility method that determines whether the supplied detail level is one of
     * those currently set up.
     */
    private boolean contains(String requestedDetail)
    {
        return SerializationHelper.containsString(requestedDetail, details_, true);
    } /* end contains*/
}
