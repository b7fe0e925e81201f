package com.syrerio.agent.utils;

import com.syrerio.agentmgr.resources.AgentManagerException;

import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;

/**
 * Returns socket and ServerSocketFactories to be used by an Agent.
 */
public interface SocketService {

	/** The copyright statement */
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of IBM\n"
			+ "(C)Copyright IBM Corporation 2004.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Gets the appropriate SSLSocketFactory or SocketFactory.
	 * <p>
	 * @return Returns a SocketFactory.
	 */
	SocketFactory getSocketFactory() throws AgentManagerException;

	/**
	 * Gets the appropriate SSLServerSocketFactory or ServerSocketFactory.
	 * <p>
	 * @return Returns a ServerSocketFactory.
	 */
	ServerSocketFactory getServerSocketFactory() throws AgentManagerException;

}
