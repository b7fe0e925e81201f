/*
 * Checks how agent paths are built from one system property. setBaseDirectory writes the property,
 * each getter appends its fixed sub-path, and a relative or unset base resolves against the
 * working directory. The property is cleared after each test, so no test sees another's base.
 */
package com.syrerio.agent.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConfigurationConstantsTest {

    private static final String PROPERTY = "com.syrerio.agent.BaseDirectory";

    @AfterEach
    void clear() {
        System.clearProperty(PROPERTY);
    }

    @Test
    void pathsDeriveFromTheBaseDirectoryProperty() {
        ConfigurationConstants.setBaseDirectory("/opt/agent");
        assertEquals("/opt/agent", System.getProperty(PROPERTY));
        // Every derived path joins its part to the base with a forward slash.
        assertEquals("/opt/agent/cert", ConfigurationConstants.getCertDirectory());
        assertEquals("/opt/agent/nls", ConfigurationConstants.getMessageBundleDirectory());
        assertEquals("/opt/agent/config/endpoint.properties", ConfigurationConstants.getAgentConfigFile());
        assertEquals("/opt/agent/cert/pwd", ConfigurationConstants.getPasswordFile());
        assertEquals("/opt/agent/cert/agentKeys.jks", ConfigurationConstants.getKeystoreFile());
        // An empty base is ignored and leaves the earlier value in place.
        ConfigurationConstants.setBaseDirectory("");
        assertEquals("/opt/agent", ConfigurationConstants.getBaseDirectory());
    }

    @Test
    void relativeOrUnsetBaseBecomesAbsolute() {
        String cwd = System.getProperty("user.dir");
        // With the property cleared, the base is user.dir. A relative base is joined to it with
        // the platform separator.
        assertEquals(cwd, ConfigurationConstants.getBaseDirectory());
        ConfigurationConstants.setBaseDirectory("rel");
        assertEquals(cwd + File.separator + "rel", ConfigurationConstants.getBaseDirectory());
    }

    @Test
    void backslashesBecomeSlashesWithATrailingSlash() {
        // Backslashes become slashes and a trailing slash is appended. A path already using
        // slashes only gains the trailing slash.
        assertEquals("C:/agent/nls/", ConfigurationConstants.changeBackslashToSlash("C:\\agent\\nls"));
        assertEquals("/opt/agent/nls/", ConfigurationConstants.changeBackslashToSlash("/opt/agent/nls"));
    }
}
