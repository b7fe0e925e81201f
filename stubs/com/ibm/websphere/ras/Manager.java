/*
 * Stand-in for the app-server RAS manager of the outside RAS logging library, which no registry
 * serves. Only the members that com.syrerio.agentmgr.log calls are here. The loggers it hands out
 * write to java.util.logging.
 */
package com.ibm.websphere.ras;

import com.ibm.ras.RASMessageLogger;
import com.ibm.ras.RASTraceLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * The process-wide manager: one message logger and one trace logger per (component, name), and
 * the named trace groups the trace loggers belong to.
 */
public class Manager {

    private static final Manager manager_ = new Manager();

    private final Map<String, RASMessageLogger> messageLoggers_ = new HashMap<String, RASMessageLogger>();
    private final Map<String, RASTraceLogger> traceLoggers_ = new HashMap<String, RASTraceLogger>();

    private Manager() {
    }

    public static Manager getManager() {
        return manager_;
    }

    public synchronized RASMessageLogger createRASMessageLogger(String component, String name) {
        String key = component + "/" + name;
        RASMessageLogger logger = messageLoggers_.get(key);
        if (logger == null) {
            logger = new RASMessageLogger(name);
            messageLoggers_.put(key, logger);
        }
        return logger;
    }

    public synchronized RASTraceLogger createRASTraceLogger(String component, String name) {
        String key = component + "/" + name;
        RASTraceLogger logger = traceLoggers_.get(key);
        if (logger == null) {
            logger = new RASTraceLogger(name);
            traceLoggers_.put(key, logger);
        }
        return logger;
    }

    /**
     * Puts the logger into the named group. A group is the java.util.logging logger of that name:
     * giving it a trace level switches tracing on for all of its members.
     */
    public synchronized void addLoggerToGroup(RASTraceLogger logger, String groupName) {
        logger.addGroup(java.util.logging.Logger.getLogger(groupName));
    }
}
