package com.syrerio.agentmgr.log.external;

//******************************************************************************
// Source File Name = ILogTraceLogger.java
//
// CLasses Included = com.syrerio.agentmgr.log.external.ILogTraceLogger
//
// Descriptive Name = ILogTraceLogger
//
// Function =
//      This interface should be used to provide trace and debug
//      capability to the agent manager.
//******************************************************************************

public interface ILogTraceLogger
{
    public static final String COPYRIGHT =
    "\n\n" + 
    "Licensed Materials - Property of Acme\n" +
    "(C)Copyright Acme Corporation 2004.\n" + 
    "All Rights Reserved.\n" + 
    "US Government Users Restricted Rights - Use, duplication \n" +
    "or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";


    /**
    * isLogging - method to determine if the underlying trace provider can
    *             provide log messages.
    *
    * @see package com.syrerio.agentmgr.log.LogTraceLevel
    *
    * @return boolean to indicate if SystemOut is turned on
    */
    public boolean isLogging();


    /**
    * entry - method for logging the enter of an instance method
    *         to the SystemOut.log
    *
    * @param source  invoking class 
    * @param method  invoking method
    */  
    public void entry(
                      Object source,  
                      String method);

    /**
    * entry - method for logging the enter of an instance method
    *         to the SystemOut.log
    *
    * @param source  invoking class 
    * @param method  invoking method
    * @param arg0    first parameter
    */  
    public void entry(Object source,  
                      String method, 
                      Object arg0);


    /**
    * entry - method for logging the enter of an instance method
    *         to the SystemOut.log
    *
    * @param source  invoking class 
    * @param method  invoking method
    * @param arg0    first parameter
    * @param arg1    second parameter
    */  
    public void entry(Object source,  
                      String method, 
                      Object arg0,
                      Object arg1);

    /**
    * entry - method for logging the enter of an instance method
    *         to the SystemOut.log
    *
    * @param source  invoking class 
    * @param method  invoking method
    * @param arg[]    array of arguments
    */  
    public void entry(
                      Object   source,  
                      String   method, 
                      Object[] arg);


    /**
    * exit - method for logging a the return void method
    *        to the SystemOut.log
    *
    * this method is used for void return
    *
    * @param source   invoking class 
    * @param method   invoking method
    */
    public void exit(
                     Object source, 
                     String method);

    /**
    * exit - method for logging a return object method
    *        to the SystemOut.log
    *
    * this method is used for Object type returns
    *
    * @param source   invoking class 
    * @param method   invoking method
    * @param Object   object to be logged
    */  
    public void exit(Object source,  
                     String method, 
                     Object Object);

    /**
    * exit - method for logging a return boolean method
    *        to the SystemOut.log
    *
    * this method is used for boolean type returns
    *
    * @param source   invoking class 
    * @param method   invoking method
    * @param value    boolean that is logged
    */  
    public void exit(Object  source,  
                     String  method, 
                     boolean value);

    /**
    * exit - method for logging a return char method
    *        to the SystemOut.log
    *
    * this method is used for char type returns
    *
    * @param source   invoking class 
    * @param method   invoking method
    * @param value    char that is logged
    */  
    public void exit(Object  source,  
                     String  method, 
                     char    value);

    /**
    * exit - method for logging a return double method
    *        to the SystemOut.log
    *
    * this method is used for double type returns
    *
    * @param source   invoking class 
    * @param method   invoking method
    * @param value    double that is logged
    */    
    public void exit(Object  source,  
                     String  method, 
                     double  value);

    /**
    * exit - method for logging a return float method
    *        to the SystemOut.log
    *
    * this method is used for float type returns
    *
    * @param source   invoking class 
    * @param method   invoking method
    * @param value    float that is logged
    */    
    public void exit(Object  source,
                     String  method, 
                     float   value);

    /**
    * exit - method for logging a return byte method
    *        to the SystemOut.log
    *
    * this method is used for byte type returns
    *
    * @param source   invoking class 
    * @param method   invoking method
    * @param value    byte that is logged
    */    
    public void exit(Object source,
                     String method, 
                     byte   value);

    /**
    * exit - method for logging a return int method
    *        to the SystemOut.log
    *
    * this method is used for int type returns
    *
    * @param source   invoking class 
    * @param method   invoking method
    * @param value    int that is logged
    */    
    public void exit(Object  source,
                     String  method, 
                     int     value);

    /**
    * exit - method for logging a return long method
    *        to the SystemOut.log
    *
    * this method is used for long type returns
    *
    * @param source   invoking class 
    * @param method   invoking method
    * @param value    long that is logged
    */    
    public void exit(Object source,
                     String method, 
                     long   value);


    /**
    * exit - method for logging a return short method
    *        to the SystemOut.log
    *
    * this method is used for short type returns
    *
    * @param source   invoking class 
    * @param method   invoking method
    * @param value    short that is logged
    */    
    public void exit(Object source,
                     String method, 
                     short  value);


    /**
    * exception - method for logging an exception
    *             to the SystemOut.log
    *
    * @param source   invoking class 
    * @param method   invoking method
    * @param e        exception that occured
    */
    public void exception( Object    source,
                           String    method, 
                           Exception e);

    /**
    * exception - method for logging an error
    *             to the SystemOut.log
    *
    * @param source   invoking class 
    * @param method   invoking method
    * @param t        error that occured
    */
    public void exception( Object    source,
                           String    method, 
                           Throwable t);


    /**
    * trace - method for logging a string message
    *         to the SystemOut.log
    *
    * @param level     LogTraceLevel to dictate level of trace
    * @param source    invoking class 
    * @param method    invoking method
    * @param s         the string to be logged
    */
    public void trace( LogTraceLevel level,
                       Object        source, 
                       String        method,
                       String        s);

    /**
    * trace - method for logging a formatted message
    *         to the SystemOut.log
    *
    * @param level     LogTraceLevel to dictate level of trace
    * @param source    invoking class 
    * @param method    invoking method
    * @param s         the string to be logged
    * @param arg1      the object to be formatted into the string
    *                  note: replaces first occurrence of {0}
    */
    public void trace( LogTraceLevel level,
                       Object        source, 
                       String        method,
                       String        s,
                       Object        arg1);

    /**
    * trace - method for logging a formatted message
    *         to the SystemOut.log
    *
    * @param level     LogTraceLevel to dictate level of trace
    * @param source    invoking class 
    * @param method    invoking method
    * @param s         the string to be logged
    * @param arg1      the object to be formatted into the string
    *                  note: replaces first occurrence of {0}
    * @param arg2      the object to be formatted into the string
    *                  note: replaces first occurrence of {1}
    */
    public void trace( LogTraceLevel level,
                       Object        source, 
                       String        method,
                       String        s,
                       Object        arg1,
                       Object        arg2);

    /**
    * trace - method for logging a formatted message
    *         to the SystemOut.log
    *
    * @param level     LogTraceLevel to dictate level of trace
    * @param source    invoking class 
    * @param method    invoking method
    * @param s         the string to be logged
    * @param arg[]     array of objects to be formatted into the string
    *                  note: replaces first occurrence of {[x]} (where x -> 0..)
    */
    public void trace ( LogTraceLevel level,
                        Object        source, 
                        String        method,
                        String        s,
                        Object        arg[]);

    /**
    * trace - method for logging a byte buffer
    *         to the SystemOut.log
    *
    * @param level     LogTraceLevel to dictate level of trace
    * @param source    invoking class 
    * @param method    invoking method
    * @param arg[]     byte array to be written to log file
    */
    public void trace( LogTraceLevel level,
                       Object        source, 
                       String        method,
                       byte[]        arg);

}
