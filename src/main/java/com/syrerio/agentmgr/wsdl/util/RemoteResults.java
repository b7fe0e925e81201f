package com.syrerio.agentmgr.wsdl.util;

import com.syrerio.agentmgr.resources.AgentManagerException;
import com.syrerio.agentmgr.resources.AgentMgrDBException;
import com.syrerio.agentmgr.resources.AuthorizationException;
import com.syrerio.agentmgr.resources.CallInvocationException;
import com.syrerio.agentmgr.resources.CertManagementException;
import com.syrerio.agentmgr.resources.CertificateFailureException;
import com.syrerio.agentmgr.resources.ClientAuthenticationException;
import com.syrerio.agentmgr.resources.DuplicateRegistrationException;
import com.syrerio.agentmgr.resources.IDResetException;
import com.syrerio.agentmgr.resources.RegistrationAuthorizationFailure;
import com.syrerio.agentmgr.resources.RevokedCertificateException;

import java.io.Serializable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * RemoteResults   This is a helper class that is used to communicate important
 * information about the result of a remotely routed method. Special treatment
 * for AgentManagerException subclasses will be used so that when they are
 * routed in, they will be properly recreated. The other exceptions will be
 * created as generic AgentManagerExceptions.
 */
public class RemoteResults implements Serializable
{
  /**
   * Canonical class name
   */
  private static final String CLASSNAME = RemoteResults.forName("com.syrerio.agentmgr.wsdl.util.RemoteResults").getName();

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
   * The resultCode code for the operation. Any resultCode code besides SUCCESS
   * is an error.
   */
  private int resultCode;

  /**
   * A fault message. It is set when an error is encoded.
   */
  private String faultMessage;

  /**
   * A fault code indicating that everything is ok.
   */
  public static final int SUCCESS = 1;

  /**
   * Indicates some unknown failure.
   */
  public static final int UNKNOWN_FAILURE = -1;

  /**
   * Indicates that some sort of error occurred on the server.
   */
  public static final int SERVER_EXCEPTION = -2;

  /**
   * Reflects an AuthenticationRequiredException
   */
  public static final int AUTHENTICATION_REQUIRED = -3;

  /**
   * Reflects an AuthorizationException
   */
  public static final int AUTHORIZATION_FAILURE = -4;

  /**
   * Reflects a call invocation or missing method problem.
   */
  public static final int CALL_INVOCATION = -5;

  /**
   * Reflects a certificate management problem.
   */
  public static final int CERT_MANAGEMENT = -6;

  /**
   * Reflects a certificate creation or revokation problem
   */
  public static final int CERTIFICATE_FAILURE = -7;

  /**
   * Reflects a client authentication problem.
   */
  public static final int CLIENT_AUTHENTICATION = -8;

  /**
   * Reflects a communication error.
   */
  public static final int COMM_FAILURE = -9;

  /**
   * Reflects a database error.
   */
  public static final int DB_ERROR = -10;

  /**
   * Reflects a duplicate registration.
   */
  public static final int DUPLICATE_REGISTRATION = -11;

  /**
   * Reflects an endpoint ID reset.
   */
  public static final int ID_RESET = -12;

  /**
   * Reflects a registration authorization failure
   */
  public static final int REGISTRATION_AUTHORIZATION = -13;

  /**
   * Reflects a "port not found" type error.
   */
  public static final int PORT_NOT_FOUND = -14;

  /**
   * Reflects a case where a secure connection is required but not used.
   */
  public static final int SECURE_CONNECTION = -15;

  /**
   * Reflects that the credentials have been revoked
   */
  public static final int REVOKED_CERTIFICATE = -16;

  /**
   * Reflects that the user or machine is locked out, i.e. too many
   * bad login attempts
   */
  public static final int ID_LOCKOUT = -17;

  /**
   * Reflects an abort initiated by a user
   */
  public static final int USER_REGISTRAION_ABORT = -18;

  /**
   * Just a plain AgentManagerException
   */
  public static final int GENERAL_FAILURE = -100;

  /**
   * Creates a new RemoteResults & sets the default values
   */

  public RemoteResults()
  {
    // A new instance reports success and has a null fault message until one is set or encoded.
    this(RemoteResults.SUCCESS);
  }

  /**
   * Creates a new RemoteResults with a specific resultCode.
   *
   * @param resultCode an int result code
   */

  public RemoteResults(
    final int resultCode)
  {
    // Any int is accepted here; a code with no case in formatException decodes to the
    // "Unrecognized result code" exception.
    super();
    this.resultCode = resultCode;
  }

  /**
   * Gets the fault message.
   *
   * @return the fault message if there is one
   */

  public String getFaultMessage()
  {
    return this.faultMessage;
  }

  /**
   * Gets the result resultCode code int
   *
   * @return an int specifying that everything worked or some error
   */

  public int getResultCode()
  {
    return this.resultCode;
  }

  /**
   * Sets the fault message.
   *
   * @param value the value to set the fault message to.
   */

  public void setFaultMessage(
    final String value)
  {
    this.faultMessage = value;
  }

  /**
   * Sets the result code
   *
   * @param value the value to set the result code.
   */

  public void setResultCode(
    final int value)
  {
    this.resultCode = value;
  }

  /**
   * Encodes this instance from an Exception that was thrown on the other side
   * of the connection.
   *
   * @param e The exception that was thrown.
   */

  public void encodeException(
    Exception e)
  {
    // The message is taken first and may be null; only the fallback branch below replaces it.
    this.faultMessage = e.getMessage();

    // The first matching test wins, so every subclass must be tested before its superclass.
    // SecureConnectionRequiredException and UserRegistrationAbortException extend
    // AuthorizationException, so moving them below its test would encode them as
    // AUTHORIZATION_FAILURE.
    if (e instanceof CertManagementException)
    {
      this.resultCode = RemoteResults.CERT_MANAGEMENT;
    }
    else if (e instanceof CallInvocationException)
    {
      this.resultCode = RemoteResults.CALL_INVOCATION;
    }
    else if (e instanceof PortNotFoundException)
    {
      this.resultCode = RemoteResults.PORT_NOT_FOUND;
    }
    else if (e instanceof AgentMgrCommException)
    {
      this.resultCode = RemoteResults.COMM_FAILURE;
    }
    else if (e instanceof AgentMgrDBException)
    {
      this.resultCode = RemoteResults.DB_ERROR;
    }
    else if (e instanceof AuthenticationRequiredException)
    {
      this.resultCode = RemoteResults.AUTHENTICATION_REQUIRED;
    }
    else if (e instanceof UserRegistrationAbortException)
    {
      // This must stay above the AuthorizationException test, because this class extends it.
      this.resultCode = RemoteResults.USER_REGISTRAION_ABORT;
    }
    else if (e instanceof ClientAuthenticationException)
    {
      this.resultCode = RemoteResults.CLIENT_AUTHENTICATION;
    }
    else if (e instanceof DuplicateRegistrationException)
    {
      this.resultCode = RemoteResults.DUPLICATE_REGISTRATION;
    }
    else if (e instanceof IDLockoutException)
    {
      this.resultCode = RemoteResults.ID_LOCKOUT;
    }
    else if (e instanceof RegistrationAuthorizationFailure)
    {
      this.resultCode = RemoteResults.REGISTRATION_AUTHORIZATION;
    }
    else if (e instanceof RevokedCertificateException)
    {
      this.resultCode = RemoteResults.REVOKED_CERTIFICATE;
    }
    else if (e instanceof SecureConnectionRequiredException)
    {
      // This must stay above the AuthorizationException test, because this class extends it.
      this.resultCode = RemoteResults.SECURE_CONNECTION;
    }
    else if (e instanceof CertificateFailureException)
    {
      this.resultCode = RemoteResults.CERTIFICATE_FAILURE;
    }
    else if (e instanceof AuthorizationException)
    {
      this.resultCode = RemoteResults.AUTHORIZATION_FAILURE;
    }
    else if (e instanceof IDResetException)
    {
      this.resultCode = RemoteResults.ID_RESET;
    }
    else if (e instanceof AgentMgrServerException)
    {
      this.resultCode = RemoteResults.SERVER_EXCEPTION;
    }
    else if (e instanceof AgentManagerException) // this comes last since it's superclass of other things
    {
      this.resultCode = RemoteResults.GENERAL_FAILURE;
    }
    else
    {
      // Only the message and code cross the connection, so the stack trace is printed here or not
      // at all. The class goes into the message, e.g. "Exception: class
      // java.lang.NullPointerException\nnull".
      e.printStackTrace(System.err);
      this.faultMessage = "Exception: " + e.getClass() + "\n" + e.getMessage();
      this.resultCode = RemoteResults.UNKNOWN_FAILURE;
    }
  }

  /**
   * Formats the RemoteResults into an appropriate AgentManagerException. This
   * can be used to generate the correct exception for the unwrapped message
   * on the client side. The message of the new exception is the localized
   * AGENTMGR_MESSAGE_TAG text followed by the faultMessage text.
   * @throws AgentManagerException  An appropriate AgentManagerException
   */

  public void formatException()
    throws AgentManagerException
  {
    // The bundle name goes through forName, so a class of that name must load, or
    // NoClassDefFoundError is thrown before the lookup. The tag comes from the default locale of
    // the JVM that runs this method, and a missing key throws MissingResourceException.
    final ResourceBundle resources = ResourceBundle.getBundle(RemoteResults.forName("com.syrerio.agentmgr.wsdl.nls.WSDLMessages").getName(), Locale.getDefault());
    final String AGNT_MGR_TAG = resources.getString("AGENTMGR_MESSAGE_TAG");
    // A null fault message is concatenated as the text "null" after the tag.
    final String agtMgrFaultMessage = AGNT_MGR_TAG + this.faultMessage;
    switch (resultCode)
    {
      // SUCCESS is the only code that returns normally; every other code throws.
      case SUCCESS:
      {
        break;
      }

      case CERT_MANAGEMENT:
      {
        // Some codes come back wrapped in AgentMgrServerException rather than as their own type,
        // so callers must unwrap to see a CertManagementException, CallInvocationException,
        // AgentMgrCommException or PortNotFoundException.
        throw new AgentMgrServerException(new CertManagementException(agtMgrFaultMessage));
      }

      case CALL_INVOCATION:
      {
        throw new AgentMgrServerException(new CallInvocationException(agtMgrFaultMessage));
      }

      case AUTHENTICATION_REQUIRED:
      {
        throw new AuthenticationRequiredException(agtMgrFaultMessage);
      }

      case USER_REGISTRAION_ABORT:
      {
        throw new UserRegistrationAbortException(agtMgrFaultMessage);
      }

      case CLIENT_AUTHENTICATION:
      {
        throw new ClientAuthenticationException(agtMgrFaultMessage);
      }

      case DUPLICATE_REGISTRATION:
      {
        throw new DuplicateRegistrationException(agtMgrFaultMessage);
      }

      case ID_LOCKOUT:
      {
        throw new IDLockoutException(agtMgrFaultMessage);
      }

      case REGISTRATION_AUTHORIZATION:
      {
        throw new RegistrationAuthorizationFailure(agtMgrFaultMessage);
      }

      case REVOKED_CERTIFICATE:
      {
        // This exception is built without the fault message, so the server's text is lost for this
        // code.
        throw new RevokedCertificateException();
      }

      case SECURE_CONNECTION:
      {
        throw new SecureConnectionRequiredException(agtMgrFaultMessage);
      }

      case AUTHORIZATION_FAILURE:
      {
        throw new AuthorizationException(agtMgrFaultMessage);
      }

      case CERTIFICATE_FAILURE:
      {
        throw new CertificateFailureException(agtMgrFaultMessage);
      }

      case ID_RESET:
      {
        throw new IDResetException(agtMgrFaultMessage);
      }

      case SERVER_EXCEPTION:
      {
        throw new AgentMgrServerException(agtMgrFaultMessage);
      }

      case COMM_FAILURE:
      {
        throw new AgentMgrServerException(new AgentMgrCommException(agtMgrFaultMessage));
      }

      case DB_ERROR:
      {
        throw new AgentMgrDBException(agtMgrFaultMessage);
      }

      case PORT_NOT_FOUND:
      {
        throw new AgentMgrServerException(new PortNotFoundException(agtMgrFaultMessage));
      }

      // Both codes decode the same way, so a plain AgentManagerException and a foreign exception
      // cannot be told apart on this side.
      case GENERAL_FAILURE:
      case UNKNOWN_FAILURE:
      {
        throw new AgentMgrServerException(new AgentManagerException(agtMgrFaultMessage));
      }

      default:
      {
        // The fault message is dropped and this text is neither tagged nor localized.
        throw new AgentManagerException("Unrecognized result code");
      }
    }
  }

  /**
   * Prints the result & the error message.
   *
   * @return the string representation of this class
   */

  public String toString()
  {
    final StringBuffer buf = new StringBuffer();

    // Example output: "Result Code = -4 Fault Message = denied".
    buf.append("Result Code = " + this.resultCode + " ");
    buf.append("Fault Message = " + this.faultMessage);

    return buf.toString();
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
      // Turning the checked exception into an Error lets the static CLASSNAME initializer call
      // this without a handler. A missing class then fails class initialization.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
