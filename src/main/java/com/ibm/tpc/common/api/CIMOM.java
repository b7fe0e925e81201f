/*
 * Holds one agent's connection settings and last connection status as plain fields with getters
 * and setters. matches compares two agents by service URL, interop namespace and user only, and
 * toString prints a short summary.
 */
package com.ibm.tpc.common.api;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Objects;

/**
 * An agent (CIMOM) that element managers and devices are reached through.
 */
public class CIMOM implements Serializable {

    /**
     * This is the serialization version of the class; changing it makes streams written under the
     * old value unreadable by this class.
     */
    private static final long serialVersionUID = 1L;

    private String serviceId;
    private String serviceUrl;
    private String hiName;
    private String description;
    private String softwareLevel;
    private String protocolVersion;
    private String authenticationMechanism;
    private String userId;
    /**
     * The password and the trust store passphrase are held as plain strings, and toString leaves
     * both out.
     */
    private String password;
    private String trustStoreLocation;
    private String trustStorePassphrase;
    private String interopSchemaNamespace;
    private String protocol;
    private String displayName;
    /**
     * This is the status of the last connection. It is null until set, and toString prints it as
     * given, null included.
     */
    private CIMOMConnectionStatus status;
    private Calendar statusTimestamp;

    /**
     * @return true when cimom is this same agent: the same service URL, namespace and user
     */
    public boolean matches(CIMOM cimom) {
        // Each of the three fields is compared with Objects.equals, so two agents with the same
        // URL and user and no namespace match. serviceId, display name, password and status play
        // no part, so the same agent stored under another id still matches.
        return cimom != null && Objects.equals(serviceUrl, cimom.serviceUrl)
                && Objects.equals(interopSchemaNamespace, cimom.interopSchemaNamespace)
                && Objects.equals(userId, cimom.userId);
    }

    public String getServiceId() { return serviceId; }
    public void setServiceId(String serviceId) { this.serviceId = serviceId; }
    public String getServiceUrl() { return serviceUrl; }
    public void setServiceUrl(String serviceUrl) { this.serviceUrl = serviceUrl; }
    public String getHiName() { return hiName; }
    public void setHiName(String hiName) { this.hiName = hiName; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getSoftwareLevel() { return softwareLevel; }
    public void setSoftwareLevel(String softwareLevel) { this.softwareLevel = softwareLevel; }
    public String getProtocolVersion() { return protocolVersion; }
    public void setProtocolVersion(String protocolVersion) { this.protocolVersion = protocolVersion; }
    public String getAuthenticationMechanism() { return authenticationMechanism; }
    public void setAuthenticationMechanism(String mechanism) { this.authenticationMechanism = mechanism; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getTrustStoreLocation() { return trustStoreLocation; }
    public void setTrustStoreLocation(String location) { this.trustStoreLocation = location; }
    public String getTrustStorePassphrase() { return trustStorePassphrase; }
    public void setTrustStorePassphrase(String passphrase) { this.trustStorePassphrase = passphrase; }
    public String getInteropSchemaNamespace() { return interopSchemaNamespace; }
    public void setInteropSchemaNamespace(String namespace) { this.interopSchemaNamespace = namespace; }
    public String getProtocol() { return protocol; }
    public void setProtocol(String protocol) { this.protocol = protocol; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public CIMOMConnectionStatus getStatus() { return status; }
    public void setStatus(CIMOMConnectionStatus status) { this.status = status; }
    public Calendar getStatusTimestamp() { return statusTimestamp; }
    public void setStatusTimestamp(Calendar statusTimestamp) { this.statusTimestamp = statusTimestamp; }

    /**
     * Only id, URL, namespace, user, name and status are printed. For example, an agent with
     * nothing but a URL set prints CIMOM[id=null url=... namespace=null user=null name=null
     * status=null].
     */
    public String toString() {
        return "CIMOM[id=" + serviceId + " url=" + serviceUrl + " namespace=" + interopSchemaNamespace
                + " user=" + userId + " name=" + displayName + " status=" + status + "]";
    }
}
