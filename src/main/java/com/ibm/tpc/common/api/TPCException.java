package com.ibm.tpc.common.api;

/**
 * A failure that carries the message to show for it.
 */
public class TPCException extends Exception {

    private static final long serialVersionUID = 1L;

    private final TPCMessage tpcMessage;

    public TPCException(TPCMessage tpcMessage) {
        super(String.valueOf(tpcMessage));
        this.tpcMessage = tpcMessage;
    }

    public TPCMessage getTPCMessage() {
        return tpcMessage;
    }
}
