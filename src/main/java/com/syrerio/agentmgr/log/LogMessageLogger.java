package com.syrerio.agentmgr.log;

import com.ibm.ras.RASMessageLogger;
import com.ibm.websphere.ras.Manager;
import com.syrerio.agentmgr.log.external.ILogMessageLogger;
import com.syrerio.agentmgr.log.external.LogMessageLevel;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class provides the message formatting and routing functions.
 * <p>
 * Messages are looked up by key in a <code>ListResourceBundle</code> and
 * formatted with the {@link IntlMessageFormat} class before they are logged.
 *
 * @see IntlMessageFormat
 */
public class LogMessageLogger implements ILogMessageLogger {
    /** This class' name */
    private static final String CLASSNAME = (LogMessageLogger.logMessageLoggerClass == null ? (LogMessageLogger.logMessageLoggerClass = classForName("com.syrerio.agentmgr.log.LogMessageLogger")) : LogMessageLogger.logMessageLoggerClass).getName();
    private static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Example Vendor\n" + "(C)Copyright Example Vendor 2004.\n" + "All Rights Reserved.\n" + "US Government Users Restricted Rights - Use, duplication \n" + "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    /**
     * Method name reported when a missing bundle or key is logged under this class's name.
     */
    private static final String MESSAGE = "message";

    /** Internal logging interface */
    private RASMessageLogger messageLogger_ = null;

    /** Component name */
    private String component_ = null;

    /** Java Class name */
    private String className_ = null;

    /* Default resource bundle to use for automated framework messages */
    private static final String LOG_BUNDLE = "com.syrerio.agentmgr.log.nls.LogMessages";

    /**
     * Creates a message logger instance specific to the component and class that
     * expects to use it.
     * @param component
     * @param className
     */
    public LogMessageLogger(String component, String className) {
        component_ = component;
        className_ = className;
        // One RASMessageLogger is created per instance, keyed by component and className, through
        // the shared Manager.
        Manager manager = Manager.getManager();
        messageLogger_ = manager.createRASMessageLogger(component, className);
    }

    /**
     * Log a simple message.  This message does not have parameters or an exception.
     *
     * @param level The level for this message.
     * @param loggingClass The object generating this message.
     * @param loggingMethod The java method generating this message.
     * @param key Message key in bundle to use as this message's key
     * @param bundle Resource bundle to use for looking the message up.
     *
     * @see LogMessageLevel
     */
    public void message(LogMessageLevel level, Object loggingClass, String loggingMethod, String bundle, String key) {
        // A null parameter array means the bundle text is logged as is, without passing through
        // IntlMessageFormat.
        message(level, loggingClass, loggingMethod, bundle, key, (Object[])null);
    }

    /**
     * Log a message.
     *
     * @param level The level for this message.
     * @param loggingClass The object generating this message.
     * @param loggingMethod The java method generating this message.
     * @param key Message key in bundle to use as this message's key
     * @param bundle Resource bundle to use for looking the message up.
     * @param parm1 Message parameter for message formatter
     *
     * @see LogMessageLevel
     */
    public void message(LogMessageLevel level, Object loggingClass, String loggingMethod, String bundle, String key, Object parm1) {
        // parm1 is wrapped even when it is null, so formatting still runs and the null prints as
        // "null".
        message(level, loggingClass, loggingMethod, bundle, key, new Object[]{parm1});
    }

    /**
     * Log a message.

     * @param level The level for this message.
     * @param loggingClass The object generating this message.
     * @param loggingMethod The java method generating this message.
     * @param key Message key in bundle to use as this message's key
     * @param bundle Resource bundle to use for looking the message up.
     * @param parm1 First message parameter for message formatter
     * @param parm2 Second message parameter for message formatter
     *
     *@see LogMessageLevel
     */
    public void message(LogMessageLevel level, Object loggingClass, String loggingMethod, String bundle, String key, Object parm1, Object parm2) {
        message(level, loggingClass, loggingMethod, bundle, key, new Object[]{parm1, parm2});
    }

    /**
     * Log a message.

     * @param level The level for this message.
     * @param loggingClass The object generating this message.
     * @param loggingMethod The java method generating this message.
     * @param key Message key in bundle to use as this message's key
     * @param bundle Resource bundle to use for looking the message up.
     * @param parms An array of message parameters.
     *
     *@see LogMessageLevel
     */
    public void message(LogMessageLevel level, Object loggingClass, String loggingMethod, String bundle, String key, Object[] parms) {
        String msgToLog = null;

        try {
            // The bundle must resolve to a ListResourceBundle. A properties-file bundle fails the
            // cast with ClassCastException, which is not caught here. The default locale is read
            // again on every call.
            ListResourceBundle msgBundle = (ListResourceBundle) ResourceBundle.getBundle(bundle, Locale.getDefault());
            String logMessage = msgBundle.getString(key);
            // The text is parsed only when there are parameters. With null parms, "{0}" and
            // doubled quotes reach the log unchanged.
            if (parms != null) {
                msgToLog = IntlMessageFormat.format(logMessage, parms);
            } else {
                msgToLog = logMessage;
            }
            messageLogger_.textMessage(level.getJRASEvent(), loggingClass, loggingMethod, msgToLog);
        } catch (MissingResourceException mre) {
            ListResourceBundle logBundle = (ListResourceBundle) ResourceBundle.getBundle(LOG_BUNDLE, Locale.getDefault());
            String logMsg = logBundle.getString("MISSING_RESOURCE");
            Object[] logParms = {key, bundle};
            msgToLog = IntlMessageFormat.format(logMsg, logParms);
            messageLogger_.textMessage(LogMessageLevel.ERROR.getJRASEvent(), CLASSNAME, MESSAGE, msgToLog);
        }
    }

    /**
     * Log a exception.

     * @param level The level for this message.
     * @param loggingClass The object generating this message.
     * @param loggingMethod The java method generating this message.
     * @param e Exception to log.
     *
     *@see LogMessageLevel
     */
    public void exception(LogMessageLevel level, Object loggingClass, String loggingMethod, Exception e) {
        messageLogger_.exception(level.getJRASEvent(), loggingClass, loggingMethod, e);
    }

    /**
     * Log a exception.

     * @param level The level for this message.
     * @param loggingClass The object generating this message.
     * @param loggingMethod The java method generating this message.
     * @param t Throwable to log.
     *
     *@see LogMessageLevel
     */
    public void exception(LogMessageLevel level, Object loggingClass, String loggingMethod, Throwable t) {
        messageLogger_.exception(level.getJRASEvent(), loggingClass, loggingMethod, t);
     }

    /**
     * Retrieves a localized message.
     *
     * @param key Message key in bundle to use as this message's key
     * @param bundle Resource bundle to use for looking the message up.
     * @return localized message
     *
     * @see IntlMessageFormat
     */
    public String getLocalizedMessage(String bundle, String key) {
        // Returns the raw bundle text without formatting.
        return getLocalizedMessage(bundle, key, (Object[])null);
   }

    /**
     * Retrieves a localized message.
     *
     * @param key Message key in bundle to use as this message's key
     * @param bundle Resource bundle to use for looking the message up.
     * @param parm1 parameter that is set in the string based on the "{0}" construct in the
     * PatternString string.
     *
     * @return localized message
     * @see IntlMessageFormat
     */
    public String getLocalizedMessage(String bundle, String key,  Object parm1) {
        return getLocalizedMessage(bundle, key, new Object[]{parm1});
    }

    /**
     * Retrieves a localized message.
     *
     * @param key Message key in bundle to use as this message's key
     * @param bundle Resource bundle to use for looking the message up.
     * @param parm1 parameter that is set in the string based on the "{0}" construct in the
     * PatternString string.
     * @param parm2 parameter that is set in the string based on the "{1}" construct in the
     * PatternString string.
     *
     * @return localized message
     * @see IntlMessageFormat
     */
    public String getLocalizedMessage(String bundle, String key, Object parm1, Object parm2) {
        return getLocalizedMessage(bundle, key, new Object[]{parm1, parm2});
    }

    /**
     * Retrieves a localized message.
     *
     * @param key Message key in bundle to use as this message's key
     * @param bundle Resource bundle to use for looking the message up.
     * @param parms parameter list set in the string based on the "{0}".."{n}" constructs in the
     * PatternString string.
     *
     * @return localized message, or null if the message could not be found
     * @see IntlMessageFormat
     */
    public String getLocalizedMessage(String bundle, String key, Object[] parms) {
        String localizedMessage = null;
        try {
            // The same ListResourceBundle requirement applies as in message.
            ListResourceBundle msgBundle = (ListResourceBundle) ResourceBundle.getBundle(bundle, Locale.getDefault());
            String logMessage = msgBundle.getString(key);
            if (parms != null) {
                localizedMessage = IntlMessageFormat.format(logMessage, parms);
            } else {
                localizedMessage = logMessage;
            }
        } catch (MissingResourceException mre) {
            // On a missing bundle or key, the problem is logged at ERROR and null is returned, so
            // callers must handle a null result.
            String msgToLog = null;
            ListResourceBundle logBundle = (ListResourceBundle) ResourceBundle.getBundle(LOG_BUNDLE, Locale.getDefault());
            String logMsg = logBundle.getString("MISSING_RESOURCE");
            Object[] logParms = {key, bundle};
            msgToLog = IntlMessageFormat.format(logMsg, logParms);
            messageLogger_.textMessage(LogMessageLevel.ERROR.getJRASEvent(), CLASSNAME, MESSAGE, msgToLog);
        }
        return localizedMessage;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(CLASSNAME)
          .append("[")
          .append(" Component=")
          .append(component_)
          .append(" ClassName=")
          .append(className_)
          .append(" ]");
        return sb.toString();
    }

    /**
     * Declared after CLASSNAME, whose initializer reads and sets it through the qualified class
     * name. Because it has no initializer of its own, it is not reset afterwards.
     */
    static Class logMessageLoggerClass;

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
