/*
 * Pairs a message ID with the values for its text. The constructor keeps the inserts array itself,
 * not a copy.
 */
package com.ibm.tpc.common.api;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A message by its ID, with the inserts for its text.
 */
public class TPCMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String msgId;
    private final Object[] inserts;

    public TPCMessage(String msgId, Object[] inserts) {
        this.msgId = msgId;
        this.inserts = inserts;
    }

    public String getMsgId() {
        return msgId;
    }

    public String toString() {
        // With inserts {"a", 3} the result is the ID followed by [a, 3].
        return inserts == null ? msgId : msgId + Arrays.toString(inserts);
    }
}
