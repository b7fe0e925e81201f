package com.syrerio.agentmgr.log.nls;

import java.util.ListResourceBundle;

//******************************************************************************
// Source File Name = LogMessages.java
//
// CLasses Included = com.syrerio.agentmgr.log.nls.LogMessages
//
// Descriptive Name = Log Messages
//
// Function = 
//    This class is used as a fail safe default message bundle for logging errors
//******************************************************************************

/**
 * This class sets up the default NLS messages used for reporting errors to the user.<p>
 *
 */
public class LogMessages extends ListResourceBundle
{
   /**
    * Copyright notice
    */
   public static final String COPYRIGHT = "Licensed Materials - Property of Acme Tivoli Common Agent Manager CTGEM (C) Copyright Acme Corp. 2003, 2004. " +
                                        "All Rights Reserved US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

   /**
    * CLASS_NAME - useed for Entry and Exit points
    */
   public static final String CLASS_NAME =
      "com.syrerio.agentmgr.log.nls.LogMessages";

   /**
    * The key's value equals its name. Its template takes two substitutions, {0} for the missing
    * message key and {1} for the bundle name.
    */
   public static final String MISSING_RESOURCE =
      "MISSING_RESOURCE";
   
   /**
    * getContents - method used to retrieve contents of messages bundle
    *
    * @return Object [][]
    */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * This is one static array shared by all instances. getContents returns it directly, without
     * copying.
     */
    private static final Object[][] contents = {
        {MISSING_RESOURCE, "CTGEM2000E The agent manager cannot find the requested message.\n" +
                           "The message key is {0}.\n" +
                           "The message bundle is {1}."}
    };
}
