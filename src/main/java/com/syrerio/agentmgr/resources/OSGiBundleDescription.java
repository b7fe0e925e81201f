/*
 * Carries the descriptive data for one OSGi bundle as a serializable bean: a numeric ID, version
 * and release numbers, install date, state code, name, description, source location and vendor.
 * Fields are set and read only through plain setters and getters with no validation or cross-field
 * checks, so the object holds whatever the caller last stored. Version starts at 1 and both
 * release numbers at 0 until set, and toString flattens every field into one semicolon-separated
 * line.
 */
package com.syrerio.agentmgr.resources;

import java.io.Serializable;
import java.util.Date;

/**
 * Every field is non-transient and of a primitive, String or Date type, so serialization writes
 * out all of them.
 */
public class OSGiBundleDescription implements Serializable {

    //******************
    // Class Data Members and Methods
    //******************

    private static final String  CLASSNAME = OSGiBundleDescription.class.getName();
    private static final String  COPYRIGHT = "\n\nLicensed Materials - Property of Acme Example Ltd\n" +
                                             "(C)Copyright Acme Example Ltd 2004.\n" +
                                             "All Rights Reserved.\n" +
                                             "US Government Users Restricted Rights - Use, duplication \n" +
                                             "or disclosure restricted by GSA ADP Schedule Contract with Acme Example Ltd\n\n";

    // Instance Data Members
    private long bundleID; 		// ID
    /**
     * Defaults to 1 rather than 0, so a description built without calling setVersion reports
     * version 1.
     */
    private int  version = 1;	// Version
    /**
     * Starts at 0 like minorReleaseNum, so a fresh object reads as version 1, major 0, minor 0.
     */
    private int  majorReleaseNum = 0;	// Major release number
    private int  minorReleaseNum = 0;	// Minor release number
    /**
     * Null until setInstallDate is called; the Date object passed in is kept by reference.
     */
    private Date installDate;		// Install date
    /**
     * A bare int with no codes defined in this class; it stays 0 until set and any value is
     * accepted.
     */
    private int  state;
    private String name; 	// Display name
    private String description;
    private String sourceLocation;
    private String vendorName;

    //******************
    // Instance Methods
    //******************

    /***********************************************************************
     * Returns the bundleID.
     ***********************************************************************/
    public long getBundleID() {
        // Returns 0 until setBundleID is called, since a long field defaults to zero.
        return bundleID;
    }

    /***********************************************************************
     * Returns the description.
     ***********************************************************************/
    public String getDescription() {
        return description;
    }

    /***********************************************************************
     * Returns the installDate.
     ***********************************************************************/
    public Date getInstallDate() {
        // Returns the stored Date itself, so a caller that changes it also changes this
        // description.
        return installDate;
    }

    /***********************************************************************
     * Returns the majorReleaseNum.
     ***********************************************************************/
    public int getMajorReleaseNum() {
        return majorReleaseNum;
    }

    /***********************************************************************
     * Returns the minorReleaseNum.
     ***********************************************************************/
    public int getMinorReleaseNum() {
        return minorReleaseNum;
    }

    /***********************************************************************
     * Returns the name.
     ***********************************************************************/
    public String getName() {
        return name;
    }

    /***********************************************************************
     * Returns the sourceLocation.
     ***********************************************************************/
    public String getSourceLocation() {
        return sourceLocation;
    }

    /***********************************************************************
     * Returns the state.
     ***********************************************************************/
    public int getState() {
        return state;
    }

    /***********************************************************************
     * Returns the vendorName.
     ***********************************************************************/
    public String getVendorName() {
        return vendorName;
    }

    /***********************************************************************
     * Returns the version.
     ***********************************************************************/
    public int getVersion() {
        return version;
    }

    /***********************************************************************
     * Sets the bundleID.
     ***********************************************************************/
    public void setBundleID(long bundleID) {
        this.bundleID = bundleID;
    }

    /***********************************************************************
     * Sets the description.
     ***********************************************************************/
    public void setDescription(String description) {
        this.description = description;
    }

    /***********************************************************************
     * Sets the installDate.
     ***********************************************************************/
    public void setInstallDate(Date date) {
        // Keeps the caller's Date reference without copying it; passing null clears it, and
        // toString then prints null.
        installDate = date;
    }

    /***********************************************************************
     * Sets the majorReleaseNum.
     ***********************************************************************/
    public void setMajorReleaseNum(int majorReleaseNum) {
        // No range check is made, so negative values are stored as given.
        this.majorReleaseNum = majorReleaseNum;
    }

    /***********************************************************************
     * Sets the minorReleaseNum.
     ***********************************************************************/
    public void setMinorReleaseNum(int minorReleaseNum) {
        // Accepts any int, including negatives, with no relation checked against majorReleaseNum
        // or version.
        this.minorReleaseNum = minorReleaseNum;
    }

    /***********************************************************************
     * Sets the name.
     ***********************************************************************/
    public void setName(String name) {
        this.name = name;
    }

    /***********************************************************************
     * Sets the sourceLocation.
     ***********************************************************************/
    public void setSourceLocation(String sourceLocation) {
        this.sourceLocation = sourceLocation;
    }

    /***********************************************************************
     * Sets the state.
     ***********************************************************************/
    public void setState(int state) {
        this.state = state;
    }

    /***********************************************************************
     * Sets the vendorName.
     ***********************************************************************/
    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    /***********************************************************************
     * Sets the version.
     ***********************************************************************/
    public void setVersion(int version) {
        // Overwrites the default of 1; the value is not checked.
        this.version = version;
    }

    /***********************************************************************
     * Override the <i>toString</i> method to print the given
     * <b>OSGiBundleDescription</b> instance in readable form
     ***********************************************************************/
    public String toString() {
        StringBuffer buf = new StringBuffer();		

        // Each field is written as a label, " = ", the value and "; ", so even the last entry ends
        // with a trailing separator and the text has no newline.
        buf.append("Bundle ID = " + bundleID + "; ");
        buf.append("Version = " + version + "; ");
        buf.append("Major Release Number = " + majorReleaseNum + "; ");
        buf.append("Minor Release Number = " + minorReleaseNum + "; ");
        // Concatenation calls Date.toString, which formats the time in the default time zone, or
        // gives null when no date is set.
        buf.append("Install Date = " + installDate + "; ");
        buf.append("State = " + state + "; ");
        // A null name, description, source location or vendor name prints as the text null,
        // because string concatenation converts null that way.
        buf.append("Name = " + name + "; ");
        buf.append("Description = " + description + "; ");				
        buf.append("Source Location = " + sourceLocation + "; ");
        buf.append("Vendor Name = " + vendorName + "; ");				

        return buf.toString();
    }

} 	// public class OSGiBundleDescription
