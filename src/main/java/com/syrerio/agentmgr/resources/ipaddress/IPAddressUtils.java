package com.syrerio.agentmgr.resources.ipaddress;

/**
 * Tells IP address literals from host names by their syntax alone, with no look-up.
 */
public class IPAddressUtils {

    private IPAddressUtils() {
    }

    /** @return true when text is an IPv4 dotted quad */
    public static boolean isIPv4LiteralAddress(String text) {
        return IPAddressHandler.canonicalIPv4(text) != null;
    }

    /** @return true when text is an IPv6 address, with or without a "%zone" suffix */
    public static boolean isIPv6LiteralAddress(String text) {
        return IPAddressHandler.canonicalIPv6(text) != null;
    }
}
