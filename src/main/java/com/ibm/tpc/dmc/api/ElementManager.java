/*
 * Carries one element manager's stored data: id, URL, names, version, type, status with its time,
 * and the id of the agent it is reached through.
 */
package com.ibm.tpc.dmc.api;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * An element manager: the web application a device is managed through.
 */
public class ElementManager implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id, description and version have no setters and are set only by the full constructor. The
     * no-argument constructor leaves id at 0 and the others null.
     */
    private int id;
    private String url;
    private String displayName;
    private String description;
    private String version;
    private ElementManagerType type;
    private ElementManagerStatus status;
    private Timestamp statusTimestamp;
    /**
     * This is the id of the agent; as an int it is 0 when never set.
     */
    private int cimomId;

    public ElementManager() {
    }

    public ElementManager(int id, String url, String displayName, String description, String version,
            ElementManagerType type, ElementManagerStatus status, Timestamp statusTimestamp, int cimomId) {
        this.id = id;
        this.url = url;
        this.displayName = displayName;
        this.description = description;
        this.version = version;
        this.type = type;
        this.status = status;
        this.statusTimestamp = statusTimestamp;
        this.cimomId = cimomId;
    }

    /** @return the display name, or the URL when the manager has none */
    public String getUserFriendlyName() {
        return displayName != null && displayName.length() > 0 ? displayName : url;
    }

    public int getId() { return id; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getDescription() { return description; }
    public String getVersion() { return version; }
    public ElementManagerType getType() { return type; }
    public void setType(ElementManagerType type) { this.type = type; }
    public ElementManagerStatus getStatus() { return status; }
    public void setStatus(ElementManagerStatus status) { this.status = status; }
    public Timestamp getStatusTimestamp() { return statusTimestamp; }
    public void setStatusTimestamp(Timestamp statusTimestamp) { this.statusTimestamp = statusTimestamp; }
    public int getCimomId() { return cimomId; }
    public void setCimomId(int cimomId) { this.cimomId = cimomId; }
}
