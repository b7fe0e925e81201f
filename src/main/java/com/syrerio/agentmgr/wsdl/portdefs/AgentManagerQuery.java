/*
 * Declares the remote query for named properties of the agent manager, returning the requested
 * values together in one AgentManagerProperties and reporting failure with AgentManagerException.
 */
package com.syrerio.agentmgr.wsdl.portdefs;

import com.syrerio.agentmgr.resources.AgentManagerException;
import com.syrerio.agentmgr.resources.AgentManagerProperties;

/**
 * Definition of the AgentManagerQuery API.
 */

public interface AgentManagerQuery {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n" +
            "(C)Copyright Examplesoft Inc. 2004.\n" +
            "All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication \n" +
            "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";
    
    /**
     * The names come as an array, so several properties are requested in one call.
     */
    public AgentManagerProperties queryAgentManagerProperties(String[] propertyNames)
        throws AgentManagerException;

}
