/*
 * Sends each failure type through RemoteResults the way the two ends of a call would. One instance
 * encodes the exception into a result code and a fault message, and a second instance is built
 * from just those two values. Its formatException must then throw an AgentManagerException. Some
 * types come back as themselves with TAG before the message. The rest come back as an
 * AgentMgrServerException whose cause has the original class and the tagged message.
 */
package com.syrerio.agentmgr.wsdl.util;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.agentmgr.resources.*;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class RemoteResultsTest {

    private static final String TAG = "The agent manager reported an error: ";

    /**
     * Returns what the client side throws, after checking the code the server side chose; a failed
     * check names the exception class that got the wrong code.
     */
    private static Exception roundTrip(Exception e, int code) {
        RemoteResults server = new RemoteResults();
        server.encodeException(e);
        assertEquals(code, server.getResultCode(), e.getClass().getName());
        // Only the code and the fault message reach the client instance, so whatever comes back is
        // rebuilt from them alone.
        RemoteResults client = new RemoteResults(server.getResultCode());
        client.setFaultMessage(server.getFaultMessage());
        return assertThrows(AgentManagerException.class, client::formatException);
    }

    private static void same(Exception e, int code) {
        Exception back = roundTrip(e, code);
        assertEquals(e.getClass(), back.getClass());
        assertEquals(TAG + e.getMessage(), back.getMessage());
    }

    private static void wrapped(Exception e, int code, Class<?> inner) {
        Exception back = roundTrip(e, code);
        assertEquals(AgentMgrServerException.class, back.getClass());
        assertEquals(inner, back.getCause().getClass());
        assertEquals(TAG + e.getMessage(), back.getCause().getMessage());
    }

    @Test
    void everyMappedFailureComesBackAsItsClass() {
        // TAG is English text, so the default locale is pinned for the test and put back in
        // finally, leaving later tests unaffected.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.ENGLISH);
        try {
            wrapped(new CertManagementException("m"), RemoteResults.CERT_MANAGEMENT, CertManagementException.class);
            wrapped(new CallInvocationException("m"), RemoteResults.CALL_INVOCATION, CallInvocationException.class);
            wrapped(new PortNotFoundException("p"), RemoteResults.PORT_NOT_FOUND, PortNotFoundException.class);
            wrapped(new AgentMgrCommException("m"), RemoteResults.COMM_FAILURE, AgentMgrCommException.class);
            same(new AgentMgrDBException("m"), RemoteResults.DB_ERROR);
            same(new AuthenticationRequiredException("m"), RemoteResults.AUTHENTICATION_REQUIRED);
            same(new ClientAuthenticationException("m"), RemoteResults.CLIENT_AUTHENTICATION);
            same(new DuplicateRegistrationException("m"), RemoteResults.DUPLICATE_REGISTRATION);
            same(new IDLockoutException("m"), RemoteResults.ID_LOCKOUT);
            same(new RegistrationAuthorizationFailure("m"), RemoteResults.REGISTRATION_AUTHORIZATION);
            same(new SecureConnectionRequiredException("m"), RemoteResults.SECURE_CONNECTION);
            same(new AuthorizationException("m"), RemoteResults.AUTHORIZATION_FAILURE);
            same(new CertificateFailureException("m"), RemoteResults.CERTIFICATE_FAILURE);
            same(new IDResetException("m"), RemoteResults.ID_RESET);
            same(new AgentMgrServerException("m"), RemoteResults.SERVER_EXCEPTION);
            // CertificateAuthorityException has no code of its own: it is sent as SERVER_EXCEPTION
            // and arrives as a plain AgentMgrServerException.
            assertEquals(AgentMgrServerException.class,
                    roundTrip(new CertificateAuthorityException("m"), RemoteResults.SERVER_EXCEPTION).getClass());
            // These two are built without a message, so only the class is compared.
            assertEquals(UserRegistrationAbortException.class,
                    roundTrip(new UserRegistrationAbortException(), RemoteResults.USER_REGISTRAION_ABORT).getClass());
            assertEquals(RevokedCertificateException.class,
                    roundTrip(new RevokedCertificateException(), RemoteResults.REVOKED_CERTIFICATE).getClass());
            wrapped(new AgentManagerException("m"), RemoteResults.GENERAL_FAILURE, AgentManagerException.class);
            // An exception outside the mapped set gets UNKNOWN_FAILURE, and its class name ends up
            // in the message of the rebuilt cause.
            Exception foreign = roundTrip(new IllegalStateException("m"), RemoteResults.UNKNOWN_FAILURE);
            assertTrue(foreign.getCause().getMessage().startsWith(TAG + "Exception: class java.lang.IllegalStateException"));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    void successAndUnknownCodes() throws Exception {
        // A new instance holds the success code, for which formatException returns without
        // throwing; 42 matches no code and gives a generic error.
        new RemoteResults().formatException();
        AgentManagerException e = assertThrows(AgentManagerException.class, () -> new RemoteResults(42).formatException());
        assertEquals("Unrecognized result code", e.getMessage());
    }
}
