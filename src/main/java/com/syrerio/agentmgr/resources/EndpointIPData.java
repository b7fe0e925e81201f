/*
 * Collects the local machine's non-loopback IP addresses along with a short and a fully qualified
 * host name. getInstance walks every network interface and records each address as an IPInfo
 * through getIPInfor. It keeps a name only if all addresses that resolve agree on it, and clears
 * it when they disagree. It then replaces both names with those reported by
 * InetAddress.getLocalHost when that lookup succeeds.
 */
package com.syrerio.agentmgr.resources;

import com.syrerio.agentmgr.resources.ipaddress.IPAddressUtils;
import com.syrerio.agentmgr.resources.ipaddress.InvalidIPAddressException;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashSet;

public class EndpointIPData {
	
	// //////////////////////////////////////////////////////////////////////////////////////////
	// Fields
	// //////////////////////////////////////////////////////////////////////////////////////////
	
	private static final String COPYRIGHT = "\n\n" +
			"Licensed Materials - Property of Acme Systems\n" +
			"(C)Copyright Acme Systems 2004.\n" +
			"All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication \n" +
			"or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";
	
	// //////////////////////////////////////////////////////////////////////////////////////////
	// Fields
	// //////////////////////////////////////////////////////////////////////////////////////////
	private String m_fqHostName;
	
	private String m_hostName;
	
	/**
	 * Raw set of IPInfo; whether two entries collapse into one depends on IPInfo's equals and
	 * hashCode.
	 */
	private HashSet m_ipAddresses;
	
	// //////////////////////////////////////////////////////////////////////////////////////////
	// Methods
	// //////////////////////////////////////////////////////////////////////////////////////////
	EndpointIPData() {
		super();
		m_ipAddresses = new HashSet();
	}
	
	/**
	 * A null argument is dropped without error.
	 */
	public void addIPAddress(IPInfo ip){
		if (ip != null)
			m_ipAddresses.add(ip);
		return;
	}
	
	public IPInfo[] getIPAddresses(){
		// Builds a new array on each call, in the set's unspecified iteration order.
		return (IPInfo[])m_ipAddresses.toArray(new IPInfo[m_ipAddresses.size()]);
	}
	
	public String getHostName(){
		return m_hostName;
	}
	
	public String getFQHostName(){
		return m_fqHostName;
	}
	
	public void setHostName(String hostName){
		m_hostName = hostName;
		return;
	}
	
	public void setFQHostName(String fqHostName){
		m_fqHostName = fqHostName;
		return;
	}
	
	public static EndpointIPData getInstance() throws SocketException, InvalidIPAddressException{
		EndpointIPData ipData = new EndpointIPData();
		String pHostName = null;
		String pFqHostName = null;
		boolean hostNameConflict = false;
		boolean canonicalHostNameConflict = false;
		Enumeration niEnum = NetworkInterface.getNetworkInterfaces();
		Enumeration ipEnum;
		while (niEnum.hasMoreElements()){
			NetworkInterface ni = (NetworkInterface)niEnum.nextElement();
			ipEnum = ni.getInetAddresses();
			while (ipEnum.hasMoreElements()){
				InetAddress ip = (InetAddress)ipEnum.nextElement();
				if (!ip.isLoopbackAddress()) {
					ipData.addIPAddress(getIPInfor(ip));
					String ipAddress = ip.getHostAddress();
					String hostname = ip.getHostName();
					// getHostName returns the literal address when reverse lookup finds no name,
					// so only resolved names take part in the agreement check.
					if (!hostname.equals(ipAddress)){
						int idx = hostname.indexOf('.');
						if (idx > 0)
							hostname = hostname.substring(0, idx);
						// Once two resolved short names differ ignoring case, for example "alpha"
						// then "beta", the flag stays set for the rest of the walk and the host
						// name ends up null.
						if (pHostName != null && !pHostName.equalsIgnoreCase(hostname))
							hostNameConflict = true;
						pHostName = hostname;
					}
					String canonicalHostname = ip.getCanonicalHostName();
					if (!canonicalHostname.equals(ipAddress)){
						if (pFqHostName != null && !pFqHostName.equalsIgnoreCase(canonicalHostname))
							canonicalHostNameConflict = true;
						pFqHostName = canonicalHostname;
					}
					
				} 
			}
			// These are rewritten after every interface. Since the flags and last names carry
			// over, the values left after the final interface reflect all addresses seen.
			ipData.setFQHostName(canonicalHostNameConflict ? null : pFqHostName);
			ipData.setHostName(hostNameConflict ? null : pHostName);
		}
		//Override the data with the information from the Localhost object.
		try {
			// When getLocalHost succeeds, its names replace whatever the walk found, even a null
			// left by a conflict. On UnknownHostException the walk's results stay.
			pHostName = InetAddress.getLocalHost().getHostName();
			pFqHostName = InetAddress.getLocalHost().getCanonicalHostName();
			// A literal address is kept whole, since cutting at the first dot would leave only the
			// first octet of an IPv4 address.
			if (IPAddressUtils.isIPv4LiteralAddress(pHostName) || IPAddressUtils.isIPv6LiteralAddress(pHostName)) {
				//Do nothing....
			} else {
				int idx = pHostName.indexOf('.');
				if (idx > 0)
					pHostName = pHostName.substring(0, idx);
			}
			ipData.setHostName(pHostName);
			ipData.setFQHostName(pFqHostName);
		} catch (UnknownHostException e) {
			//Do nothing...
		}
		return ipData;
	}

	private static IPInfo getIPInfor(InetAddress ip) throws InvalidIPAddressException {
		IPInfo ipInfo = new IPInfo();
		String ipAddress = ip.getHostAddress();
		ipInfo.setIpAddress(ipAddress);
		// 2 for IPv6, 1 for IPv4
		ipInfo.setIpAddressType(ip instanceof Inet6Address ? 2 : 1);
		return ipInfo;
	};

}
