package com.ibm.tpc.common.api;

/**
 * A failure to reach a remote service.
 */
public class TPCRemoteException extends TPCException {

    private static final long serialVersionUID = 1L;

    public TPCRemoteException(TPCMessage tpcMessage) {
        super(tpcMessage);
    }
}
