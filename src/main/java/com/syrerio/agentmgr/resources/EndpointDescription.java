/*
 * Describes one endpoint as a mutable bean: identity strings, host names, reported IP addresses,
 * OS data kept as integer codes, time zone, locale and a mobile flag. The static helpers toOsType
 * and toOsArch turn free-form OS and architecture names into the TYPE_ and ARCH_ codes by
 * case-insensitive substring matching. A caller then stores those codes through setOsType and
 * setOsArchitecture. setHostName trims the stored host name to its first label, and toString
 * renders every instance field plus the address list as one string that always contains at least
 * one line break.
 */
package com.syrerio.agentmgr.resources;

import java.util.Date;

/**
 * No setter checks or links fields: each stores its argument as given, except setHostName. Nothing
 * checks that the int codes fall inside the TYPE_ or ARCH_ ranges.
 */
public class EndpointDescription {

	// //////////////////////////////////////////////////////////////////////////////////////////
	// Fields
	// //////////////////////////////////////////////////////////////////////////////////////////
	private static final String CLASSNAME = EndpointDescription.class.getName();

	private static final String COPYRIGHT = "\n\n" +
			"Licensed Materials - Property of Acme Systems\n" +
			"(C)Copyright Acme Systems 2004.\n" +
			"All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication \n" +
			"or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";

	// //////////////////////////////////////////////////////////////////////////////////////////
	// Defines
	// //////////////////////////////////////////////////////////////////////////////////////////

	// PropertyOS Type
	public static final int TYPE_Unknown = 0;
	/**
	 * The TYPE_ codes run without gaps from 0 to 67, and TYPE_Unknown is 0, the same value an
	 * unset osType field holds. toOsType returns only some of these codes; any other one reaches
	 * osType solely through setOsType.
	 */
	public static final int TYPE_Other = 1;
	public static final int TYPE_MACOS = 2;
	public static final int TYPE_ATTUNIX = 3;
	public static final int TYPE_DGUX = 4;
	public static final int TYPE_DECNT = 5;
	public static final int TYPE_Tru64_UNIX = 6;
	public static final int TYPE_OpenVMS = 7;
	public static final int TYPE_HPUX = 8;
	public static final int TYPE_AIX = 9;
	public static final int TYPE_MVS = 10;
	public static final int TYPE_OS400 = 11;
	public static final int TYPE_OS_2 = 12;
	public static final int TYPE_JavaVM = 13;
	public static final int TYPE_MSDOS = 14;
	public static final int TYPE_WIN3x = 15;
	public static final int TYPE_WIN95 = 16;
	public static final int TYPE_WIN98 = 17;
	public static final int TYPE_WINNT = 18;
	public static final int TYPE_WINCE = 19;
	public static final int TYPE_NCR3000 = 20;
	public static final int TYPE_NetWare = 21;
	public static final int TYPE_OSF = 22;
	public static final int TYPE_DC_OS = 23;
	public static final int TYPE_Reliant_UNIX = 24;
	public static final int TYPE_SCO_UnixWare = 25;
	public static final int TYPE_SCO_OpenServer = 26;
	public static final int TYPE_Sequent = 27;
	public static final int TYPE_IRIX = 28;
	public static final int TYPE_Solaris = 29;
	public static final int TYPE_SunOS = 30;
	public static final int TYPE_U6000 = 31;
	public static final int TYPE_ASERIES = 32;
	public static final int TYPE_TandemNSK = 33;
	public static final int TYPE_TandemNT = 34;
	public static final int TYPE_BS2000 = 35;
	public static final int TYPE_LINUX = 36;
	public static final int TYPE_Lynx = 37;
	public static final int TYPE_XENIX = 38;
	public static final int TYPE_VM_ESA = 39;
	public static final int TYPE_Interactive_UNIX = 40;
	public static final int TYPE_BSDUNIX = 41;
	public static final int TYPE_FreeBSD = 42;
	public static final int TYPE_NetBSD = 43;
	public static final int TYPE_GNU_Hurd = 44;
	public static final int TYPE_OS9 = 45;
	public static final int TYPE_MACH_Kernel = 46;
	public static final int TYPE_Inferno = 47;
	public static final int TYPE_QNX = 48;
	public static final int TYPE_EPOC = 49;
	public static final int TYPE_IxWorks = 50;
	public static final int TYPE_VxWorks = 51;
	public static final int TYPE_MiNT = 52;
	public static final int TYPE_BeOS = 53;
	public static final int TYPE_HP_MPE = 54;
	public static final int TYPE_NextStep = 55;
	public static final int TYPE_PalmPilot = 56;
	public static final int TYPE_Rhapsody = 57;
	public static final int TYPE_Windows_2000 = 58;
	public static final int TYPE_Dedicated = 59;
	public static final int TYPE_OS_390 = 60;
	public static final int TYPE_VSE = 61;
	public static final int TYPE_TPF = 62;
	public static final int TYPE_Windows_Me = 63;
	public static final int TYPE_Caldera_Open_UNIX = 64;
	public static final int TYPE_OpenBSD = 65;
	public static final int TYPE_Not_Applicable = 66;
	public static final int TYPE_Windows_XP = 67;

	// OS Architecture define.
	public static final int ARCH_UNKNOWN = 0;
	/**
	 * ARCH_UNKNOWN is 0, which matches an unset osArchitecture, and toOsArch falls back to it when
	 * no name fragment matches.
	 */
	public static final int ARCH_X86 = 1;
	public static final int ARCH_ARM = 2;
	public static final int ARCH_POWER = 3;
	public static final int ARCH_RISC = 4;
	public static final int ARCH_SPARC = 5;
	public static final int ARCH_MIPS = 6;
	public static final int ARCH_ALPHA = 7;
	public static final int ARCH_OS_390 = 8;


	// Endpoint ID property.
	private String endpointID;

	// Endpoint ID Format property.
	private String endpointIDFormat;

	// Host Name property.
	private String hostName;

	// Canonical Host Name property.
	private String canonicalHostName;

	// Reported IP Address property.
	private IPInfo[] reportedIPAddress;

	// Label property.
	private String label;

	// Device type property.
	private String deviceType;

	// OS Type property.
	private int osType;

	// OS Architecture property.
	private int osArchitecture;

	// OS Version property.
	private int osVersion;

	// OS Major Release Number property.
	private int osMajorReleaseNum;

	// OS Minor Release Number property.
	private int osMinorReleaseNum;

	// OS Install Date property.
	private Date osInstallDate;

	// Time Zone property.
	private String timeZoneName;

	// Locale property.
	private String locale;

	// Mobile property.
	private boolean isMobile;

	// //////////////////////////////////////////////////////////////////////////////////////////
	// Methods
	// //////////////////////////////////////////////////////////////////////////////////////////
	public EndpointDescription() {
		// Every field keeps its Java default: null references, false for isMobile, and 0 for the
		// int fields. For osType and osArchitecture, 0 reads as TYPE_Unknown and ARCH_UNKNOWN.
		super();
		return;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public static int toOsType(String osName) {
		// Java is case-sensitive, of course.
		String osName_lc = osName.toLowerCase();

		// The tests run in a fixed order and the first substring hit wins, so an earlier test
		// shadows a later one: a name containing both "linux" and "mac" yields TYPE_LINUX. A null
		// osName throws NullPointerException at toLowerCase, and a name that matches nothing falls
		// through to TYPE_Unknown.
		if (osName_lc.indexOf("linux") >= 0) {
			return TYPE_LINUX;
		}

		// Identify Macs
		if (osName_lc.indexOf("mac") >= 0) {
			return TYPE_MACOS;
		}

		// Identify Windows.
		if (osName_lc.indexOf("windows") >= 0) {

			// Distinguish between flavors.
			if (osName_lc.indexOf("2000") >= 0) {
				// Windows flavours are told apart by short fragments checked in this order. For
				// example, "Windows XP" lowercases to "windows xp", misses 2000, 2003, 95, 98, ce,
				// me and nt, and returns TYPE_Windows_XP. "Windows NT 4.0" stops at "nt", and a
				// name with none of these fragments takes the NT default below.
				return TYPE_Windows_2000;
			}
			if (osName_lc.indexOf("2003") >= 0) {
				return TYPE_WINNT;
			}
			if (osName_lc.indexOf("95") >= 0) {
				return TYPE_WIN95;
			}
			if (osName_lc.indexOf("98") >= 0) {
				return TYPE_WIN98;
			}
			if (osName_lc.indexOf("ce") >= 0) {
				return TYPE_WINCE;
			}
			if (osName_lc.indexOf("me") >= 0) {
				return TYPE_Windows_Me;
			}
			if (osName_lc.indexOf("nt") >= 0) {
				return TYPE_WINNT;
			}
			if (osName_lc.indexOf("xp") >= 0) {
				return TYPE_Windows_XP;
			}

			// Default to Windows NT.
			return TYPE_WINNT;
		}

		// See if it's one of the other systems.
		if (osName_lc.indexOf("os/2") >= 0) {

			return TYPE_OS_2;
		}
		// solaris is tested before sunos, so a name carrying both, such as "SunOS Solaris",
		// returns TYPE_Solaris.
		if (osName_lc.indexOf("solaris") >= 0) {
			return TYPE_Solaris;
		}
		if (osName_lc.indexOf("sunos") >= 0) {
			return TYPE_SunOS;
		}
		if (osName_lc.indexOf("mpe/ix") >= 0) {
			return TYPE_HP_MPE;
		}
		if (osName_lc.indexOf("hp-ux") >= 0) {
			return TYPE_HPUX;
		}
		if (osName_lc.indexOf("aix") >= 0) {
			return TYPE_AIX;
		}
		if (osName_lc.indexOf("os/390") >= 0) {
			return TYPE_OS_390;
		}
		if (osName_lc.indexOf("freebsd") >= 0) {
			return TYPE_FreeBSD;
		}
		if (osName_lc.indexOf("irix") >= 0) {
			return TYPE_IRIX;
		}
		if (osName_lc.indexOf("digital") >= 0) {
			return TYPE_DGUX;
		}
		if (osName_lc.indexOf("netware") >= 0) {
			return TYPE_NetWare;
		}
		if (osName_lc.indexOf("osf") >= 0) {
			return TYPE_OSF;
		}
		if (osName_lc.indexOf("openvms") >= 0) {
			return TYPE_OpenVMS;
		}

		// Reached when none of the fragments above occurs, including for an empty string.
		return TYPE_Unknown;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public static int toOsArch(String osArch) {
		// Uses the same first-match scheme as toOsType, but through one if-else chain that sets
		// ret. ret starts as ARCH_UNKNOWN and is returned unchanged when nothing matches. A null
		// osArch throws NullPointerException at toLowerCase.
		int ret = ARCH_UNKNOWN;

		String osArch_lc = osArch.toLowerCase();

		// sparc is tested first; for example, "sparcv9" hits it and yields ARCH_SPARC.
		if (osArch_lc.indexOf("sparc") >= 0) {
			ret = ARCH_SPARC;
		} else if (osArch_lc.indexOf("x86") >= 0 || osArch_lc.indexOf("i386") >= 0
				|| osArch_lc.indexOf("i686") >= 0  || osArch_lc.indexOf("x86_64") >= 0
				|| osArch_lc.indexOf("ia64n") >= 0 || osArch_lc.indexOf("pentium") >= 0) {
			// Reached for names such as "x86_64", which already contains "x86", or "i686".
			ret = ARCH_X86;
		} else if (osArch_lc.indexOf("power") >= 0 || osArch_lc.indexOf("powerpc") >= 0
				|| osArch_lc.indexOf("ppc") >= 0   || osArch_lc.indexOf("ppc64") >= 0
				|| osArch_lc.indexOf("power_rs") >= 0) {
			// For example, "PowerPC" lowercases to "powerpc" and already matches on "power", and
			// "ppc64" matches on "ppc".
			ret = ARCH_POWER;
		} else if (osArch_lc.indexOf("pa-risc2.0") >= 0 || osArch_lc.indexOf("pa_risc2.0") >= 0
				|| osArch_lc.indexOf("pa-risc") >= 0 || osArch_lc.indexOf("pa_risc") >= 0) {
			ret = ARCH_RISC;
		} else if (osArch_lc.indexOf("mips") >= 0) {
			ret = ARCH_MIPS;
		} else if (osArch_lc.indexOf("alpha") >= 0) {
			ret = ARCH_ALPHA;
		} else if (osArch_lc.indexOf("armv41") >= 0 || osArch_lc.indexOf("arm") >= 0) {
			// Any name containing "arm", such as "armv7l", lands here unless sparc, x86, power,
			// risc, mips or alpha matched first.
			ret = ARCH_ARM;
		} else if (osArch_lc.indexOf("390") >= 0 || osArch_lc.indexOf("02.10.00") >= 0) {
			// For example, "s390x" contains "390" and yields ARCH_OS_390.
			ret = ARCH_OS_390;
		} else if (osArch_lc.indexOf("unknown") >= 0) {
			// An explicit "unknown" gives the same result as no match at all.
			ret = ARCH_UNKNOWN;
		}

		return ret;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public String toString() {
		// Initialize the StringBuffer.
		StringBuffer buf = new StringBuffer();

		// Add the members.
		buf.append("Endpoint ID = " + endpointID + "; ");
		// Each member is appended as "Label = value; " by string concatenation. A null field
		// therefore prints as "null", the int codes print as raw numbers rather than constant
		// names, and the install date prints through Date.toString.
		buf.append("Endpoint ID Format = " + endpointIDFormat + "; ");
		buf.append("HostName = " + hostName + "; ");
		buf.append("Canonical Host Name = " + canonicalHostName + "; ");
		buf.append("Label = " + label + "; ");
		buf.append("Device Type = " + deviceType + "; ");
		buf.append("OS Type = " + osType + "; ");
		buf.append("OS Architecture = " + osArchitecture + "; ");
		buf.append("OS Version = " + osVersion + "; ");
		buf.append("OS Major Release Numer = " + osMajorReleaseNum + "; ");
		buf.append("OS Minor ReleaseNumer = " + osMinorReleaseNum + "; ");
		buf.append("OS Install Date = " + osInstallDate + "; ");
		buf.append("Time Zone = " + timeZoneName + "; ");
		buf.append("Locale = " + locale + "; ");
		buf.append("Mobile = " + isMobile + "; ");

		// Add the IP Addresses.
		if (reportedIPAddress == null)
			buf.append("\nIP Addresses: Not defined");
		else {
			// A non-null array prints a count header and then one indented line per element, using
			// each IPInfo's string form. An empty array yields only the header "IP Addresses[0]:".
			buf.append("\n   IP Addresses[" + reportedIPAddress.length + "]:");
			for ( int i = 0; i < reportedIPAddress.length; i++ )
				buf.append("\n      Reported IP Address[" + i + "]: " + reportedIPAddress[i]);
		}

		// Return the buffer as a String.
		return buf.toString();
	}

	// ////////////////////////////////////////////////////////////////////////////
	// Get Methods
	// ////////////////////////////////////////////////////////////////////////////

	public String getDeviceType() {
		return deviceType;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public String getEndpointID() {
		return endpointID;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public String getEndpointIDFormat() {
		return endpointIDFormat;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public String getCanonicalHostName() {
		return canonicalHostName;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public String getHostName() {
		return hostName;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public boolean isMobile() {
		return isMobile;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public String getLabel() {
		return label;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public String getLocale() {
		return locale;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public Date getOsInstallDate() {
		return osInstallDate;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public int getOsMajorReleaseNum() {
		return osMajorReleaseNum;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public int getOsMinorReleaseNum() {
		return osMinorReleaseNum;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public int getOsType() {
		return osType;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public int getOsArchitecture() {
		return osArchitecture;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public int getOsVersion() {
		return osVersion;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public IPInfo[] getReportedIPAddress() {
		// Returns the stored array itself, not a copy, so a caller that changes its elements also
		// changes what this object and toString report.
		return reportedIPAddress;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public String getTimeZoneName() {
		return timeZoneName;
	}

	// ////////////////////////////////////////////////////////////////////////////
	// Set Methods
	// ////////////////////////////////////////////////////////////////////////////

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public void setEndpointID(String endpointID) {
		this.endpointID = endpointID;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public void setEndpointIDFormat(String endpointIDFormat) {
		this.endpointIDFormat = endpointIDFormat;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public void setCanonicalHostName(String canonicalHostName) {
		// Unlike setHostName, this stores the full name with no trimming.
		this.canonicalHostName = canonicalHostName;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public void setMobile(boolean mobile){
		isMobile = mobile;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public void setLabel(String label) {
		this.label = label;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public void setLocale(String locale) {
		this.locale = locale;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public void setOsInstallDate(Date osInstallDate) {
		// Stores the caller's Date reference, so later changes to that Date show through
		// getOsInstallDate and toString.
		this.osInstallDate = osInstallDate;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public void setOsMajorReleaseNum(int osMajorReleaseNum) {
		this.osMajorReleaseNum = osMajorReleaseNum;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public void setOsMinorReleaseNum(int osMinorReleaseNum) {
		this.osMinorReleaseNum = osMinorReleaseNum;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public void setOsType(int osType) {
		// Accepts any int. Pass a TYPE_ constant, typically one from toOsType, since getOsType and
		// toString return the number exactly as stored.
		this.osType = osType;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public void setOsArchitecture(int osArchitecture) {
		// Accepts any int; the usual source is toOsArch, which returns only ARCH_ constants.
		this.osArchitecture = osArchitecture;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public void setOsVersion(int osVersion) {
		this.osVersion = osVersion;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public void setReportedIPAddress(IPInfo[] reportedIPAddress){
		// Stores the caller's array reference. null is allowed and makes toString print that no IP
		// addresses are defined.
		this.reportedIPAddress = reportedIPAddress;
	}


	// ////////////////////////////////////////////////////////////////////////////
	public void setTimeZoneName(String timeZoneName) {
		this.timeZoneName = timeZoneName;
	}

	// Keeps only the part of the host name before the first dot.
	public void setHostName(String hostName) {
		if (hostName != null) {
			int idx = hostName.indexOf('.');
			// Because the test is idx > 0, a name starting with a dot is kept whole.
			// "alpha.beta.gamma" becomes "alpha", ".beta" and "alpha" stay as they are, and null
			// is stored as null.
			if (idx > 0)
				hostName = hostName.substring(0, idx);
		}
		this.hostName = hostName;
	}

}
