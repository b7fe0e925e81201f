package com.syrerio.agentmgr.log.external;

//******************************************************************************
// Source File Name = ILogMessageLogger.java
//
// CLasses Included = com.syrerio.agentmgr.log.external.ILogMessageLogger
//
// Descriptive Name = ILogMessageLogger
//
// Function =
//    This class is used to publicly define the methods that a class using a
//    ILogMessageLogger should have.
//******************************************************************************

public interface ILogMessageLogger
{
   public static final String COPYRIGHT =
   "\n\n" + 
   "Licensed Materials - Property of Acme\n" +
   "(C)Copyright Acme Corporation 2004.\n" + 
   "All Rights Reserved.\n" + 
   "US Government Users Restricted Rights - Use, duplication \n" +
   "or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";


   /**
    * message - method for displaying a message to the Trace.log and/or
    * SystemOut.log based on the LogMessageLevel.
    *
    * @see package com.syrerio.agentmgr.log.LogMessageLevel
    *
    * @param logLevel LogMessageLevel value to identify the level of the log message
    *                 (output log file) [Info, Warning, Error]
    * @param source   invoking class (this)
    * @param method   invoking method
    * @param bundleName the method's convention naming for the message.property
    *              file [convention is classname localized for country]
    * @param propertyName KEY value reference into the message.property file
    */
   void message( LogMessageLevel logLevel,
                 Object          source,  
                 String          method,  
                 String          bundleName,
                 String          propertyName);
   
   /**
    * message - method for logging a formatted message to the Trace.log and/or
    * SystemOut.log based on the LogMessageLevel.
    *
    * @see package com.syrerio.agentmgr.log.LogMessageLevel
    *
    * @param logLevel LogMessageLevel value to identify the level of the log message
    *                 (output log file) [Info, Warning, Error]
    * @param source   invoking class (this)
    * @param method   invoking method
    * @param bundleName the method's convention naming for the message.property
    *              file [convention is classname localized for country]
    * @param propertyName KEY value reference into the message.property file
    * @param obj      Object containing the string to be inserted into formatted message
    *                 note: this instance replaces the first occurrence of {x} (where
    *                       x is the position in the substitution 0. - ..)
    */
   void message( LogMessageLevel logLevel,
                 Object          source,  
                 String          method,  
                 String          bundleName,
                 String          propertyName,
                 Object          obj);

   /**
    * message - method for logging a formatted message to the Trace.log and/or
    * SystemOut.log based on the LogMessageLevel.
    *
    * @see package com.syrerio.agentmgr.log.LogMessageLevel
    *
    * @param logLevel LogMessageLevel value to identify the level of the log message
    *                 (output log file) [Info, Warning, Error]
    * @param source   invoking class (this)
    * @param method   invoking method
    * @param bundleName the method's convention naming for the message.property
    *              file [convention is classname localized for country]
    * @param propertyName KEY value reference into the message.property file
    * @param obj1     Object containing the string to be inserted into formatted message
    *                 note: this instance replaces the first occurrence of {0}
    * @param obj2     Object containing a string to be inserted into formatted message
    *                 note: this instance replaces the first occurrence of {1}
    */
   void message( LogMessageLevel logLevel,
                 Object          source,  
                 String          method,  
                 String          bundleName,
                 String          propertyName,
                 Object          obj1,
                 Object          obj2);

   /**
    * message - method for logging a formatted message to the Trace.log and/or
    * SystemOut.log based on the LogMessageLevel.
    *
    * @see package com.syrerio.agentmgr.log.LogMessageLevel
    *
    * @param logLevel LogMessageLevel value to identify the level of the log message
    *                 (output log file) [Info, Warning, Error]
    * @param source   invoking class (this)
    * @param method   invoking method
    * @param bundleName the method's convention naming for the message.property
    *              file [convention is classname localized for country]
    * @param propertyName KEY value reference into the message.property file
    * @param obj[]    Object array containing the string to be inserted into formatted message
    *                 note: this instance replaces the first occurrence of {[x]} (where
    *                       x is the position in the substitution 0. - ..)
    */
   void message( LogMessageLevel logLevel,
                 Object          source,  
                 String          method,  
                 String          bundleName,
                 String          propertyName,
                 Object          obj[]);

   /**
    * exception - method to print an exception to the SystemError.log based on
    * the LogMessageLevel.
    * Trace.log are not impacted.
    *
    * @see package com.syrerio.agentmgr.log.LogMessageLevel
    *
    * @param logLevel LogMessageLevel value to identify the level of the log message
    *                 [Info, Warning, Error]
    * @param source   invoking class (this)
    * @param method   invoking method
    * @param e        Exception object to be displayed to the log
    */
   void exception( LogMessageLevel logLevel,
                   Object          source,
                   String          method,  
                   Exception       e);       
   
   /**
    * exception - method to print an exception to the SystemError.log based on
    * the LogMessageLevel.
    * Trace.log are not impacted.
    *
    * @see package com.syrerio.agentmgr.log.LogMessageLevel
    *
    * @param logLevel LogMessageLevel value to identify the level of the log message
    *                 (output log file) [Info, Warning, Error]
    * @param source   invoking class (this)
    * @param method   invoking method
    * @param t        Throwable object to be displayed to the log
    */
   void exception( LogMessageLevel logLevel,
                   Object          source,  
                   String          method,  
                   Throwable       t);       
   
   /**
    * getLocalizedMessage - method to get resourcebundle string
    *
    * @param classname the method's convention naming for the message.property
    *              file [convention is classname localized for country]
    * @param propertyName KEY value reference into the message.property file
    * @return message.prop String
    */
   String getLocalizedMessage(String classname, String propertyName);
    
    
   /**
    * getLocalizedMessage - method to get resourcebundle string
    *
    * @param classname the method's convention naming for the message.property
    *              file [convention is classname localized for country]
    * @param propertyName KEY value reference into the message.property file
    * @param obj      Object containing the string to be inserted into formatted message
    *                 note: this instance replaces the first occurrence of {x} (where
    *                       x is the position in the substitution 0. - ..)
    * @return message.prop String
    */
   String getLocalizedMessage(String classname, String propertyName, Object obj);
    
   /**
    * getLocalizedMessage - method to get resourcebundle String
    *
    * @param classname the method's convention naming for the message.property
    *              file [convention is classname localized for country]
    * @param propertyName KEY value reference into the message.property file
    * @param arg1     Object containing the string to be inserted into formatted message
    *                 note: this instance replaces the first occurrence of {0}
    * @param arg2     Object containing a string to be inserted into formatted message
    *                 note: this instance replaces the first occurrence of {1}
    * @return message.prop String
    */
   String getLocalizedMessage(String classname, String propertyName, Object arg1, Object arg2);
    
   /**
    * getLocalizedMessage - method to get resourcebundle String
    *
    * @param classname the method's convention naming for the message.property
    *              file [convention is classname localized for country]
    * @param propertyName KEY value reference into the message.property file
    * @param parms[]    Object containing the string(s) to be inserted into formatted message
    *                 note: this instance replaces the first occurrence of {[x]} (where
    *                       x is the position in the substitution 0. - ..)
    * @return message.prop String
    */
   String getLocalizedMessage(String classname, String propertyName, Object parms[]);
}
