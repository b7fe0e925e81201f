/*
 * Stand-in for the host server framework, which is not part of this code base. Only the
 * members the element manager handler and its start use are here.
 */
package com.syrerio.itsrm.TStorm.server.guireq;

/** A request for a device request handler. */
public class DeviceRequest {

    public short subType;
    public String deviceServerHost;
    public int deviceServerPort;
    public Object requestData;

    public DeviceRequest(short subType, String deviceServerHost, int deviceServerPort, Object requestData) {
        this.subType = subType;
        this.deviceServerHost = deviceServerHost;
        this.deviceServerPort = deviceServerPort;
        this.requestData = requestData;
    }
}
