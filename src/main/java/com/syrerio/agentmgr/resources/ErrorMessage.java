/*
 * Carries one error or status message as a serializable bean. It holds instance and component
 * names, a message ID with an integer format code, the text and its locale, a token array, a
 * severity code and a timestamp. The constructor presets format and severity to their -1
 * sentinels, and the setters store values unchecked. toString renders most fields as one line of
 * "Name = value; " pairs.
 */
package com.syrerio.agentmgr.resources;

import java.io.Serializable;
import java.util.Date;

/**
 * instanceID is a public field that also has accessors, so code can change it without going
 * through setInstanceID.
 */
public class ErrorMessage implements Serializable {

	// ////////////////////////////////////////////////////////////////////////////
	// Fields
	// ////////////////////////////////////////////////////////////////////////////
	private static final String CLASSNAME = ErrorMessage.class.getName();

	private static final String COPYRIGHT = "\n\n" +
			"Licensed Materials - Property of Acme Systems\n" +
			"(C)Copyright Acme Systems 2004.\n" +
			"All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication \n" +
			"or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";

	// ////////////////////////////////////////////////////////////////////////////
	public String instanceID;

	// Component Name property.
	private String componentName;

	// Message ID property.
	private String messageID;

	// Message ID Format property.
	private int messageIDFormat;

	// Message Text property.
	private String messageText;

	// Text Locale property.
	private String textLocale;

	// Message Tokens property.
	private String messageTokesn[];

	// Severity property.
	private int severity;

	// Time Stamp property.
	private Date timeStamp;

	// Contants for the message format.
	public static final int FORMAT_UNKNOWN = -1;
	/**
	 * The FORMAT_ codes run from -1 through 6. setMessageIDFormat stores any int without checking
	 * it against them.
	 */
	public static final int FORMAT_OTHER = 0;
	public static final int FORMAT_IBM_3_4 = 1;
	public static final int FORMAT_IBM_4_4 = 2;
	public static final int FORMAT_IBM_3_1_4 = 3;
	public static final int FORMAT_IBM_3_4_1 = 4;
	public static final int FORMAT_IBM_4_4_1 = 5;
	public static final int FORMAT_IBM_3_1_4_1 = 6;

	// Contants for the severity property.
	public static final int SEVERITY_ERROR = 3;
	/**
	 * The severity codes are ordered by number: OTHER -1, NORMAL 0, INFORMATION 1, WARNING 2,
	 * ERROR 3. So a test such as severity >= SEVERITY_WARNING selects warnings and errors.
	 */
	public static final int SEVERITY_WARNING = 2;
	public static final int SEVERITY_INFORMATION = 1;
	public static final int SEVERITY_NORMAL = 0;
	public static final int SEVERITY_OTHER = -1;

	// //////////////////////////////////////////////////////////////////////////////////////////
	// Methods
	// //////////////////////////////////////////////////////////////////////////////////////////
	public ErrorMessage() {
		super();
		// Java would leave both ints at 0, which equals FORMAT_OTHER and SEVERITY_NORMAL.
		// Presetting -1 keeps an unset message from reading as either.
		messageIDFormat = FORMAT_UNKNOWN;
		severity = SEVERITY_OTHER;
		return;
	}

	// ////////////////////////////////////////////////////////////////////////////
	// Get Methods
	// ////////////////////////////////////////////////////////////////////////////

	public String getComponentName() {
		return componentName;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public String getInstanceID() {
		return instanceID;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public String getMessageID() {
		return messageID;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public int getMessageIDFormat() {
		return messageIDFormat;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public String getMessageText() {
		return messageText;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public String[] getMessageTokesn() {
		// Returns the stored array reference, so changing its elements changes this message's
		// tokens.
		return messageTokesn;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public int getSeverity() {
		return severity;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public String getTextLocale() {
		return textLocale;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public Date getTimeStamp() {
		// Returns the stored Date reference, so a caller that modifies it also changes this
		// message's timestamp.
		return timeStamp;
	}

	// ////////////////////////////////////////////////////////////////////////////
	// Set Methods
	// ////////////////////////////////////////////////////////////////////////////

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public void setMessageIDFormat(int messageIDFormat) {
		this.messageIDFormat = messageIDFormat;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public void setMessageTokesn(String[] messageTokesn) {
		// Stores the caller's array reference as is; null is allowed.
		this.messageTokesn = messageTokesn;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public void setSeverity(int severity) {
		// Stores any int. Codes outside -1 to 3 are kept as given and appear as raw numbers in
		// toString.
		this.severity = severity;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public void setTextLocale(String textLocale) {
		this.textLocale = textLocale;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public String toString() {
		// Initialize the StringBuffer.
		StringBuffer buf = new StringBuffer();

		// Add the members.
		buf.append("Instance ID = " + instanceID + "; ");
		// Ints print as raw codes, nulls as "null" and the timestamp through Date.toString. The
		// token array is not part of the output.
		buf.append("Component Name = " + componentName + "; ");
		buf.append("Message ID = " + messageID + "; ");
		buf.append("Message ID Format = " + messageIDFormat + "; ");
		buf.append("Message Text = " + messageText + "; ");
		buf.append("Text Locale = " + textLocale + "; ");
		buf.append("Severity = " + severity + "; ");
		buf.append("Time Stamp = " + timeStamp + "; ");

		// Return the buffer as a String.
		return buf.toString();
	}

}
