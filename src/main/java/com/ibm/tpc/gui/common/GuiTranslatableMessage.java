package com.ibm.tpc.gui.common;

import java.io.Serializable;

/**
 * A message the GUI shows, by its ID, with one insert.
 */
public class GuiTranslatableMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String msgId;
    private String insertText;

    public GuiTranslatableMessage(String msgId) {
        this.msgId = msgId;
    }

    public void setInsertText(String insertText) {
        this.insertText = insertText;
    }

    public String toString() {
        return insertText == null ? msgId : msgId + "[" + insertText + "]";
    }
}
