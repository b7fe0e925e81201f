/*
 * Checks how the agent manager's exceptions take their message and cause.
 */
package com.syrerio.agentmgr.resources;

import static org.junit.jupiter.api.Assertions.*;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class ExceptionsTest {

    @Test
    void commonExceptionFallsBackOnItsCause() {
        IllegalStateException cause = new IllegalStateException("disk full");
        CommonException e = new AgentManagerException(cause);
        // Given only a cause, the message is the cause's message and getCause returns that same
        // cause.
        assertEquals("disk full", e.getMessage());
        assertSame(cause, e.getCause());
        // An explicit message wins over the cause's message.
        assertEquals("own", new CommonException("own", cause).getMessage());
        StringWriter out = new StringWriter();
        // The printed stack trace carries the cause's text.
        e.printStackTrace(new PrintWriter(out, true));
        assertTrue(out.toString().contains("disk full"));
    }

    @Test
    void exceptionChainKeepsNoCause() {
        ExceptionChain chain = new ExceptionChain(new IllegalStateException("inner"));
        // An ExceptionChain built from a throwable still reports a null cause, while the String
        // constructor sets the message.
        assertNull(chain.getCause());
        assertEquals("outer", new ExceptionChain("outer").getMessage());
    }
}
