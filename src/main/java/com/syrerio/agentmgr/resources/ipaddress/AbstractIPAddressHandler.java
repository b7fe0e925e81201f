package com.syrerio.agentmgr.resources.ipaddress;

/**
 * Base of the IP address handlers: a handler checks one textual IP address when it is built and
 * then gives its interpreted form, one canonical text per address.
 */
public abstract class AbstractIPAddressHandler {

    /** The canonical text of the address. */
    protected String interpretedAddress;

    /**
     * @return the canonical text of the address: dotted decimal for IPv4; for IPv6 eight groups
     * of lower-case hex without leading zeros, separated by ':', followed by the "%zone" suffix
     * when the address has one (a zone is always kept)
     */
    public String getInterpretedIPAddress() {
        return interpretedAddress;
    }
}
