package com.syrerio.agentmgr.util;

/**
 * The class is used to define the known copyrights in AgentManager code.
 */
public final class Copyright 
{
  
  /** 
   * Full copyright
   */

  public static final String IBM_COPYRIGHT = 
                             "\n\n" + 
                             "Licensed Materials - Property of IBM\n" + 
                             "(C)Copyright IBM Corporation 2004.\n" + 
                             "All Rights Reserved.\n" + 
                             "US Government Users Restricted Rights - Use, duplication \n" + 
                             "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" + 
                             "\n";

  /**
   * Shorter copyright message
   */
  public static final String IBM_COPYRIGHT_SHORT = 
                             "\n\n" + 
                             "(C) Copyright IBM Corp. 2004.\n" + 
                             "\n";
  
  /**
   * Private, so code outside the class cannot construct it.
   */
  private Copyright()
  {
    // Throwing here also stops construction through reflection, which the private modifier alone
    // would not prevent.
    throw new UnsupportedOperationException("Copyright cannot be instantiated");
  }
}
