/*
 * Declares four remote lookups of agents: by query string with a limit, by a list of IDs, by one
 * ID, and a query that returns version information. The first three take attribute names as an
 * array and return AgentQueryResults. retrieveAgents takes the names and a count as strings and
 * returns AgentVersionInfoResults. Each reports failure with AgentManagerException.
 */
package com.syrerio.agentmgr.wsdl.portdefs;

import com.syrerio.agentmgr.resources.AgentManagerException;
import com.syrerio.agentmgr.resources.AgentQueryResults;
import com.syrerio.agentmgr.resources.AgentVersionInfoResults;

/**
 * Definition of the AgentQuery API.
 */

public interface AgentQuery {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n" +
            "(C)Copyright Examplesoft Inc. 2004.\n" +
            "All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication \n" +
            "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";
    
    public AgentQueryResults queryAgents(String queryStr, 
                                         String[] attrNames, 
                                         int queryLimit) throws AgentManagerException;
    
    public AgentQueryResults getAgents(String[] agentIDs, String[] attrNames)
        throws AgentManagerException;
    
    /**
     * Single-ID form of getAgents, and it returns the same AgentQueryResults type.
     */
    public AgentQueryResults getAgent(String agentID, String[] attrNames)
        throws AgentManagerException;
    
    /**
     * Unlike queryAgents, the attribute names and the attribute count arrive as plain strings.
     */
    public AgentVersionInfoResults retrieveAgents(String queryStr, 
                                                  String attrNamesStr,
                                                  String attrCountStr, 
                                                  int queryLimit)
        throws AgentManagerException;
}
