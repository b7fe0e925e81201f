package com.ibm.tpc.common.api;

/**
 * A failure inside a server service.
 */
public class TPCServerException extends TPCException {

    private static final long serialVersionUID = 1L;

    public TPCServerException(TPCMessage tpcMessage) {
        super(tpcMessage);
    }
}
