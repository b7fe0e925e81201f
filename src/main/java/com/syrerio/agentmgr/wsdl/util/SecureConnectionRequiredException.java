package com.syrerio.agentmgr.wsdl.util;

import com.syrerio.agentmgr.resources.AuthorizationException;

/**
 * SecureConnectionRequiredException  An Exception to handle the case where
 * a connection that requires a cryptographically secure connection is used
 * with an insecure connection.
 */
public class SecureConnectionRequiredException extends AuthorizationException
{
  /**
   * Canonical class name
   */
  private static final String CLASSNAME = SecureConnectionRequiredException.forName("com.syrerio.agentmgr.wsdl.util.SecureConnectionRequiredException").getName();

  /**
   * The Copyright
   */
  private static final String
    COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" +
                       "(C)Copyright Example Vendor 2004.\n" +
                       "All Rights Reserved.\n" +
                       "US Government Users Restricted Rights - Use, duplication \n" +
                       "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

  /**
     * Creates a new SecureConnectionRequiredException
     */
  public SecureConnectionRequiredException(
    final String theMessage)
  {
    // The message goes to AuthorizationException, so any handler for that type also catches this
    // one. RemoteResults tests for this class first to keep SECURE_CONNECTION.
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
      // A missing class surfaces as an Error during static initialization, not as a checked
      // exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
