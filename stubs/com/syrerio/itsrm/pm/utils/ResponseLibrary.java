/*
 * Stand-in for the host server framework, which is not part of this code base. Only the
 * members the element manager handler and its start use are here.
 */
package com.syrerio.itsrm.pm.utils;

import com.ibm.tpc.gui.common.GuiTranslatableMessage;
import com.syrerio.itsrm.pm.common.InvalidParameterException;
import com.syrerio.itsrm.request.Response;

/** Puts errors into replies. */
public class ResponseLibrary {

    /** The status of a reply that carries an error. */
    public static final int ERROR = 1;

    public static void error(Response response, GuiTranslatableMessage message) {
        response.status = ERROR;
        response.message = message;
    }

    public static void error(Response response, InvalidParameterException e) {
        response.status = ERROR;
        response.message = e.getMessage();
    }

    /** An unexpected failure, reported under the message ID of its cause. */
    public static void setResponse(Response response, Throwable t, String causeMsgId) {
        response.status = ERROR;
        response.message = causeMsgId + ": " + t;
    }
}
