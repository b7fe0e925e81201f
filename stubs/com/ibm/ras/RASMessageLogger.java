/*
 * Stand-in for the message logger of the outside RAS logging library, which no registry serves.
 * Only the members that com.syrerio.agentmgr.log.LogMessageLogger calls are here. Messages go to
 * the java.util.logging logger named after the logging class.
 */
package com.ibm.ras;

import java.util.logging.Level;
import java.util.logging.Logger;

public class RASMessageLogger {

    private final Logger logger_;

    public RASMessageLogger(String name) {
        logger_ = Logger.getLogger(name);
    }

    /** Writes text that is already formatted; type is 1 (info), 2 (warning) or 4 (error). */
    public void textMessage(long type, Object obj, String method, String text) {
        logger_.logp(toLevel(type), RASTraceLogger.sourceName(obj), method, text);
    }

    public void exception(long type, Object obj, String method, Exception e) {
        exception(type, obj, method, (Throwable) e);
    }

    public void exception(long type, Object obj, String method, Throwable t) {
        logger_.logp(toLevel(type), RASTraceLogger.sourceName(obj), method, String.valueOf(t), t);
    }

    static Level toLevel(long type) {
        if ((type & 4L) != 0) {
            return Level.SEVERE;
        }
        return (type & 2L) != 0 ? Level.WARNING : Level.INFO;
    }
}
