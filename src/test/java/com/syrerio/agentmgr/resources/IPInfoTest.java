/*
 * Checks that IPInfo accepts only IPv4 and IPv6 literals and stores them in one canonical text, so
 * equality and hashing follow that text. It also checks that the endpoint data lists the machine's
 * non-loopback addresses, each with a matching type, along with its short and fully qualified host
 * names.
 */
package com.syrerio.agentmgr.resources;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.agentmgr.resources.ipaddress.IPAddressUtils;
import com.syrerio.agentmgr.resources.ipaddress.InvalidIPAddressException;

import java.net.InetAddress;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class IPInfoTest {

    /**
     * Runs an address through setIpAddress and back, to show its stored form.
     */
    private static String set(String address) throws InvalidIPAddressException {
        IPInfo info = new IPInfo();
        info.setIpAddress(address);
        return info.getIpAddress();
    }

    @Test
    void addressesAreStoredInOneCanonicalForm() throws Exception {
        assertEquals("192.0.2.2", set("192.0.2.2"));
        assertEquals("192.0.2.2", set("192.000.2.02"));
        // IPv6 text is expanded to eight groups, with :: filled by zero groups and leading zeros
        // removed. Letters become lower case, and a zone after % is kept.
        assertEquals("fe80:0:0:0:fc:ff:fe00:1%eth0", set("fe80::fc:ff:fe00:1%eth0"));
        assertEquals("fd00:0:0:0:0:0:0:2", set("FD00:0:0::2"));
        // A dotted IPv4 tail becomes two hex groups: 192.0 gives c0 and 00, so c000, and 2.2 gives
        // 02 and 02, so 202 once the leading zero goes.
        assertEquals("0:0:0:0:0:ffff:c000:202", set("::ffff:192.0.2.2"));
        assertEquals("0:0:0:0:0:0:0:0", set("::"));
        IPInfo a = new IPInfo();
        a.setIpAddress("2001:db8::1");
        IPInfo b = new IPInfo();
        b.setIpAddress("2001:0db8:0:0:0:0:0:0001");
        // The short and the fully written form of one address compare equal and hash alike,
        // because both are stored in the same canonical text.
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // After setIpAddress alone the type reads 0. toIpAddressType works the type out from the
        // text.
        assertEquals(0, a.getIpAddressType());
        assertEquals(IPInfo.V6_ADDRESS, IPInfo.toIpAddressType(a.getIpAddress()));
        assertEquals(IPInfo.V4_ADDRESS, IPInfo.toIpAddressType("192.0.2.2"));
    }

    @Test
    void nonLiteralsAreRefusedAndLeaveTheAddress() throws Exception {
        IPInfo info = new IPInfo();
        info.setIpAddress("192.0.2.9");
        // Each of these must throw: null, empty text, host names, an octet over 255, too few or
        // too many parts, two ::, a five-digit group, a non-hex digit, an empty zone and a zone on
        // an IPv4 address. The value doubles as the failure message.
        for (String bad : new String[] {null, "", "localhost", "host.example.net", "192.0.2.256", "1.2.3",
                "1:2:3:4:5:6:7", "1:2:3:4:5:6:7:8:9", "1::2::3", "12345::1", "fe80::g", "fe80::1%", "1.2.3.4%eth0"}) {
            assertThrows(InvalidIPAddressException.class, () -> info.setIpAddress(bad), String.valueOf(bad));
        }
        // A refused value leaves the earlier address in place.
        assertEquals("192.0.2.9", info.getIpAddress());
        assertTrue(IPAddressUtils.isIPv4LiteralAddress("10.1.2.3"));
        assertFalse(IPAddressUtils.isIPv4LiteralAddress("10.1.2.host"));
        // A numeric zone is accepted like a named one.
        assertTrue(IPAddressUtils.isIPv6LiteralAddress("fe80::1%2"));
        assertFalse(IPAddressUtils.isIPv6LiteralAddress("10.1.2.3"));
    }

    @Test
    void endpointDataHoldsThisMachinesAddressesAndNames() throws Exception {
        EndpointIPData data = EndpointIPData.getInstance();
        Set<String> expected = new HashSet<>();
        // The expected set passes each non-loopback address of every interface through the same
        // canonical form, so the two sets compare text for text.
        for (java.net.NetworkInterface ni : Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress ip : Collections.list(ni.getInetAddresses())) {
                if (!ip.isLoopbackAddress()) {
                    expected.add(set(ip.getHostAddress()));
                }
            }
        }
        Set<String> got = new HashSet<>();
        for (IPInfo ip : data.getIPAddresses()) {
            got.add(ip.getIpAddress());
            // Unlike a bare setIpAddress, each listed entry has its type set to match its text.
            assertEquals(IPInfo.toIpAddressType(ip.getIpAddress()), ip.getIpAddressType());
        }
        assertEquals(expected, got);
        String host = InetAddress.getLocalHost().getHostName();
        boolean literal = IPAddressUtils.isIPv4LiteralAddress(host) || IPAddressUtils.isIPv6LiteralAddress(host);
        // The short host name is the part before the first dot, unless the local name is itself an
        // address literal, which is kept whole.
        assertEquals(literal ? host : host.split("\\.")[0], data.getHostName());
        // The fully qualified name matches the canonical host name of the local host.
        assertEquals(InetAddress.getLocalHost().getCanonicalHostName(), data.getFQHostName());

    }
}
