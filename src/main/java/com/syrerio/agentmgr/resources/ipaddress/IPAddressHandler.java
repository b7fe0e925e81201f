package com.syrerio.agentmgr.resources.ipaddress;

/**
 * Checks an IPv4 or IPv6 address literal and gives its canonical text. Host names are refused:
 * no name is ever looked up.
 */
public class IPAddressHandler extends AbstractIPAddressHandler {

    /**
     * @param address an IPv4 dotted quad, or IPv6 text (with "::" compression, an IPv4 tail and
     * a "%zone" suffix allowed)
     * @throws InvalidIPAddressException when address is null, empty or no address literal
     */
    public IPAddressHandler(String address) throws InvalidIPAddressException {
        String canonical = canonicalIPv4(address);
        if (canonical == null) {
            canonical = canonicalIPv6(address);
        }
        if (canonical == null) {
            throw new InvalidIPAddressException("Invalid IP address: " + address);
        }
        interpretedAddress = canonical;
    }

    /** @return the dotted decimal form, or null when address is no IPv4 literal */
    static String canonicalIPv4(String address) {
        int[] octets = parseIPv4(address);
        if (octets == null) {
            return null;
        }
        return octets[0] + "." + octets[1] + "." + octets[2] + "." + octets[3];
    }

    /** @return the canonical IPv6 form, or null when address is no IPv6 literal */
    static String canonicalIPv6(String address) {
        if (address == null) {
            return null;
        }
        String zone = "";
        int percent = address.indexOf('%');
        if (percent >= 0) {
            zone = address.substring(percent);
            address = address.substring(0, percent);
            if (zone.length() < 2 || !zone.substring(1).matches("[A-Za-z0-9_.\\-]+")) {
                return null;
            }
        }
        int[] groups = parseIPv6(address);
        if (groups == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < groups.length; i++) {
            sb.append(i == 0 ? "" : ":").append(Integer.toHexString(groups[i]));
        }
        return sb.append(zone).toString();
    }

    private static int[] parseIPv4(String address) {
        if (address == null) {
            return null;
        }
        String[] parts = address.split("\\.", -1);
        if (parts.length != 4) {
            return null;
        }
        int[] octets = new int[4];
        for (int i = 0; i < 4; i++) {
            if (!parts[i].matches("[0-9]{1,3}")) {
                return null;
            }
            octets[i] = Integer.parseInt(parts[i]);
            if (octets[i] > 255) {
                return null;
            }
        }
        return octets;
    }

    private static int[] parseIPv6(String address) {
        int compress = address.indexOf("::");
        if (compress >= 0 && address.indexOf("::", compress + 1) >= 0) {
            return null;
        }
        String head = compress >= 0 ? address.substring(0, compress) : address;
        String tail = compress >= 0 ? address.substring(compress + 2) : "";
        int[] headGroups = parseGroups(head, compress < 0);
        int[] tailGroups = parseGroups(tail, true);
        if (headGroups == null || tailGroups == null) {
            return null;
        }
        int count = headGroups.length + tailGroups.length;
        if (compress < 0 ? count != 8 : count > 7) {
            return null;
        }
        int[] groups = new int[8];
        System.arraycopy(headGroups, 0, groups, 0, headGroups.length);
        System.arraycopy(tailGroups, 0, groups, 8 - tailGroups.length, tailGroups.length);
        return groups;
    }

    /** Parses colon-separated hex groups; the last one may be an IPv4 tail when ipv4Tail. */
    private static int[] parseGroups(String text, boolean ipv4Tail) {
        if (text.isEmpty()) {
            return new int[0];
        }
        String[] parts = text.split(":", -1);
        int[] groups = new int[parts.length + 1];
        int n = 0;
        for (int i = 0; i < parts.length; i++) {
            if (ipv4Tail && i == parts.length - 1 && parts[i].indexOf('.') >= 0) {
                int[] octets = parseIPv4(parts[i]);
                if (octets == null) {
                    return null;
                }
                groups[n++] = (octets[0] << 8) | octets[1];
                groups[n++] = (octets[2] << 8) | octets[3];
            } else if (parts[i].matches("[0-9A-Fa-f]{1,4}")) {
                groups[n++] = Integer.parseInt(parts[i], 16);
            } else {
                return null;
            }
        }
        int[] result = new int[n];
        System.arraycopy(groups, 0, result, 0, n);
        return result;
    }
}
