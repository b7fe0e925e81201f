/*
 * Holds one status report from an agent: why it was sent, when, the endpoint and agent
 * descriptions, the agent's current operational status, and an array of per-sub-agent reports. It
 * is a plain Serializable bean that is filled through the six-argument constructor or the setters.
 * The getters return exactly the references that were stored, with no checks and no copying. A
 * caller that later changes the Date or the array therefore changes the report as well.
 */
package com.syrerio.agentmgr.resources;

import com.syrerio.agent.copyright.Copyright;

import java.io.Serializable;
import java.util.Date;

/**
* StatusReport is sent by an agent to report its current state and the state
* of all its sub-agents.
*
*/
public class StatusReport implements Serializable
{
	private static final String CLASSNAME = StatusReport.class.getName();
	private static final String COPYRIGHT = Copyright.COPYRIGHT;

	private String					updateType;
	private Date					reportTime;
	private EndpointDescription		endpointDescription;
	private AgentDescription		agentDescription;
	private AgentOperationalStatus	currentStatus;
	private SubagentStatusReport[]	subagentStatusReports;
	
	/**
	 * Text labels meant for updateType, each naming the event that triggered the report, for
	 * example START for "start".
	 */
	public static String START   		= "start";  
	public static String STOP    		= "stop";
	public static String CONNECT 		= "network connect"; 
	public static String CONFIG_CHANGE	= "configuration change";
	public static String SCHEDULED		= "scheduled";
    public static String INSTALLED		= "bundle installed";
    public static String BUNDLE_STARTED = "bundle started";
    public static String BUNDLE_UPDATED = "bundle updated";
    public static String BUNDLE_STOPPED = "bundle stopped";
    public static String UNINSTALLED = "bundle uninstalled";
    public static String INVOKED = "invoked by another component";
    public static String INITIAL = "initial status report.";
	
	/**
	 * Leaves every field null, which matches Java's defaults, so the report is empty until the
	 * setters fill it.
	 */
	public StatusReport ()
	{
		updateType				= null;
		reportTime				= null;
		endpointDescription		= null;
		agentDescription		= null;
		currentStatus			= null;
		subagentStatusReports	= null;
	}
	
	/**
	 * Stores each argument as given, including nulls. The sub-agent array is kept by reference,
	 * not copied.
	 */
	public StatusReport (String anUpdateType,
						 Date aReportTime,
						 EndpointDescription anEndpointDescription,
						 AgentDescription anAgentDescription,
						 AgentOperationalStatus aCurrentStatus,
						 SubagentStatusReport[] subagentStatusReports)
	{
		this.updateType				= anUpdateType;
		this.reportTime				= aReportTime;
		this.endpointDescription	= anEndpointDescription;
		this.agentDescription		= anAgentDescription;
		this.currentStatus			= aCurrentStatus;
		this.subagentStatusReports	= subagentStatusReports;
	}
	
	public AgentDescription getAgentDescription ()
	{
		return this.agentDescription;
	}
	
	public AgentOperationalStatus getCurrentStatus ()
	{
		return this.currentStatus;
	}
	
	public EndpointDescription getEndpointDescription ()
	{
		return this.endpointDescription;
	}
	
	public Date getReportTime ()
	{
		return this.reportTime;
	}
	
	/**
	 * Returns null when no sub-agent reports were supplied, so callers must check before
	 * iterating.
	 */
	public SubagentStatusReport[] getSubagentStatusReports ()
	{
		return this.subagentStatusReports;
	}
	
	public String getUpdateType ()
	{
		return this.updateType;
	}

	public void setAgentDescription (AgentDescription agentDescription)
	{
		this.agentDescription = agentDescription;
	}
	
	public void setCurrentStatus (AgentOperationalStatus currentStatus)
	{
		this.currentStatus = currentStatus;
	}
	
	public void setEndpointDescription (EndpointDescription endpointDescription)
	{
		this.endpointDescription = endpointDescription;
	}
	
	public void setReportTime (Date reportTime)
	{
		this.reportTime = reportTime;
	}
	
	public void setSubagentStatusReports (SubagentStatusReport[] subagentStatusReports)
	{
		this.subagentStatusReports = subagentStatusReports;
	}
	
	public void setUpdateType (String updateType)
	{
		this.updateType = updateType;
	}
	
  
    /**
     * toString
     *
     * Produces a string representation of this object.
     */ 
    public String toString ()
    {

        // Only the update type and report time are printed, and the descriptions, status and
        // sub-agent reports are left out. A null field prints as "null", so a default-constructed
        // report yields "Update Type = null; Report Time = null" followed by a newline.
        StringBuffer buf = new StringBuffer();
        buf.append("Update Type = " + this.updateType + "; ");
		buf.append("Report Time = " + this.reportTime + "\n");
        
        return buf.toString();
    }
	
}
