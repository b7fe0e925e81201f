package com.syrerio.agentmgr.resources;

import com.syrerio.agentmgr.resources.ipaddress.InvalidIPAddressException;
import com.syrerio.agentmgr.wsdl.util.X509SerializationHelper;

import java.net.SocketException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DescriptionHelper {
	// Class Constants
	private static final String CLASSNAME = DescriptionHelper.class.getName();
	private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Acme Works\n" +
		"(C)Copyright Acme Works 2004.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Acme Works.\n\n";

	/**
	 * Alternatives are tried longest first, so "5.1.2" yields three parts rather than stopping at
	 * "5".
	 */
	private static final Pattern VERSION_PATTERN =
		Pattern.compile("((\\d+)\\.(\\d+)\\.(\\d+))|((\\d+)\\.(\\d+))|((\\d+))");

	/**
	 * Parses a version string into three integers and returns them in an array.
	 * 
	 * @param versionString a string that reprents a 3 part version value
	 * @return an array of three ints
	 */
	public static int[] parseVersion(String versionString) {
		// All three stay -1 when the input is null or contains no digits.
		int[] versionArray = { -1, -1, -1 };
		if (versionString != null) {
			Matcher m = VERSION_PATTERN.matcher(versionString);
			// find() rather than matches(), so surrounding text is ignored. "2.6.32-generic" gives
			// {2, 6, 32} and "10" gives {10, 0, 0}. A digit run too large for int throws
			// NumberFormatException.
			if (m.find()) {
				if (m.group(1) != null) {
					// Matched on "((\d+)\.(\d+)\.(\d+))"
					versionArray[0] = Integer.parseInt(m.group(2));
					versionArray[1] = Integer.parseInt(m.group(3));
					versionArray[2] = Integer.parseInt(m.group(4));
				} else if (m.group(5) != null) {
					// Matched on "((\d+)\.(\d+))"
					versionArray[0] = Integer.parseInt(m.group(6));
					versionArray[1] = Integer.parseInt(m.group(7));
					// Missing trailing parts become 0, not -1.
					versionArray[2] = 0;
				} else {
					// Matched on "((\d+))"
					versionArray[0] = Integer.parseInt(m.group(9));
					versionArray[1] = 0;
					versionArray[2] = 0;
				}
			}
		}
		return versionArray;
	} // end of method parseVersion

	public static EndpointDescription getEndpointDescription(byte[] osGuid) {
		// The byte form is converted to hex before the string form formats it.
		return getEndpointDescription(X509SerializationHelper.byteArrayToHex(osGuid));
	}

	public static EndpointDescription getEndpointDescription(String osGuid) {
		EndpointDescription ed = new EndpointDescription();
		ed.setEndpointID(GUIDHelper.formatGUID(osGuid));
		// The OS install date is always left null.
		ed.setOsInstallDate(null);
		ed.setOsType(EndpointDescription.toOsType(System.getProperty("os.name")));
		ed.setOsArchitecture(EndpointDescription.toOsArch(System.getProperty("os.arch")));
		// next is code that reads os version & puts in OsVersion/OsMajorReleaseNum/OsMinorReleaseNum
		int[] versionArray = parseVersion(System.getProperty("os.version"));
		ed.setOsVersion(versionArray[0]);
		ed.setOsMajorReleaseNum(versionArray[1]);
		ed.setOsMinorReleaseNum(versionArray[2]);

		String tzName = System.getProperty("user.timezone");
		// Falls back to the default zone's ID when the property is unset.
		if (tzName == null) {
			tzName = TimeZone.getDefault().getID();
		}
		ed.setTimeZoneName(tzName);
		ed.setLocale(Locale.getDefault().toString());

		// Reads the local IP addresses & puts them in ReportedIPAddress
        try {
			// A SocketException or InvalidIPAddressException is swallowed. Fields set before the
			// failure stay, the rest are left unset, and the description is still returned.
			EndpointIPData ipData = com.syrerio.agentmgr.resources.EndpointIPData.getInstance();
			IPInfo[] ipAddresses = ipData.getIPAddresses();
			ed.setReportedIPAddress(ipAddresses);

			// Canonical host name.
			ed.setCanonicalHostName(ipData.getFQHostName());

			// Host name.
			ed.setHostName(ipData.getHostName());

			// The label prefers the fully qualified host name, then the plain host name. With
			// neither, no label is set.
			if (ed.getCanonicalHostName() != null){
				ed.setLabel(ed.getCanonicalHostName());
			}else if (ed.getHostName() != null){
				ed.setLabel(ed.getHostName());
			}
		} catch (SocketException e) {
		} // just don't set it
		catch (InvalidIPAddressException e) {
		}
		return ed;
	} // end of getEndpointDescription()
    
	/**
	 * Loads a class by name, turning a missing class into an error.
	 */
	static Class classForName(String className) {
		try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	} // end of method classForName

} // end of class DescriptionHelper
