package com.syrerio.agentmgr.log.external;

//******************************************************************************
// Source File Name = LogMessageLevel.java
//
// CLasses Included = com.syrerio.agentmgr.log.external.LogMessageLevel
//
// Descriptive Name = LogLevel
//
// Function =
//      This class is used to set a class instance's message level.  The message
//      level is passed down to the jRAS MessageLogger.  The MessageLogger writes
//      the type of message to different destinations in SystemOut.log and SystemError.log.
//      This value determines the level ( [I, W, E] ) used to log the message.
//******************************************************************************

public final class LogMessageLevel
{
    
   /**
    * This resolves to the literal class name. A lookup failure aborts class initialization with
    * NoClassDefFoundError.
    */
   private static final String CLASSNAME = classForName("com.syrerio.agentmgr.log.external.LogMessageLevel").getName();
    
   /**
    * This is private and not read anywhere in the class.
    */
   private static final String COPYRIGHT = 
      "\n\n" + 
      "Licensed Materials - Property of Acme\n" +
      "(C)Copyright Acme Corporation 2004.\n" + 
      "All Rights Reserved.\n" + 
      "US Government Users Restricted Rights - Use, duplication \n" +
      "or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";   

   /**
    * INFO -  LogMessageLevel for Info Messages (trivial messages)
    */
   public static final LogMessageLevel INFO    = new LogMessageLevel(1L);

   /**
    * WARNING -  LogMessageLevel for Warning Messages (unexpected messages)
    */
   public static final LogMessageLevel WARNING = new LogMessageLevel(2L);

   /**
    * ERROR -  LogMessageLevel for Error Messages (impact function of program)
    */
   public static final LogMessageLevel ERROR   = new LogMessageLevel(4L);

   /**
    * level_ -  long value which defines the level of a message
    */
   private long level_;
   
   /**
    * getJRASEvent - method to return message level
    *
    * @return long value of messagelevel (1|2|4)
    */
   public long getJRASEvent(){ return level_;}


   /**
    * toString - method to convert messagelevel to a string
    *
    * @return string versin of messagelevel
    */
   public String toString() {
      // This gives the decimal level, so WARNING.toString() returns "2" and ERROR returns "4".
      Long temp = new Long(level_);
      return temp.toString();
   }   

   /**
    * Constructor of LogMessageLevel
    *
    * @param long value setting of messagelevel
    *
    */
   private LogMessageLevel(long event)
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
