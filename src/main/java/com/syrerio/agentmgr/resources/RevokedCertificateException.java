package com.syrerio.agentmgr.resources;

import com.syrerio.agent.copyright.Copyright;

import java.security.cert.X509Certificate;

/**
* An exception that is thrown after detection that a certificate has been
* revoked.
*/
public class RevokedCertificateException extends AuthorizationException
{
	private static final String CLASSNAME = RevokedCertificateException.class.getName();
	private static final String COPYRIGHT = Copyright.COPYRIGHT;

	private X509Certificate revokedCertificate;

	public RevokedCertificateException ()
	{
		// The no-argument form records no certificate, so the revoked certificate stays null.
		this(null);
	}
	
	public RevokedCertificateException (X509Certificate anX509Cert)
	{
		revokedCertificate = anX509Cert;
	}
	
}
