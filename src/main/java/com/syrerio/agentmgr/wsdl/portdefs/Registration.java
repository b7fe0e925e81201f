/*
 * Declares two remote registration calls, one for agents and one for managers. Both take an ID, a
 * registration key, a public key in a KeyWrapper and an EndpointDescription. They differ only in
 * the description type, AgentDescription or ManagerDescription. Both return RegistrationResults
 * and report failure with AgentManagerException.
 */
package com.syrerio.agentmgr.wsdl.portdefs;

import com.syrerio.agentmgr.resources.AgentDescription;
import com.syrerio.agentmgr.resources.AgentManagerException;
import com.syrerio.agentmgr.resources.EndpointDescription;
import com.syrerio.agentmgr.resources.ManagerDescription;
import com.syrerio.agentmgr.resources.RegistrationResults;
import com.syrerio.agentmgr.wsdl.util.KeyWrapper;

/**
 * Definition of the Registration API.
 */

public interface Registration {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n" +
            "(C)Copyright Examplesoft Inc. 2004.\n" +
            "All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication \n" +
            "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";
    
    /**
     * The KeyWrapper carries the public key as a hex string of its encoding, and getKey returns
     * null when no key is wrapped.
     */
    public RegistrationResults registerAgent(String agentID,
                                    String registrationKey,
                                    KeyWrapper publicKey,
                                    EndpointDescription endpointDesc,
                                    AgentDescription agentDesc)
    throws AgentManagerException;
    /**
     * The parameters match registerAgent except for the ManagerDescription, so callers can share
     * the ID, key and endpoint setup.
     */
    public RegistrationResults registerManager(String agentID,
                                               String registrationKey,
                                               KeyWrapper publicKey,
                                               EndpointDescription endpointDesc,
                                               ManagerDescription managerDesc)
    throws AgentManagerException;
}
