package com.syrerio.agentmgr.resources.ipaddress;

/**
 * Thrown when a text is no IPv4 or IPv6 address literal.
 */
public class InvalidIPAddressException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidIPAddressException(String message) {
        super(message);
    }
}
