/*
 * Stand-in for the host server framework, which is not part of this code base. Only the
 * members the element manager handler and its start use are here.
 */
package com.syrerio.itsrm.pm.common;

import java.util.Arrays;

/** A request parameter the server refuses, with its message ID and inserts. */
public class InvalidParameterException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidParameterException(String msgId, int parameter, Object[] inserts) {
        super(msgId + Arrays.toString(inserts));
    }
}
