/*
 * Sends subtypes to the handler through HandlerFixture on rows put straight into the tables with
 * storeEm and insert, with no manager server; only the connection test opens local sockets. Each
 * test checks the Response status, message or data and then the table columns the subtype changes.
 */
package com.ibm.tpc.server.guireq.elem;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.tpc.common.api.CIMOM;
import com.ibm.tpc.dmc.api.ElementManager;
import com.ibm.tpc.dmc.api.ElementManagerCredentials;
import com.ibm.tpc.dmc.api.ElementManagerStatus;
import com.ibm.tpc.gui.common.GuiTranslatableMessage;
import com.syrerio.itsrm.request.Response;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The handler's jobs on stored data: subtypes 177, 178, 179, 182, 185 and unknown ones. */
class ElementManagerStoredDataTest extends HandlerFixture {

    @Test
    void unknownSubtypeIsRefused() {
        // Subtype 183 is not handled: status is nonzero and the message is GEN7000E with the
        // subtype in brackets.
        Response r = send(183, details(0, "u1"));
        assertNotEquals(0, r.status);
        assertEquals("GEN7000E[183]", r.message);
    }

    @Test
    void deleteRemovesTheManagerAndItsCredentials() throws Exception {
        int keep = storeEm("http://127.0.0.1:1/DS8000", "keep", 25, 1, 0);
        int gone = storeEm("http://127.0.0.1:2/DS8000", "gone", 25, 1, 0);
        service.setElementManagerCredentials(new ElementManagerCredentials[] {new ElementManagerCredentials(gone, "u1", "a", "p")});
        // Delete answers with one flag per manager: true when the row and its credentials were
        // removed, false when the id is already gone.
        Response r = send(177, details(gone, "u1"));
        assertEquals(0, r.status);
        assertArrayEquals(new boolean[] {true}, (boolean[]) r.responseData);
        assertEquals(List.of(keep), column("T_RES_REGISTERED_EM", "EM_ID"));
        assertTrue(column("T_RES_REGISTERED_EM_CREDENTIALS", "EM_ID").isEmpty());
        assertArrayEquals(new boolean[] {false}, (boolean[]) send(177, details(gone, "u1")).responseData);
    }

    @Test
    void testConnectionStoresWhetherTheManagerAnswers() throws Exception {
        // The listening socket accepts connections; the second port is freed before use, so
        // nothing listens there.
        try (ServerSocket listening = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            int up = storeEm("http://127.0.0.1:" + listening.getLocalPort() + "/DS8000", "up", 25, 0, 0);
            int port;
            try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = closed.getLocalPort();
            }
            int down = storeEm("http://127.0.0.1:" + port + "/DS8000", "down", 25, 0, 0);

            Response r = send(178, details(up, "u1"));
            DMCElementMgrDetails d = (DMCElementMgrDetails) r.responseData;
            assertEquals(0, r.status);
            assertEquals(up, d.getId());
            assertTrue(d.toString().contains("status=AVAILABLE"));
            send(178, details(down, "u1"));
            // Status 1 is stored for the manager that answered (reported as AVAILABLE) and 2 for
            // the one that did not.
            assertEquals(List.of(1, 2), column("T_RES_REGISTERED_EM", "STATUS"));
        }
    }

    @Test
    void agentComesByManagerOrById() throws Exception {
        insert("T_RES_REGISTERED_CIMOM", "SERVICE_URL, INTEROP_SCHEMA_NAMESPACE, USER_ID, DISPLAY_NAME, STATUS",
                "https://127.0.0.1:5989", "/root/ibm", "cim", "agent1", 1);
        int agentId = (Integer) column("T_RES_REGISTERED_CIMOM", "REG_CIMOM_ID").get(0);
        int withAgent = storeEm("http://127.0.0.1:1/DS8000", "a", 25, 1, agentId);
        int without = storeEm("http://127.0.0.1:2/DS8000", "b", 25, 1, -1);

        // Subtype 179 returns the agent linked to the manager, or null when the link is -1.
        CIMOM byEm = (CIMOM) send(179, details(withAgent, "u1")).responseData;
        assertEquals("https://127.0.0.1:5989", byEm.getServiceUrl());
        assertNull(send(179, details(without, "u1")).responseData);

        DMCElementMgrDetails newEm = details(0, "u1");
        // With id 0, the agent is looked up by the request's agent id and its id comes back as the
        // service id string; agent id 0 gives null.
        newEm.setCimomId(agentId);
        CIMOM byId = (CIMOM) send(179, newEm).responseData;
        assertEquals(String.valueOf(agentId), byId.getServiceId());
        assertEquals("/root/ibm", byId.getInteropSchemaNamespace());
        assertEquals("agent1", byId.getDisplayName());
        newEm.setCimomId(0);
        assertNull(send(179, newEm).responseData);
    }

    @Test
    void removeAgentClearsTheLink() throws Exception {
        int em = storeEm("http://127.0.0.1:1/DS8000", "a", 25, 1, 7);
        // Removing the agent sets the link to -1 and returns TRUE; the linked id 7 need not exist.
        // An unknown manager gives a message starting with SRV085589L.
        Response r = send(182, details(em, "u1"));
        assertEquals(Boolean.TRUE, r.responseData);
        assertEquals(List.of(-1), column("T_RES_REGISTERED_EM", "REG_CIMOM_ID"));
        assertTrue(send(182, details(em + 1, "u1")).message.toString().startsWith("SRV085589L"));
    }

    @Test
    void credentialsComeByUrlForTheUser() throws Exception {
        int em = storeEm("http://localhost:8451/DS8000", "em1", 25, 1, 0);
        storeEm("http://127.0.0.1:8452/DS8000", "other", 0, 1, 0);
        service.setElementManagerCredentials(new ElementManagerCredentials[] {
            new ElementManagerCredentials(em, "u1", "admin", "p#ss"), new ElementManagerCredentials(em, "u2", "op", "x")});
        // The stored password is not the plain text.
        assertNotEquals("p#ss", column("T_RES_REGISTERED_EM_CREDENTIALS", "EM_PASSWORD").get(0));

        DMCElementMgrDetails req = details(0, "u1");
        req.setUrl("HTTP://127.0.0.1:8451/DS8000/launch");
        DMCElementMgrDetails d = (DMCElementMgrDetails) send(185, req).responseData;
        assertEquals(em, d.getId());
        assertEquals("admin", d.getElementManagerUserId());
        assertEquals("p#ss", d.getElementManagerPassword());
        assertEquals("u1", d.getTpcUserId());

        req.setUrl("http://127.0.0.1:8452/DS8000");
        // The manager at port 8452 has no credentials and a URL without a port matches no manager,
        // so both give null.
        assertNull(send(185, req).responseData);
        req.setUrl("http://127.0.0.1/DS8000");
        assertNull(send(185, req).responseData);
    }

    @Test
    void publicListingRetestsManagersOfUnknownStatus() throws Exception {
        storeEm("http://localhost:1/DS8000", "a", 25, 0, 0);
        send(177, details(-5, "u1")); // a request binds the handler to the management service
        java.util.Hashtable ems = handler.getElementManagers((short) 25);
        ElementManager em = (ElementManager) ems.get("http://127.0.0.1:1/DS8000");
        assertEquals(ElementManagerStatus.UNAVAILABLE, em.getStatus());
        assertEquals(List.of(2), column("T_RES_REGISTERED_EM", "STATUS"));
        assertTrue(handler.getElementManagers((short) 0).isEmpty());
    }
}
