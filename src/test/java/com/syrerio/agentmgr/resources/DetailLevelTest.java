/*
 * Checks detail-level objects that hold requested detail keys, add the keys those imply, drop
 * duplicates, and answer whether a kind of detail is needed.
 */
package com.syrerio.agentmgr.resources;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DetailLevelTest {

    @Test
    void agentKeysAddTheKeysTheyImply() {
        // IP_INFO brings in ENDPOINT and BUNDLE brings in AGENT, each implied key placed right
        // after its source, which gives four keys.
        AgentDetailLevel level = new AgentDetailLevel(new String[] {AgentDetailLevel.IP_INFO, AgentDetailLevel.BUNDLE});
        assertArrayEquals(new String[] {"IP_INFO", "ENDPOINT", "BUNDLE", "AGENT"}, level.getDetails());
        assertTrue(level.isEndpointRequired());
        assertFalse(level.isStatusRequired());
        // With no keys an agent level holds BASIC alone, while a manager level defaults to NAME.
        assertArrayEquals(new String[] {"BASIC"}, new AgentDetailLevel().getDetails());
        // Widening to ALL makes contact detail required.
        level.increaseDetail(AgentDetailLevel.ALL);
        assertTrue(level.isContactRequired());
    }

    @Test
    void agentManagerKeys() {
        assertArrayEquals(new String[] {"NAME"}, new AgentManagerDetailLevel().getDetails());
        assertArrayEquals(new String[] {"CA"}, new AgentManagerDetailLevel(AgentManagerDetailLevel.CA).getDetails());
        // A key given twice is kept once, and NAME is added ahead of URLS.
        AgentManagerDetailLevel level = new AgentManagerDetailLevel(new String[] {AgentManagerDetailLevel.URLS, AgentManagerDetailLevel.URLS});
        assertArrayEquals(new String[] {"NAME", "URLS"}, level.getDetails());
        level.increaseDetail(AgentManagerDetailLevel.ALL);
        assertTrue(level.isConfigRequired());
        // Even after ALL, getDetails returns an array other than SUPPORTED itself.
        assertNotSame(AgentManagerDetailLevel.SUPPORTED, level.getDetails());
    }
}
