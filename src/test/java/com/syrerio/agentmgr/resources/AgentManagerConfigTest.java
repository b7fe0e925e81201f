/*
 * Checks that an agent manager configuration written to Properties by store and read back by the
 * Properties constructor keeps its id, host and ports. It also checks that the revocation URI is
 * built on the base path.
 */
package com.syrerio.agentmgr.resources;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class AgentManagerConfigTest {

    @Test
    void storeThenLoadRoundTrips() {
        // The fourth argument, 9612, comes back as the renewal port, and /AM prefixes
        // CertificateRevocation in the revoke URI.
        AgentManagerConfig config = new AgentManagerConfig("am.example.net", 9611, 9613, 9612, "/AM");
        config.setAgentManagerID("am1");
        Properties p = new Properties();
        config.store(p);
        AgentManagerConfig back = new AgentManagerConfig(p);
        assertEquals("am1", back.getAgentManagerID());
        assertEquals("am.example.net", back.getRegistrationHost());
        assertEquals(9611, back.getRegistrationPort());
        assertEquals(9612, back.getCertRenewPort());
        assertEquals("/AM/CertificateRevocation", back.getCertRevokeURI());
    }
}
