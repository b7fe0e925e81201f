/*
 * Checks that messages are read from properties bundles in the nls folder under the agent base
 * directory, with {n} inserts filled from the arguments. It also checks that true and false map to
 * localized words.
 */
package com.syrerio.agent.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MessageFormatterTest {

    @TempDir
    Path base;

    @AfterEach
    void clear() {
        System.clearProperty("com.syrerio.agent.BaseDirectory");
    }

    @Test
    void messagesComeFromBundlesUnderTheBaseDirectory() throws Exception {
        Files.createDirectories(base.resolve("nls"));
        // K1 takes one insert and K2 takes two. The last two keys hold the texts that
        // getLocalizedBoolean returns.
        Files.writeString(base.resolve("nls/Agent.properties"),
                "K1=Can't open {0}\nK2={0} of {1}\nBTC1050I=yes\nBTC1051I=no\n");
        ConfigurationConstants.setBaseDirectory(base.toString());

        assertEquals("Can't open file.txt", MessageFormatter.getLocalizedMessage("Agent", "K1", "file.txt"));
        // With no arguments the pattern comes back as stored, placeholder included. The apostrophe
        // in Can't survives in both cases.
        assertEquals("Can't open {0}", MessageFormatter.getLocalizedMessage("Agent", "K1"));
        assertEquals("1 of 2", MessageFormatter.getLocalizedMessage("Agent", "K2", "1", "2"));
        // An unknown key yields a fixed fallback text instead of an exception. A bundle that does
        // not exist throws MissingResourceException.
        assertEquals("Could not retrieve message from resource bundle.",
                MessageFormatter.getLocalizedMessage("Agent", "NOPE", "x"));
        assertThrows(MissingResourceException.class, () -> MessageFormatter.getLocalizedMessage("Missing", "K1"));

        ResourceBundle bundle = MessageFormatter.getResourceBundleInDefaultDir("Agent");
        // true maps to the value of BTC1050I and false to the value of BTC1051I in the given
        // bundle.
        assertEquals("yes", MessageFormatter.getLocalizedBoolean(true, bundle));
        assertEquals("no", MessageFormatter.getLocalizedBoolean(false, bundle));
    }
}
