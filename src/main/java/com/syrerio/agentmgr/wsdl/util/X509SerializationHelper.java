package com.syrerio.agentmgr.wsdl.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * just a set of static methods to help deserialize public keys, certificates and CRLs
 * via X509 encoding, and to convert between bytes and hex.  not thread-safe!!!!!
 */
public class X509SerializationHelper implements Serializable
{

    private static final String CLASSNAME = X509SerializationHelper.class.getName();
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n(C)Copyright Example Vendor 2004.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    private static CertificateFactory m_cf;
    private static KeyFactory m_keyFact;
    
    static { // report failures on stderr and leave the factory unset
        try
        {
            m_cf = CertificateFactory.getInstance("X.509");
        }
        catch (Exception e)
        {
            System.err.println("Unable to create CertificateFactory ");
        }
        
        try
        {
            // makeKey therefore decodes only DSA public keys, in X.509 SubjectPublicKeyInfo
            // encoding.
            m_keyFact = KeyFactory.getInstance("DSA");
        }
        catch ( NoSuchAlgorithmException e )
        {
            System.err.println("Unable to create KeyFactory ");
        }
    }
    
	public static PublicKey makeKey( byte[] key ) throws InvalidKeySpecException
	{
	    KeySpec keySpec = new X509EncodedKeySpec( key );
	    return m_keyFact.generatePublic( keySpec );
	}

	public static X509Certificate makeCertificate( byte[] cert ) throws CertificateException
	{
        return (X509Certificate) m_cf.generateCertificate( new ByteArrayInputStream( cert ) );
    }

	public static X509CRL makeCRL( byte[] crl ) throws CRLException
	{
        return (X509CRL) m_cf.generateCRL( new ByteArrayInputStream( crl ) );
    }

	/**
	 * the stream is read but not closed here.
	 */
	public static X509CRL makeCRL( InputStream in ) throws CRLException
	{
        return (X509CRL) m_cf.generateCRL( in );
    }

	/**
	 * Converts a byte array into a hex string.<br>
	 * eg: [0x05, 0x12, 0xff, 0x1a] -> "0512ff1a"
	 * 
	 * @return string representation
	 */
	public static String byteArrayToHex(byte[] buf)
	{
		// null yields null, and an empty array yields "".
		if (buf == null)
			return null;

		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < buf.length; i++)
		{
			// java bytes are signed, so 0xff reads as -1 and 256 is added to get 255, which prints
			// as "ff". Integer.toHexString gives lowercase and drops the leading zero, so 5
			// becomes "5" and is padded to "05".
			int digit = buf[i];
			// convert byte to 2-digit hex
			if (digit < 0)
				digit += 256;
			String hexStr = Integer.toHexString(digit);
			if (hexStr.length() < 2)
				hexStr = '0' + hexStr;
			ret.append(hexStr);
		}
		return ret.toString();
	}

	/**
	 * Converts a hex string into a byte array.<br>
	 * eg: "0512ff1a" -> [0x05, 0x12, 0xff, 0x1a]
	 * 
	 * @return byte representation
	 */
	public static byte[] hexToByteArray(String hexString)
	{
		if (hexString == null)
			return null;

		// expects an even number of hex digits. for length 7 the array has 3 bytes and
		// substring(6, 8) throws StringIndexOutOfBoundsException. a non-hex pair throws
		// NumberFormatException.
		byte[] raw = new byte[hexString.length() / 2];

		for (int i = 0; i < hexString.length(); i += 2)
		{
			// get hex-digit pair (one byte)
			String hexDigit = hexString.substring(i, i + 2);

			// convert hex-digit to a byte
			byte val = (byte) Integer.parseInt(hexDigit, 16);
			// parseInt("ff", 16) is 255, and the byte cast just above turns it into -1, which has
			// the same bit pattern.
			raw[i / 2] = val;
		}
		return raw;
	}
}
