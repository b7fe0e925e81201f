/*
 * Stand-in for the host GUI framework, which is not part of this code base. Only the members the
 * port assignment wizard uses are here.
 */
package com.syrerio.itsrm.gui;

import com.syrerio.itsrm.request.Response;

/** Receives the reply to a GUI request, on the Swing event thread. */
public interface GuiRequestor {

    void handleResponse(short reqId, Response response);
}
