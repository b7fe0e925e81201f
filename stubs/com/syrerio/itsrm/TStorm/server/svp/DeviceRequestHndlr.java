/*
 * Stand-in for the host server framework, which is not part of this code base. Only the
 * members the element manager handler and its start use are here.
 */
package com.syrerio.itsrm.TStorm.server.svp;

import com.syrerio.itsrm.TStorm.server.guireq.DeviceRequest;
import com.syrerio.itsrm.request.Response;

/** Base of the server's device request handlers. */
public abstract class DeviceRequestHndlr {

    /** Serves one request; the reply goes into the response. */
    public abstract int deviceAPI(DeviceRequest request, Response response);
}
