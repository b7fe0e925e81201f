package com.syrerio.agent.utils;

import com.syrerio.agentmgr.resources.AgentDescription;
import com.syrerio.agentmgr.resources.AgentManagerException;
import com.syrerio.agentmgr.resources.ManagerDescription;

import java.security.PrivateKey;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;

/**
 * Provides methods for managing Security credentials for the Agent.
 */
public interface CredentialService {

	/** The copyright statement */
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of IBM\n"
			+ "(C)Copyright IBM Corporation 2004.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Clears all information about the credentials for an Agent or Agent Manager.
	 * <p>
	 * @exception AgentManagerException if credentials could not be cleared or stored.
	 */
	void resetCredentials() throws AgentManagerException;

	/**
	 * Checks to see if this Agent or Agent Manager has already stored credentials. If they have stored credentials, then it is determined whether
	 * those credentials are still valid and can still be used.
	 * <p>
	 * @exception AgentManagerException if credentials were never stored, were corrupted, or are no longer valid.
	 */
	void hasValidCredentials() throws AgentManagerException;

	/**
	 * Registers the Agent with the Agent Manager referenced in the given Agent Description.
	 * <p>
	 * @param description
	 *            The description of the Agent, including the URL of the Agent Manager that it is supposed to be registered with.
	 * @exception AgentManagerException
	 *                if the Agent could not register.
	 */
	void registerAgent(AgentDescription description) throws AgentManagerException;

	/**
	 * Registers the Agent with a given Agent Manager.
	 * <p>
	 * @param agentUrl
	 *            The URL under which the Agent has registered.
	 * @param secret
	 *            The secret of the Agent as it was registered.
	 * @param description
	 *            The description of the Agent including the URL of the Agent Manager.
	 * @exception AgentManagerException
	 *                When the Agent could not re-register.
	 */
	void registerAgent(String agentUrl, char[] secret, AgentDescription description) throws AgentManagerException;

	/**
	 * Registers the Manager.
	 * <p>
	 * @param agentUrl
	 *            The URL under which the Manager has registered.
	 * @param secret
	 *            The secret of the Manager as it was registered.
	 * @param description
	 *            The description of the Manager.
	 * @exception AgentManagerException
	 *                When the Manager could not re-register.
	 */
	void registerManager(String agentUrl, char[] secret, ManagerDescription description) throws AgentManagerException;

	/**
	 * Imports trusted certificates from a file.
	 * <p>
	 * @param fileName
	 *            The file from which certificates will be imported.
	 * @param password
	 *            The password required to read the file.
	 * @exception AgentManagerException
	 *                If the certificates could not be imported.
	 */
	void importTrustedCertificates(String fileName, char[] password) throws AgentManagerException;

	/**
	 * Sets the private key and certificate that identifies the Agent or Agent Manager.
	 * <p>
	 * @param key
	 *            The private key of the Agent or Agent Manager.
	 * @param certificates
	 *            The certificate chain that validates the private key.
	 * @exception AgentManagerException
	 *                If the key and certificate could not be set.
	 */
	void setKeyAndCertificate(PrivateKey key, X509Certificate[] certificates) throws AgentManagerException;

	/**
	 * Checks whether the given certificate is trusted.
	 * <p>
	 * @param certificate
	 *            The certificate to check.
	 * @return True if the given certificate is trusted.
	 * @exception AgentManagerException
	 *                If a trusted certificate was not found.
	 */
	boolean isCertificateTrusted(X509Certificate certificate) throws AgentManagerException;

	/**
	 * Gets a certificate revocation list.
	 * @return Returns an X509CRL.
	 * @exception AgentManagerException
	 *                If a certificate revocation list was not found.
	 */
	X509CRL getCRL() throws AgentManagerException;

	/**
	 * Tests to see if the communication with the Agent Manager is secure.
	 * <p>
	 * @return True if the communications is secure, or false if not secure.
	 */
	boolean isSecurityEnabled();

	/**
	 * Renews the certificate.
	 * @exception AgentManagerException if a new certificate could not be created.
	 */
	void renewCertificate() throws AgentManagerException;

	/**
	 * Retrieves a copy of the latest CRL.
	 * @exception AgentManagerException if a new CRL could not be retrieved.
	 */
	void renewCRL() throws AgentManagerException;

}
