/*
 * Declares the remote operation that turns ID regeneration on or off for a set of agents,
 * returning a RemoteResults and reporting failure with AgentManagerException.
 */
package com.syrerio.agentmgr.wsdl.portdefs;

import com.syrerio.agentmgr.resources.AgentManagerException;
import com.syrerio.agentmgr.wsdl.util.RemoteResults;

/**
 * Definition of the AgentConfiguration API.
 */

public interface AgentConfiguration {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n" +
            "(C)Copyright Examplesoft Inc. 2004.\n" +
            "All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication \n" +
            "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";

    /**
     * One regenerate flag is passed for the whole array of agent IDs.
     */
    public RemoteResults setAgentIDRegenerate(String[] agentIDs,
            boolean regenerate) throws AgentManagerException;

}
