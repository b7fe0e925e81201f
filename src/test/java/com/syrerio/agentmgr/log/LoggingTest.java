/*
 * Checks the agent manager's message and trace loggers by catching what they pass to
 * java.util.logging. Each test attaches an in-memory handler to one named JDK logger through
 * capture, calls the logger under test, and inspects the captured records. It checks the level,
 * source class and method, formatted text and thrown exception. release detaches that handler and
 * resets the level, so each test must call capture once, or a handler is left behind.
 */
package com.syrerio.agentmgr.log;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.agentmgr.log.external.ILogMessageLogger;
import com.syrerio.agentmgr.log.external.ILogTraceLogger;
import com.syrerio.agentmgr.log.external.LogManager;
import com.syrerio.agentmgr.log.external.LogMessageLevel;
import com.syrerio.agentmgr.log.external.LogTraceLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LoggingTest {

    /**
     * The logger's own message bundle, used both as a message source and for the fixed texts it
     * adds when a key or bundle cannot be found.
     */
    private static final String LOG_MESSAGES = "com.syrerio.agentmgr.log.nls.LogMessages";
    private static final String SOURCE = "test.Source";

    /**
     * Records published to the sink, in arrival order, fresh for each test instance.
     */
    private final List<LogRecord> records = new ArrayList<>();
    /**
     * A handler that keeps each record it receives. flush and close have nothing to release.
     */
    private final Handler sink = new Handler() {
        public void publish(LogRecord r) {
            records.add(r);
        }
        public void flush() {
        }
        public void close() {
        }
    };
    private Logger jul;

    /**
     * Level ALL on the named logger passes records of any level to the sink. The handler sits on
     * that logger, so only records logged to that name or its child loggers are caught.
     */
    private Logger capture(String name, Level level) {
        jul = Logger.getLogger(name);
        jul.setLevel(level);
        jul.addHandler(sink);
        return jul;
    }

    @AfterEach
    void release() {
        jul.removeHandler(sink);
        // A null level makes the logger inherit its parent's level again.
        jul.setLevel(null);
    }

    private static String text(LogRecord r) {
        // formatMessage localizes the record and fills its parameters without adding a time stamp
        // or level, so tests compare the bare text.
        return new SimpleFormatter().formatMessage(r);
    }

    @Test
    void messageIsLoggedWithItsLocalizedTextAndInserts() {
        capture("test.logging.Messages", Level.ALL);
        ILogMessageLogger logger = LogManager.getLogManager().getMessageLogger("Test", "test.logging.Messages");
        // MISSING_RESOURCE is used here as an ordinary key with K9 and b.B as its inserts. The
        // record keeps WARNING and the caller's source class and method.
        logger.message(LogMessageLevel.WARNING, SOURCE, "run", LOG_MESSAGES, "MISSING_RESOURCE", "K9", "b.B");
        assertEquals(1, records.size());
        assertEquals(Level.WARNING, records.get(0).getLevel());
        assertEquals(SOURCE, records.get(0).getSourceClassName());
        assertEquals("run", records.get(0).getSourceMethodName());
        // The text starts with the message id from the bundle and carries K9 as the key insert.
        assertTrue(text(records.get(0)).startsWith("CTGEM2000E"));
        assertTrue(text(records.get(0)).contains("The message key is K9."));
        // getLocalizedMessage reads one key from a named bundle and returns its text.
        assertEquals("AgentManager Log Component",
                logger.getLocalizedMessage("com.syrerio.agentmgr.log.nls.LogResources", "LOG_COMPONENT"));
    }

    @Test
    void missingKeyLogsMissingResource() {
        capture("test.logging.Missing", Level.ALL);
        ILogMessageLogger logger = LogManager.getLogManager().getMessageLogger("Test", "test.logging.Missing");
        // An unknown key in an existing bundle becomes a SEVERE record about the missing resource.
        // That record names LogMessageLogger and its message method as the source instead of the
        // caller.
        logger.message(LogMessageLevel.INFO, SOURCE, "run", LOG_MESSAGES, "NO_SUCH_KEY");
        // An unknown bundle makes getLocalizedMessage return null and log a second record naming
        // that bundle, which is why two records arrive.
        assertNull(logger.getLocalizedMessage("no.such.Bundle", "K1", "x"));
        assertEquals(2, records.size());
        LogRecord r = records.get(0);
        assertEquals(Level.SEVERE, r.getLevel());
        assertEquals(LogMessageLogger.class.getName(), r.getSourceClassName());
        assertEquals("message", r.getSourceMethodName());
        assertTrue(text(r).contains("The message key is NO_SUCH_KEY."));
        assertTrue(text(r).contains("The message bundle is " + LOG_MESSAGES + "."));
        assertTrue(text(records.get(1)).contains("The message bundle is no.such.Bundle."));
    }

    @Test
    void traceRecordsEntryExitAndText() {
        ILogTraceLogger trace = LogManager.getLogManager().getTraceLogger("Test", "test.logging.Trace", "Test Trace Group");
        // Records go to the logger named by the group rather than test.logging.Trace. isLogging
        // follows that logger's current level: false under the inherited default, true once
        // capture sets ALL.
        assertFalse(trace.isLogging());
        capture("Test Trace Group", Level.ALL);
        assertTrue(trace.isLogging());
        // entry logs at FINER with its arguments in the text, and trace at MAX maps to FINEST with
        // {0} and {1} filled by 3 and 4. exit logs RETURN followed by the value.
        trace.entry(SOURCE, "run", "a1");
        trace.trace(LogTraceLevel.MAX, SOURCE, "run", "{0} of {1}", 3, 4);
        trace.exit(SOURCE, "run", 7);
        assertEquals(3, records.size());
        assertEquals(Level.FINER, records.get(0).getLevel());
        assertTrue(text(records.get(0)).contains("a1"));
        assertEquals(Level.FINEST, records.get(1).getLevel());
        assertEquals("3 of 4", text(records.get(1)));
        assertEquals("RETURN 7", text(records.get(2)));
    }

    @Test
    void exceptionsAreLoggedWithTheirThrowable() {
        capture("test.logging.Exceptions", Level.ALL);
        IllegalStateException boom = new IllegalStateException("boom");
        // ERROR maps to SEVERE, and passing the test object makes its class the record's source
        // class.
        LogManager.getLogManager().getMessageLogger("Test", "test.logging.Exceptions")
                .exception(LogMessageLevel.ERROR, this, "run", boom);
        // This record is caught through test.logging.Exceptions even though the group is Other
        // Group, and it arrives at FINE. The cast selects the overload that takes a Throwable.
        LogManager.getLogManager().getTraceLogger("Test", "test.logging.Exceptions", "Other Group")
                .exception(SOURCE, "run", (Throwable) boom);
        assertEquals(2, records.size());
        assertEquals(Level.SEVERE, records.get(0).getLevel());
        assertEquals(LoggingTest.class.getName(), records.get(0).getSourceClassName());
        assertSame(boom, records.get(0).getThrown());
        assertEquals(Level.FINE, records.get(1).getLevel());
        assertSame(boom, records.get(1).getThrown());
    }
}
