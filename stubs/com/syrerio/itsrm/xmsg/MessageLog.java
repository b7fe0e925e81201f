/*
 * Stand-in for the host server framework, which is not part of this code base. Only the
 * members the element manager handler and its start use are here.
 */
package com.syrerio.itsrm.xmsg;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** The server's message catalog. */
public class MessageLog {

    /** @return the text of the message without its ID; the ID itself when it has no text */
    public static String getMessageNoID(String msgId) {
        try {
            return ResourceBundle.getBundle("com.syrerio.itsrm.xmsg.Messages").getString(msgId);
        } catch (MissingResourceException e) {
            return msgId;
        }
    }
}
