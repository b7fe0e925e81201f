package com.syrerio.agentmgr.log;

import com.ibm.ras.RASTraceLogger;
import com.ibm.websphere.ras.Manager;
import com.syrerio.agentmgr.log.external.ILogTraceLogger;
import com.syrerio.agentmgr.log.external.LogTraceLevel;

/**
 * This class provides the trace functions.
 */
public final class LogTraceLogger implements ILogTraceLogger {
    /** This class' name */
    private static final String CLASSNAME = (LogTraceLogger.logTraceLoggerClass == null ? (LogTraceLogger.logTraceLoggerClass = classForName("com.syrerio.agentmgr.log.LogTraceLogger")) : LogTraceLogger.logTraceLoggerClass).getName();
    private static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Example Vendor\n" + "(C)Copyright Example Vendor 2004.\n" + "All Rights Reserved.\n" + "US Government Users Restricted Rights - Use, duplication \n" + "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    /** Internal trace logging interface */
    private RASTraceLogger traceLogger_ = null;

    /** Component name */
    private String component_ = null;

    /** Java Class name */
    private String className_ = null;

    /** Java Group name */
    private String groupName_ = null;

    /**
     * Creates a trace logger instance specific to the component and class that
     * expects to use it, and adds it to the given logger group.
     *
     * @param component
     * @param className
     * @param groupName
     */
    public LogTraceLogger(String component, String className, String groupName) {
        component_ = component;
        className_ = className;
        groupName_ = groupName;
        // The trace logger is created through the shared Manager and then added to groupName, so
        // it belongs to that group from construction on.
        Manager manager = Manager.getManager();
        traceLogger_ = manager.createRASTraceLogger(component, className);
        manager.addLoggerToGroup(traceLogger_, groupName);
    }

    /**
     * Check to see if tracing is currently enabled.
     *
     * @return True if currently tracing, otherwise false.
     */
    public boolean isLogging() {
        // Lets callers skip building parameter arrays when tracing is off. The trace methods here
        // do not check it themselves.
        return traceLogger_.isLogging();
    }

    /**
     * Log an entry with no parameters.
     * @param loggingClass The object generating this message.
     * @param loggingMethod The java method generating this message.
     */
    public void entry(Object loggingClass, String loggingMethod) {
        // Every entry and exit overload passes the same mask, 4096L. Keep them equal so an entry
        // and its exit are always reported under the same value.
        traceLogger_.entry(4096L, loggingClass, loggingMethod);
    }

    /**
     * Log an entry with one parameters.
     * @param loggingClass The object generating this message.
     * @param loggingMethod The java method generating this message.
     * @param parm1 Parameters for message formatter
     */
    public void entry(Object loggingClass, String loggingMethod, Object parm1) {
        traceLogger_.entry(4096L, loggingClass, loggingMethod, parm1);
    }

    /**
     * Log an entry.
     * @param loggingClass The object generating this message.
     * @param loggingMethod The java method generating this message.
     * @param parm1 Parameters for message formatter
     * @param parm2 Parameters for message formatter
     */
    public void entry(Object loggingClass, String loggingMethod, Object parm1, Object parm2) {
        traceLogger_.entry(4096L, loggingClass, loggingMethod, parm1, parm2);
    }

    /**
     * Log an entry with n parameters.
     *
     * @param loggingClass The object generating this message.
     * @param loggingMethod The java method generating this message.
     * @param parms Parameter array for message formatter.
     */
    public void entry(Object loggingClass, String loggingMethod, Object[] parms) {
        // The array is passed on unchanged, and a null parms is passed as null.
        traceLogger_.entry(4096L, loggingClass, loggingMethod, parms);
    }

    /**
     * <p>Log an exit with no parameters.
     *
     * @param loggingClass The object generating this message.
     * @param loggingMethod The java method generating this message.
     */
    public void exit(Object loggingClass, String loggingMethod) {
        // Uses the same mask as the entry calls, so an exit pairs with its entry.
        traceLogger_.exit(4096L, loggingClass, loggingMethod);
    }

    /**
     * <p>Log an exit.
     *
     * @param loggingClass The object generating this message.
     * @param loggingMethod The java method generating this message.
     * @param returnValue Value that this method returns
     */
    public void exit(Object loggingClass, String loggingMethod, Object returnValue) {
        traceLogger_.exit(4096L, loggingClass, loggingMethod, returnValue);
    }

    /**
     * <p>Log an exit.
     *
     * @param loggingClass The object generating this message.
     * @param loggingMethod The java method generating this message.
     * @param returnValue Value that this method returns
     */
    public void exit(Object loggingClass, String loggingMethod, boolean returnValue) {
        // One overload per primitive type lets callers pass a return value without wrapping it
        // themselves.
        traceLogger_.exit(4096L, loggingClass, loggingMethod, returnValue);
    }

    /**
     * <p>Log an exit.
     *
     * @param loggingClass The object generating this message.
     * @param loggingMethod The java method generating this message.
     * @param returnValue Value that this method returns
     */
    public void exit(Object loggingClass, String loggingMethod, char returnValue) {
        traceLogger_.exit(4096L, loggingClass, loggingMethod, returnValue);
    }

    /**
     * <p>Log an exit.
     *
     * @param loggingClass The object generating this message.
     * @param loggingMethod The java method generating this message.
     * @param returnValue Value that this method returns
     */
    public void exit(Object loggingClass, String loggingMethod, double returnValue) {
        traceLogger_.exit(4096L, loggingClass, loggingMethod, returnValue);
    }

    /**
     * <p>Log an exit.
     *
     * @param loggingClass The object generating this message.
     * @param loggingMethod The java method generating this message.
     * @param returnValue Value that this method returns
     */
    public void exit(Object loggingClass, String loggingMethod, float returnValue) {
        traceLogger_.exit(4096L, loggingClass, loggingMethod, returnValue);
    }

    /**
     * <p>Log an exit.
     *
     * @param loggingClass The object generating this message.
     * @param loggingMethod The java method generating this message.
     * @param returnValue Value that this method returns
     */
    public void exit(Object loggingClass, String loggingMethod, byte returnValue) {
        traceLogger_.exit(4096L, loggingClass, loggingMethod, returnValue);
    }

    /**
     * <p>Log an exit.
     *
     * @param loggingClass The object generating this message.
     * @param loggingMethod The java method generating this message.
     * @param returnValue Value that this method returns
     */
    public void exit(Object loggingClass, String loggingMethod, int returnValue) {
        traceLogger_.exit(4096L, loggingClass, loggingMethod, returnValue);
    }

    /**
     * <p>Log an exit.
     *
     * @param loggingClass The object generating this message.
     * @param loggingMethod The java method generating this message.
     * @param returnValue Value that this method returns
     */
    public void exit(Object loggingClass, String loggingMethod, long returnValue) {
        traceLogger_.exit(4096L, loggingClass, loggingMethod, returnValue);
    }

    /**
     * <p>Log an exit.
     *
     * @param loggingClass The object generating this message.
     * @param loggingMethod The java method generating this message.
     * @param returnValue Value that this method returns
     */
    public void exit(Object loggingClass, String loggingMethod, short returnValue) {
        traceLogger_.exit(4096L, loggingClass, loggingMethod, returnValue);
    }

    /**
     * <p>Log an exception.
     *
     * @param loggingClass The object generating this message.
     * @param loggingMethod The java method generating this message.
     * @param e Exception to log
     */
    public void exception(Object loggingClass, String loggingMethod, Exception e) {
        // Exceptions use 2048L, a different mask from entry and exit. Both the Exception and
        // Throwable overloads must keep using it.
        traceLogger_.exception(2048L, loggingClass, loggingMethod, e);
    }

    /**
     * <p>Log an exception.
     *
     * @param loggingClass The object generating this message.
     * @param loggingMethod The java method generating this message.
     * @param t Throwable to log
     */
    public void exception(Object loggingClass, String loggingMethod, Throwable t) {
        traceLogger_.exception(2048L, loggingClass, loggingMethod, t);
    }

    /**
    * Log a trace message.
    *
    * @param level The level for this message.
    * @param loggingClass The object generating this message.
    * @param loggingMethod The java method generating this message.
    * @param text Trace text
    *
    */
    public void trace(LogTraceLevel level, Object loggingClass, String loggingMethod, String text) {
        // LogTraceLevel maps the level to its JRAS event value. The text is passed on unchanged.
        traceLogger_.trace(level.getJRASEvent(), loggingClass, loggingMethod, text);
    }

    /**
    * Log a trace message.
    *
    * @param level The level for this message.
    * @param loggingClass The object generating this message.
    * @param loggingMethod The java method generating this message.
    * @param text Trace text
    * @param parm1 Parameter for message formatter
    *
    */
    public void trace(LogTraceLevel level, Object loggingClass, String loggingMethod, String text, Object parm1) {
        // The text and its parameter are handed over separately, with no formatting done in this
        // class.
        traceLogger_.trace(level.getJRASEvent(), loggingClass, loggingMethod, text, parm1);
    }

    /**
    * Log a trace message.
    *
    * @param level The level for this message.
    * @param loggingClass The object generating this message.
    * @param loggingMethod The java method generating this message.
    * @param text Trace text
    * @param parm1 First message parameter
    * @param parm2 Second message parameter
    *
    */
    public void trace(LogTraceLevel level, Object loggingClass, String loggingMethod, String text, Object parm1, Object parm2) {
        traceLogger_.trace(level.getJRASEvent(), loggingClass, loggingMethod, text, parm1, parm2);
    }

    /**
    * Log a trace message.
    *
    * @param level The level for this message.
    * @param loggingClass The object generating this message.
    * @param loggingMethod The java method generating this message.
    * @param text Trace text
    * @param parms Parameter array.
    *
    */
    public void trace(LogTraceLevel level, Object loggingClass, String loggingMethod, String text, Object[] parms) {
        // The parameter array is passed on unchanged, including when it is null.
        traceLogger_.trace(level.getJRASEvent(), loggingClass, loggingMethod, text, parms);
    }

    /**
    * Trace the given byte array.
    *
    * @param level The level for this message.
    * @param loggingClass The object generating this message.
    * @param loggingMethod The java method generating this message.
    * @param data
    *
    */
    public void trace(LogTraceLevel level, Object loggingClass, String loggingMethod, byte[] data) {
        // data is handed over as is, with no copy made here.
        traceLogger_.trace(level.getJRASEvent(), loggingClass, loggingMethod, data);
    }

    /**
     * Includes groupName, so two loggers for the same component and class in different groups can
     * be told apart.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(CLASSNAME)
          .append("[")
          .append(" Component=")
          .append(component_)
          .append(" ClassName=")
          .append(className_)
          .append(" groupName=")
          .append(groupName_)
          .append(" ]");
        return sb.toString();
    }

    /**
     * Declared after CLASSNAME, whose initializer reads and sets it through the qualified class
     * name. Because it has no initializer of its own, it is not reset afterwards.
     */
    static Class logTraceLoggerClass;

    /**
     * Turns ClassNotFoundException into an Error so the CLASSNAME initializer can call this
     * method.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
