/*
 * Stand-in for the trace logger of the outside RAS logging library, which no registry serves.
 * Only the members that com.syrerio.agentmgr.log.LogTraceLogger calls are here. Records go to
 * java.util.logging: the type mask 2048 is FINE, 4096 FINER and 8192 FINEST. Tracing is on when
 * the logger named after the class, or the logger of one of its groups, is at that level.
 */
package com.ibm.ras;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RASTraceLogger {

    private final Logger logger_;
    private final List<Logger> groups_ = new ArrayList<Logger>();

    public RASTraceLogger(String name) {
        logger_ = Logger.getLogger(name);
    }

    /** Called by the manager when the logger joins a group. */
    public synchronized void addGroup(Logger group) {
        if (!groups_.contains(group)) {
            groups_.add(group);
        }
    }

    public boolean isLogging() {
        return target(Level.FINE) != null;
    }

    public void entry(long type, Object obj, String method) {
        log(type, obj, method, "ENTRY", null, null);
    }

    public void entry(long type, Object obj, String method, Object parm1) {
        entry(type, obj, method, new Object[] {parm1});
    }

    public void entry(long type, Object obj, String method, Object parm1, Object parm2) {
        entry(type, obj, method, new Object[] {parm1, parm2});
    }

    public void entry(long type, Object obj, String method, Object[] parms) {
        log(type, obj, method, "ENTRY " + Arrays.deepToString(parms), null, null);
    }

    public void exit(long type, Object obj, String method) {
        log(type, obj, method, "RETURN", null, null);
    }

    public void exit(long type, Object obj, String method, Object returnValue) {
        log(type, obj, method, "RETURN {0}", new Object[] {returnValue}, null);
    }

    public void exception(long type, Object obj, String method, Exception e) {
        exception(type, obj, method, (Throwable) e);
    }

    public void exception(long type, Object obj, String method, Throwable t) {
        log(type, obj, method, "THROW " + t, null, t);
    }

    public void trace(long type, Object obj, String method, String text) {
        log(type, obj, method, text, null, null);
    }

    public void trace(long type, Object obj, String method, String text, Object parm1) {
        trace(type, obj, method, text, new Object[] {parm1});
    }

    public void trace(long type, Object obj, String method, String text, Object parm1, Object parm2) {
        trace(type, obj, method, text, new Object[] {parm1, parm2});
    }

    /** The {n} inserts of text are filled from parms when the record is formatted. */
    public void trace(long type, Object obj, String method, String text, Object[] parms) {
        log(type, obj, method, text, parms, null);
    }

    /** Dumps the bytes in hex. */
    public void trace(long type, Object obj, String method, byte[] data) {
        StringBuilder sb = new StringBuilder("DATA");
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                sb.append(i % 16 == 0 ? "\n" : " ").append(String.format("%02x", data[i] & 0xff));
            }
        }
        log(type, obj, method, sb.toString(), null, null);
    }

    private void log(long type, Object obj, String method, String text, Object[] parms, Throwable t) {
        Level level = (type & 8192L) != 0 ? Level.FINEST : (type & 4096L) != 0 ? Level.FINER : Level.FINE;
        Logger target = target(level);
        if (target != null) {
            if (t != null) {
                target.logp(level, sourceName(obj), method, text, t);
            } else {
                target.logp(level, sourceName(obj), method, text, parms);
            }
        }
    }

    private synchronized Logger target(Level level) {
        if (logger_.isLoggable(level)) {
            return logger_;
        }
        for (Logger group : groups_) {
            if (group.isLoggable(level)) {
                return group;
            }
        }
        return null;
    }

    /** A String source is a class name; any other source is reported by its class. */
    static String sourceName(Object obj) {
        if (obj == null || obj instanceof String) {
            return (String) obj;
        }
        return obj.getClass().getName();
    }
}
