/*
 * Carries one element manager's data between requests and replies as a mutable, serializable bean.
 * Callers fill what a request needs through setters and read it back through getters; the held
 * DeviceInfo and CIMOMMgmtUpdateCIMOMReq travel with it when serialized, so both must stay
 * Serializable. getUserFriendlyName and toString are the only members with logic.
 */
package com.ibm.tpc.server.guireq.elem;

import com.ibm.tpc.dmc.api.ElementManagerStatus;
import com.ibm.tpc.dmc.api.ElementManagerType;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * The payload of element manager requests and replies: the manager, the server user's
 * credentials for it, and the device or agent the request is about.
 */
public class DMCElementMgrDetails implements Serializable {

    /**
     * Kept at 1; changing the fields without changing it can break reading of data serialized
     * earlier.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private int cimomId;
    private String url;
    private String displayName;
    private String description;
    private String version;
    private ElementManagerType type;
    private ElementManagerStatus status;
    private Timestamp statusTimestamp;
    private String tpcUserId;
    private String token;
    private String elementManagerUserId;
    /**
     * A plain field: whatever the setter receives is what gets serialized with the object.
     */
    private String elementManagerPassword;
    private String oldPassword;
    private DeviceInfo deviceInfo;
    private CIMOMMgmtUpdateCIMOMReq cimomMgmtUpdateCIMOMReq;

    /** @return the display name, or the URL when there is none */
    public String getUserFriendlyName() {
        // An empty display name counts as missing, so "" falls back to url; the result is null
        // when both are null.
        return displayName != null && displayName.length() > 0 ? displayName : url;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getCimomId() { return cimomId; }
    public void setCimomId(int cimomId) { this.cimomId = cimomId; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public void setDescription(String description) { this.description = description; }
    public void setVersion(String version) { this.version = version; }
    public ElementManagerType getType() { return type; }
    public void setType(ElementManagerType type) { this.type = type; }
    public void setStatus(ElementManagerStatus status) { this.status = status; }
    public void setStatusTimestamp(Timestamp statusTimestamp) { this.statusTimestamp = statusTimestamp; }
    public String getTpcUserId() { return tpcUserId; }
    public void setTpcUserId(String tpcUserId) { this.tpcUserId = tpcUserId; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getElementManagerUserId() { return elementManagerUserId; }
    public void setElementManagerUserId(String user) { this.elementManagerUserId = user; }
    public String getElementManagerPassword() { return elementManagerPassword; }
    public void setElementManagerPassword(String password) { this.elementManagerPassword = password; }
    public String getOldPassword() { return oldPassword; }
    public void setOldPassword(String oldPassword) { this.oldPassword = oldPassword; }
    public DeviceInfo getDeviceInfo() { return deviceInfo; }
    public void setDeviceInfo(DeviceInfo deviceInfo) { this.deviceInfo = deviceInfo; }
    public CIMOMMgmtUpdateCIMOMReq getCIMOMMgmtUpdateCIMOMReq() { return cimomMgmtUpdateCIMOMReq; }
    public void setCIMOMMgmtUpdateCIMOMReq(CIMOMMgmtUpdateCIMOMReq req) { this.cimomMgmtUpdateCIMOMReq = req; }

    /**
     * Leaves out token, tpcUserId, description, statusTimestamp and both passwords; deviceInfo is
     * added through its own toString only when set.
     */
    public String toString() {
        return "Details[id=" + id + " url=" + url + " name=" + displayName + " type=" + type + " version=" + version
                + " status=" + status + " cimomId=" + cimomId + " user=" + elementManagerUserId
                + (deviceInfo == null ? "" : " " + deviceInfo) + "]";
    }
}
