/*
 * Defines an exception for ID resets that adds no fields or behaviour to its parent
 * AgentMgrServerException. Each constructor passes straight through to the matching parent
 * constructor, so message handling lives in the parent.
 */
package com.syrerio.agentmgr.resources;

import com.syrerio.agentmgr.wsdl.util.AgentMgrServerException;

public class IDResetException extends AgentMgrServerException {
  //******************
  // Class Data Members and Methods
  //******************

	private static final String  CLASSNAME = IDResetException.class.getName();
  private static final String  COPYRIGHT = "\n\nLicensed Materials - Property of Acme Example Ltd\n" +
                                           "(C)Copyright Acme Example Ltd 2004.\n" +
                                           "All Rights Reserved.\n" +
                                           "US Government Users Restricted Rights - Use, duplication \n" +
                                           "or disclosure restricted by GSA ADP Schedule Contract with Acme Example Ltd\n\n";
  
  /***********************************************************************
   * Constructor for IDResetException
   ***********************************************************************/
  public IDResetException() {
    // Uses the parent's no-argument constructor, so no message is supplied from here.
    super();
  } // public IDResetException 

  /***********************************************************************
   * Constructor for IDResetException
   ***********************************************************************/
  public IDResetException(String message) 
  {
    // The message is passed up unchanged and null is not checked here, so any null handling is
    // left to the parent.
    super(message);
  } // public IDResetException 	

} // public class IDResetException
