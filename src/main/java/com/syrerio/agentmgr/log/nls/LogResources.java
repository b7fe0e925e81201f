package com.syrerio.agentmgr.log.nls;

import java.util.ListResourceBundle;

//******************************************************************************
// Source File Name = LogResources.java
//
// CLasses Included = com.syrerio.agentmgr.log.nls.LogResources
//
// Descriptive Name = Log MessageBundle
//
// Function = ResourceBundle
//******************************************************************************

/**
 * This class sets up the ResourceBundle holding the default log component
 * and group names.
 */
public final class LogResources extends ListResourceBundle
{
    /**
     * This resolves to the literal class name. A lookup failure aborts class initialization with
     * NoClassDefFoundError.
     */
    private static final String CLASSNAME = classForName("com.syrerio.agentmgr.log.nls.LogResources").getName();
    
   private static final String COPYRIGHT = 
      "\n\n" + 
      "Licensed Materials - Property of Acme\n" +
      "(C)Copyright Acme Corporation 2004.\n" + 
      "All Rights Reserved.\n" + 
      "US Government Users Restricted Rights - Use, duplication \n" +
      "or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
   
   /**
    * LOG_COMPONENT - used to identify the component of the agent manager
    */
   public static final String LOG_COMPONENT 
      = "LOG_COMPONENT";

   /**
    * LOG_GROUPNAME - used to categorize a collection of strings related to a specific action
    */
   public static final String LOG_GROUPNAME 
      = "LOG_GROUPNAME";
   
   /**
    *    contents_ - used to hold resource bundle reference name and values
    */
   private static final Object[][] contents_ = 
   {
      { LOG_COMPONENT, "AgentManager Log Component" },
      { LOG_GROUPNAME, "AgentManager Log Group" }
   };
   
   /**
    * getContents - used to retrieve contents of class
    *
    * @return Object[][] contents_
    */
   public Object[][] getContents()
   {
      // This returns the shared static array, not a copy. LogManager reads LOG_COMPONENT and
      // LOG_GROUPNAME from it, so renaming either key sends LogManager to its defaults.
      return contents_;
   }
    /**
     * This turns the checked ClassNotFoundException into an unchecked error so CLASSNAME can be
     * set in a static initializer.
     */
    static Class classForName(String name) { 
	    try {
	      return Class.forName(name);
	    } catch (ClassNotFoundException ex) {
	      throw new NoClassDefFoundError(ex.getMessage());
	    }
	  }
}
