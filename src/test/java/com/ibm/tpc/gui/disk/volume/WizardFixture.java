/*
 * Writes the SAN text to a temporary file, loads it, and opens a PortAssignmentWizard for
 * subsystem SS1 and a chosen volume in a non-modal dialog. open must run first, because next and
 * assertCurrent use the wizard field it sets, and close disposes every window after each test. The
 * helpers run work on the Swing event thread and wait for it; next clicks from a posted event and
 * polls for a warning window, so a warning that holds the event thread can still be read and
 * closed.
 */
package com.ibm.tpc.gui.disk.volume;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.tpc.gui.disk.common.model.SanDataSource;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * The GUI's part for the wizard tests: a SAN description, the wizard in a dialog, and the
 * user's clicks on the Swing event thread. Needs a display (Xvfb in CI).
 */
abstract class WizardFixture {

    /**
     * The single %d takes the subsystem type given to open. aix1 has ports on FAB_A and FAB_B,
     * VOL1 is assigned three ports and VOL2 none, and the only zone joins A1 with port A001 on
     * FAB_A.
     */
    static final String SAN = String.join("\n",
        "subsystem SS1 type=%d",
        "volume VOL1 subsystem=SS1",
        "volume VOL2 subsystem=SS1",
        "hostport 10000000C9000001 host=aix1 fabric=FAB_A",
        "hostport 10000000C9000002 host=aix1 fabric=FAB_B",
        "hostport 10000000C9000011 host=linux1 fabric=FAB_A",
        "hostport 10000000C9000099 host=win1 fabric=FAB_C",
        "ssport 500507680140A001 subsystem=SS1 fabric=FAB_A",
        "ssport 500507680140A002 subsystem=SS1 fabric=FAB_B",
        "assign VOL1 10000000C9000001",
        "assign VOL1 10000000C9000002",
        "assign VOL1 10000000C9000099",
        "zone AIX1_A fabric=FAB_A members=10000000C9000001,500507680140A001",
        "hosttype 2 TPGS Host with target port group support", "");

    @TempDir
    Path dir;
    JDialog dialog;
    PortAssignmentWizard wizard;

    PortAssignmentWizard open(int ssType, String volume, boolean subsystemPage) throws Exception {
        Path file = dir.resolve("san.txt");
        Files.writeString(file, String.format(SAN, ssType));
        SanDataSource san = SanDataSource.load(file);
        onEdt(() -> {
            // The dialog is not modal, because showing a modal dialog would block inside
            // invokeAndWait and open would never return.
            dialog = new JDialog((java.awt.Frame) null, "test", false);
            wizard = new PortAssignmentWizard(san.subsystem("SS1"), san.volume(volume), subsystemPage);
            dialog.getContentPane().add(wizard);
            dialog.pack();
            dialog.setVisible(true);
            return null;
        });
        // Lets the replies the pages asked for arrive before a test reads the lists.
        settle();
        return wizard;
    }

    @AfterEach
    void close() throws Exception {
        onEdt(() -> {
            // Disposes every window, including a warning left open by a failed test.
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    /**
     * Runs work through invokeAndWait and rethrows its exception unchanged; the one-element arrays
     * carry the result and failure out of the lambda, which cannot assign locals. It must be
     * called off the event thread.
     */
    static <T> T onEdt(Callable<T> work) throws Exception {
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = work.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    /** Lets the replies the pages asked for arrive. */
    static void settle() throws Exception {
        // Each empty round trip waits for every event queued before it, so events posted by
        // earlier events get ten chances to run.
        for (int i = 0; i < 10; i++) {
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    static List<Object> items(DefaultListModel model) throws Exception {
        return onEdt(() -> new ArrayList<Object>(Collections.list(model.elements())));
    }

    /** Clicks Next; returns the text of the warning it showed, closing it, or null. */
    String next() throws Exception {
        // invokeLater instead of onEdt: if the click opens a modal warning, doClick does not
        // return until it closes, so waiting for it here would hang.
        SwingUtilities.invokeLater(() -> wizard.getCurrentStep().getNextButton().doClick());
        String warning = null;
        // Polls every 50 ms, at most 30 times, which is about 1.5 seconds; while a modal warning
        // is open its event loop still runs onEdt.
        for (int i = 0; i < 30 && warning == null; i++) {
            Thread.sleep(50);
            warning = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    // The test dialog is skipped, so only a separate showing window with a
                    // JOptionPane counts; disposing it lets the click's handler go on.
                    JOptionPane pane = w.isShowing() && w != dialog ? find((Container) w, JOptionPane.class) : null;
                    if (pane != null) {
                        w.dispose();
                        return String.valueOf(pane.getMessage());
                    }
                }
                return null;
            });
        }
        settle();
        return warning;
    }

    /**
     * Searches depth first in component order, checking a child before its descendants, and
     * returns the first match or null.
     */
    static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    void assertCurrent(Class<?> page) throws Exception {
        assertEquals(page, onEdt(() -> wizard.getCurrentStep().getClass()));
    }
}
