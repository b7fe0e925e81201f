package com.syrerio.agentmgr.wsdl.util;

import com.syrerio.agentmgr.resources.AuthorizationException;

/**
 * UserRegistrationAbortException   This exception gets thrown when a user
 * decides to abort a registration request.
 */

public class UserRegistrationAbortException
  extends AuthorizationException
{
  /**
   * Canonical class name
   */
  private static final String CLASSNAME = UserRegistrationAbortException.forName("com.syrerio.agentmgr.wsdl.util.UserRegistrationAbortException").getName();

  /**
   * The Copyright String
   */
  private static final String
    COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" +
                       "(C)Copyright Example Vendor 2004.\n" +
                       "All Rights Reserved.\n" +
                       "US Government Users Restricted Rights - Use, duplication \n" +
                       "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

  /**
   * Creates a new UserRegistrationAbortException without a message.
   *
   */

  public UserRegistrationAbortException()
  {
    // RemoteResults always decodes with the message form, so this form is only for direct callers.
    super();
  }

  /**
   * UserRegistrationAbortException
   *
   * @param theMessage Message
   */

  public UserRegistrationAbortException(
    final String theMessage)
  {
    // Because this extends AuthorizationException, RemoteResults must test for it before its
    // parent to keep USER_REGISTRAION_ABORT.
    super(theMessage);
  }

  /**
   * Wrapper for Class.forName
   * @param className name of the class
   * @return the class
   */
  static private Class forName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      // A missing class surfaces as an Error during static initialization.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
