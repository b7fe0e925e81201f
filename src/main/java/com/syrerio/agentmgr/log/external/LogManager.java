package com.syrerio.agentmgr.log.external;

import com.syrerio.agentmgr.log.LogMessageLogger;
import com.syrerio.agentmgr.log.LogTraceLogger;
import com.syrerio.agentmgr.log.nls.LogResources;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The LogManager provides the ability to obtain a message and trace 
 * logger.
 */
public final class LogManager
{

    /**
     * This yields the same string as the literal. If the class cannot be found, class
     * initialization fails with NoClassDefFoundError.
     */
    private static final String CLASSNAME = classForName("com.syrerio.agentmgr.log.external.LogManager").getName();
    
    private static final String COPYRIGHT = 
    "\n\n" + 
    "Licensed Materials - Property of Acme\n" +
    "(C)Copyright Acme Corporation 2004.\n" + 
    "All Rights Reserved.\n" + 
    "US Government Users Restricted Rights - Use, duplication \n" +
    "or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    /**
     * Name of trace method - used to call method.
     */
    private static final String GETTRACELOGGER = "getTraceLogger";
    
    /**
     * Name of method - used to call method.
     */
    private static final String GETMESSAGELOGGER = "getMessageLogger";
    
    /**
     * singleton_ reference to create as singleton
     */
    private static volatile LogManager singleton_ = null;

    /**
     * trace logging variable initialized to null
     *
     */
    private ILogTraceLogger myTrcLogger_ = null;
    
    /**
     * This is the base name passed to ResourceBundle.getBundle. The constructor casts the result
     * to ListResourceBundle, so the bundle must be a ListResourceBundle subclass.
     */
    private String LOG_RESOURCE_BUNDLE = "com.syrerio.agentmgr.log.nls.LogResources";
    
    /**
     * These defaults equal the values in LogResources.contents_, so the trace output names are the
     * same whether or not the bundle loads.
     */
    private static final String DEFAULT_LOG_COMPONENT = "AgentManager Log Component";
    private static final String DEFAULT_LOG_GROUPNAME = "AgentManager Log Group";
    
    /**
     * Retrieves the manager's singleton instance.
     *
     * @return LogManager singleton instance of the log manager.
     */
    public static LogManager getLogManager()
    {
    	// The first call creates the instance. Later calls skip the synchronized
    	// allocateSingleton.
    	if( null == singleton_){
    		allocateSingleton();
    	}
    	return singleton_;
    }

    /**
     * Get trace logger used 
     * @param Component     -   Name of component   
     * @param classGroup    -   Classname of component
     * @param groupName     -   Group name of trace statements
     *
     * @return the trace logger for the given component.
     */
    public ILogTraceLogger getTraceLogger(String Component, String classGroup, String groupName)
    {
        // Log invocation
    	if (myTrcLogger_ != null && myTrcLogger_.isLogging())
		{
	        // The array is only built while tracing is on. Its order follows the parameter order:
	        // Component, classGroup, groupName.
	        Object temp[];
	        temp = new Object[3];
	
	        temp[0] = Component;
	        temp[1] = classGroup;
	        temp[2] = groupName;
	
	        myTrcLogger_.entry(CLASSNAME, GETTRACELOGGER, temp);
		}

        // Get access to the LogTraceLogger 
        ILogTraceLogger _traceLogger = new LogTraceLogger(Component, classGroup, groupName);

        // Log return
        if (myTrcLogger_ != null && myTrcLogger_.isLogging())
            myTrcLogger_.exit(CLASSNAME, GETTRACELOGGER, _traceLogger);

        // Each call constructs a new LogTraceLogger, so identical arguments still give distinct
        // instances.
        return _traceLogger;
    }
    
    /**
     * Get message logger.
     * @param Component     -   Name of component   
     * @param classGroup    -   Classname of component
     *
     * @return the message logger for the given component.
     */
    public ILogMessageLogger getMessageLogger(String Component, String classGroup)
    {
        // Log invocation
    	if (myTrcLogger_ != null && myTrcLogger_.isLogging())
		{
	        // The array is only built while tracing is on. Its order follows the parameter order:
	        // Component, classGroup.
	        Object temp[];
	        temp = new Object[2];
	
	        temp[0] = Component;
	        temp[1] = classGroup;
	
	
	        myTrcLogger_.entry(CLASSNAME, GETMESSAGELOGGER, temp);
		}

        // Get access to the LogMessageLogger
        ILogMessageLogger _messageLogger = new LogMessageLogger(Component, classGroup);

        // Log return
        if (myTrcLogger_ != null && myTrcLogger_.isLogging())
            myTrcLogger_.exit(CLASSNAME, GETMESSAGELOGGER, _messageLogger);

        // Each call constructs a new LogMessageLogger, with no caching per component.
        return _messageLogger;
    }

    // Initializes the manager's own trace logger, falling back to the
    // default component and group names when the resource bundle is missing.
    private LogManager()
    {
    	String component = null;
    	String groupName = null;
    	
    	try
		{
	        // Only MissingResourceException is caught. A bundle of any other ResourceBundle type
	        // would throw ClassCastException out of the constructor.
	        ListResourceBundle logBundle = (ListResourceBundle)ResourceBundle.getBundle(LOG_RESOURCE_BUNDLE, Locale.getDefault()); 
	        // getString throws MissingResourceException when a key is absent. If only one key is
	        // missing, both names still fall back to the defaults.
	        component = logBundle.getString(LogResources.LOG_COMPONENT);
	        groupName = logBundle.getString(LogResources.LOG_GROUPNAME);
		}
		catch(MissingResourceException mre)
		{
			component = DEFAULT_LOG_COMPONENT;
			groupName = DEFAULT_LOG_GROUPNAME;
		}

		// The manager traces itself under its own CLASSNAME as classGroup. Because this assignment
		// always runs, myTrcLogger_ is non-null once construction completes.
		myTrcLogger_ = new LogTraceLogger(component, CLASSNAME, groupName);
    }
    

    /**
     * allocateSingleton - method to create only one instance of the logmanager 
     */
    private synchronized static void allocateSingleton(){

    	// The second check inside the synchronized method means threads that both saw null in
    	// getLogManager create only one LogManager.
    	if( null == singleton_){
    		singleton_ = new LogManager();
    	}
    }
    /**
     * This wraps the checked ClassNotFoundException in an unchecked error, so the method can be
     * used in a static field initializer.
     */
    static Class classForName(String name) { 
	    try {
	      return Class.forName(name);
	    } catch (ClassNotFoundException ex) {
	      throw new NoClassDefFoundError(ex.getMessage());
	    }
	  }
}
