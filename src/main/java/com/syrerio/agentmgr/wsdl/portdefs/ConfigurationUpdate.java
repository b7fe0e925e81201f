/*
 * Declares three remote update calls: one takes an agent's StatusReport, one takes a manager ID
 * with a timestamp, an endpoint and a description, and one takes a new version string and resource
 * ID for an agent ID. Each returns a RemoteResults and reports failure with AgentManagerException.
 */
package com.syrerio.agentmgr.wsdl.portdefs;

import com.syrerio.agentmgr.resources.AgentManagerException;
import com.syrerio.agentmgr.resources.EndpointDescription;
import com.syrerio.agentmgr.resources.ManagerDescription;
import com.syrerio.agentmgr.resources.StatusReport;
import com.syrerio.agentmgr.wsdl.util.RemoteResults;

import java.util.Date;

/**
 * Definition of the ConfigurationUpdate API.
 */

public interface ConfigurationUpdate {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n" +
            "(C)Copyright Examplesoft Inc. 2004.\n" +
            "All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication \n" +
            "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";

    /**
     * The whole report is passed as one object, with no separate ID parameter.
     */
    public RemoteResults updateConfiguration(StatusReport statusReport)
            throws AgentManagerException;

    public RemoteResults updateManagerConfiguration(String managerID,
            Date timestamp, EndpointDescription endpoint,
            ManagerDescription desc) throws AgentManagerException;

    /**
     * All three values are Strings, so any format checking of the version falls to the
     * implementer.
     */
    public RemoteResults updateVersion(String agentID, String newVersion,
            String newVersionResourceID) throws AgentManagerException;
}
