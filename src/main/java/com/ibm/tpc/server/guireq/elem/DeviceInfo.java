/*
 * Holds one device's description for element manager listings as a serializable bean; every field
 * but displayName is write-only here and comes back out only through toString.
 */
package com.ibm.tpc.server.guireq.elem;

import java.io.Serializable;

/**
 * The device an element manager serves, as the element manager listings show it.
 */
public class DeviceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deviceId;
    private String deviceType;
    private String deviceTypeContext;
    private String displayName;
    /**
     * False until setLICEnabled is called.
     */
    private boolean licEnabled;
    private String emUrl;
    private short osType;

    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
    public void setDeviceTypeContext(String context) { this.deviceTypeContext = context; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public void setLICEnabled(boolean licEnabled) { this.licEnabled = licEnabled; }
    public void setEMUrl(String emUrl) { this.emUrl = emUrl; }
    public void setOsType(short osType) { this.osType = osType; }

    /**
     * Reports all seven fields; for example osType 2 with LIC off prints osType=2 and LIC=false.
     */
    public String toString() {
        return "DeviceInfo[id=" + deviceId + " type=" + deviceType + " context=" + deviceTypeContext + " name="
                + displayName + " LIC=" + licEnabled + " osType=" + osType + " EMUrl=" + emUrl + "]";
    }
}
