/*
 * Holds one server user's login to one element manager. The manager id and the server user are
 * fixed at construction and identify the pair, while the element manager user and password can be
 * replaced.
 */
package com.ibm.tpc.dmc.api;

import java.io.Serializable;

/**
 * The user and password one server user logs in to one element manager with.
 */
public class ElementManagerCredentials implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int elementManagerId;
    private final String userId;
    /**
     * These are set by the constructor and can be replaced through the setters; nothing here
     * checks for null or empty values.
     */
    private String elementManagerUserId;
    private String elementManagerPassword;

    public ElementManagerCredentials(int elementManagerId, String userId, String elementManagerUserId,
            String elementManagerPassword) {
        this.elementManagerId = elementManagerId;
        this.userId = userId;
        this.elementManagerUserId = elementManagerUserId;
        this.elementManagerPassword = elementManagerPassword;
    }

    public int getElementManagerId() { return elementManagerId; }
    public String getUserId() { return userId; }
    public String getElementManagerUserId() { return elementManagerUserId; }
    public void setElementManagerUserId(String user) { this.elementManagerUserId = user; }
    public String getElementManagerPassword() { return elementManagerPassword; }
    public void setElementManagerPassword(String password) { this.elementManagerPassword = password; }
}
