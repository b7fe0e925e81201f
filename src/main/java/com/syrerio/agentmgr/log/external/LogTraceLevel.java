package com.syrerio.agentmgr.log.external;

//******************************************************************************
// Source File Name = LogTraceLevel.java
//
// CLasses Included = com.syrerio.agentmgr.log.external.LogTraceLevel
//
// Descriptive Name = LogLevel
//
// Function =
//      This class is used to set a class instance's trace level.  The trace
//      level is passed down to the jRAS MessageLogger.  The MessageLogger writes
//      the trace statements to the SystemOut.log.
//******************************************************************************

public final class LogTraceLevel
{
    
   /**
    * This resolves to the literal class name. A lookup failure aborts class initialization with
    * NoClassDefFoundError.
    */
   private static final String CLASSNAME = classForName("com.syrerio.agentmgr.log.external.LogTraceLevel").getName();
   private static final String COPYRIGHT = 
      "\n\n" + 
      "Licensed Materials - Property of Acme\n" +
      "(C)Copyright Acme Corporation 2004.\n" + 
      "All Rights Reserved.\n" + 
      "US Government Users Restricted Rights - Use, duplication \n" +
      "or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

   /**
    * MIN - Min trace that writes to the trace log using high level message/bytes trace points
    */
   public static final LogTraceLevel MIN  = new LogTraceLevel(2048L);

   /**
    * MID - Mid trace that writes to the trace log using average level message/bytes trace points
    */
   public static final LogTraceLevel MID  = new LogTraceLevel(4096L);

   /**
    * MAX - MAx trace that writes to the trace log using all message/bytes trace points
    */
   public static final LogTraceLevel MAX  = new LogTraceLevel(8192L);

   /**
    * level_ -  long value which defines the level of a message
    */
   private final long level_;
   
   /**
    * getJRASEvent - method to return trace level
    *
    * @return long value of traceLevel (2048|4096|8192)
    */
   public long getJRASEvent(){ return level_;}

   /**
    * toString - method to convert tracelevel to a string
    *
    * @return string versin of tracelevel
    */
   public String toString() {
      // This gives the decimal level, so MIN yields "2048" and MAX yields "8192". The values are
      // 2^11, 2^12 and 2^13, ascending from MIN to MAX.
      Long temp = new Long(level_);
      return temp.toString();
   }   
   
   /**
    * Constructor of LogTraceLevel
    *
    * @param long value setting of tracelevel
    *
    */
   private LogTraceLevel(long event)
   { level_ = event;}
    /**
     * This turns the checked ClassNotFoundException into an unchecked error so it can appear in a
     * static initializer.
     */
    static Class classForName(String name) { 
	    try {
	      return Class.forName(name);
	    } catch (ClassNotFoundException ex) {
	      throw new NoClassDefFoundError(ex.getMessage());
	    }
	  }
}
