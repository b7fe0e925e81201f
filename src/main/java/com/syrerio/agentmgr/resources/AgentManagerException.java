/*
 * Exception for unexpected conditions in the Agent Manager. Each of the three shorter constructors
 * forwards to the two-argument one, passing null for whatever message or cause it lacks, so
 * CommonException always receives both values through one path.
 */
package com.syrerio.agentmgr.resources;

/**
 * Exception that is thrown by the Agent Manager when it encounters unexpected conditions.
 */
public class AgentManagerException
        extends CommonException
{
    private static final String CLASSNAME = AgentManagerException.class.getName();
    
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

    public AgentManagerException()
    {
        this(null, null);
    }

    public AgentManagerException(String message)
    {
        this(message, null);
    }

    public AgentManagerException(Throwable cause)
    {
        this(null, cause);
    }

    /**
     * The only constructor that calls CommonException, so a change to how message and cause are
     * passed up here reaches all four constructors.
     */
    public AgentManagerException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
