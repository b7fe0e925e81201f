/*
 * Sends requests with the subtypes named in the class comment through HandlerFixture's send and
 * checks the Response status, message key and data, plus the rows left in the repository tables.
 * Most tests call start for a live ElementManagerWebServer built from a users file, which also
 * sets em to its base URL; stop shuts it down after each test. Message keys come back with their
 * arguments in brackets, such as EMSG0014E[EM1].
 */
package com.ibm.tpc.server.guireq.elem;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.tpc.common.api.CIMOM;
import com.ibm.tpc.dmc.api.ElementManager;
import com.ibm.tpc.dmc.api.ElementManagerType;
import com.ibm.tpc.dmc.emserver.ElementManagerWebServer;
import com.syrerio.itsrm.request.Response;
import com.syrerio.testutil.Keytool;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The handler's jobs that talk to element managers: subtypes 174, 175, 176, 180, 181, 184. */
class ElementManagerProtocolTest extends HandlerFixture {

    /**
     * The password holds characters that carry meaning in URLs and form data, so a wrongly encoded
     * send or store would show up as a mismatch.
     */
    static final String PASSWORD = "p#s&s+1%";

    @TempDir
    Path dir;
    ElementManagerWebServer emServer;
    String em;

    String start(String keyStore) throws Exception {
        Path users = dir.resolve("users");
        // The version line is what the manager reports as its version, admin logs in with
        // PASSWORD, operator has a factory password, and LTPA-1 is the token the server accepts.
        Files.writeString(users, "version 5.4.2.0\nuser admin " + PASSWORD + "\nuser operator factory1 factory\nltpa LTPA-1\n");
        emServer = new ElementManagerWebServer(users);
        // A null key store starts plain HTTP; otherwise HTTPS with the key store and
        // Keytool.PASSWORD. The returned port goes into em.
        int port = emServer.start(keyStore, keyStore == null ? null : Keytool.PASSWORD.toCharArray());
        em = (keyStore == null ? "http" : "https") + "://127.0.0.1:" + port;
        return em;
    }

    @AfterEach
    void stop() {
        if (emServer != null) {
            emServer.stop();
        }
    }

    /**
     * Builds add or update details on details(0, "u1"), so each request carries id 0 and user u1
     * until a test sets an id.
     */
    static DMCElementMgrDetails add(String url, String name, String user, String password) {
        DMCElementMgrDetails d = details(0, "u1");
        d.setUrl(url);
        d.setDisplayName(name);
        d.setElementManagerUserId(user);
        d.setElementManagerPassword(password);
        return d;
    }

    /**
     * Add and update responses carry a Vector of details; the first entry is the manager acted on.
     */
    static DMCElementMgrDetails first(Response r) {
        return (DMCElementMgrDetails) ((Vector) r.responseData).get(0);
    }

    @Test
    void addStoresANewManagerAndRefusesBadOnes() throws Exception {
        start(null);
        // A wrong password is refused with EMSG0024E.
        assertEquals("EMSG0024E", send(175, add(em + "/DS8000", "em1", "admin", "wrong")).message.toString());
        DMCElementMgrDetails factory = add(em, "em1", "operator", "factory1");
        // Logging in with the operator's factory password succeeds with status 0, but the handler
        // hands back the same request object and stores no manager.
        Response change = send(175, factory);
        assertEquals(0, change.status);
        assertSame(factory, change.responseData);
        assertTrue(column("T_RES_REGISTERED_EM", "EM_ID").isEmpty());

        // The path and query after /DS8000 are cut off, the version comes from the users file and
        // the type is 25.
        Response added = send(175, add(em + "/DS8000/launch?x=1", "em1", "admin", PASSWORD));
        DMCElementMgrDetails d = first(added);
        assertEquals(0, added.status);
        assertEquals(em + "/DS8000", d.getUrl());
        assertEquals(List.of(em + "/DS8000"), column("T_RES_REGISTERED_EM", "URL"));
        assertEquals(List.of("5.4.2.0"), column("T_RES_REGISTERED_EM", "VERSION"));
        assertEquals(List.of(25), column("T_RES_REGISTERED_EM", "EM_TYPE"));
        ElementManager stored = service.getElementManagers()[0];
        assertEquals(d.getId(), stored.getId());
        // The password is stored for user u1 and comes back as given.
        assertEquals(PASSWORD, service.getElementManagerCredentials(new ElementManager[] {stored}, "u1")[0].getElementManagerPassword());

        // The same URL under another name gives EMSG0009E; a name differing from em1 only in case
        // gives EMSG0014E with the name as sent.
        assertEquals("EMSG0009E", send(175, add(em + "/DS8000", "em2", "admin", PASSWORD)).message.toString());
        assertEquals("EMSG0014E[EM1]", send(175, add(em.replace("127.0.0.1", "localhost"), "EM1", "admin", PASSWORD)).message.toString());
    }

    @Test
    void addBySingleSignOnTokenOrAfterAFactoryPasswordChange() throws Exception {
        start(null);
        // A manager can be added by token alone: the unknown LTPA-2 gives EMSG0038E and LTPA-1
        // from the users file is accepted.
        DMCElementMgrDetails sso = add(em, "sso", null, null);
        sso.setToken("LTPA-2");
        assertEquals("EMSG0038E", send(175, sso).message.toString());
        sso.setToken("LTPA-1");
        assertEquals(0, send(175, sso).status);

        // Sending the factory password as the old password together with a new one adds the
        // manager; display names are stored in the order added.
        DMCElementMgrDetails factory = add(em.replace("127.0.0.1", "localhost"), "op", "operator", "new pw#1");
        factory.setOldPassword("factory1");
        assertEquals(0, send(175, factory).status);
        assertEquals(List.of("sso", "op"), column("T_RES_REGISTERED_EM", "DISPLAY_NAME"));
    }

    @Test
    void updateRenamesAndChangesThePassword() throws Exception {
        start(null);
        // Update needs the id of a stored manager; with the old password it renames it and changes
        // the stored password for u1.
        int id = first(send(175, add(em, "em1", "admin", PASSWORD))).getId();
        DMCElementMgrDetails update = add(em + "/DS8000", "renamed", "admin", "second&pw");
        update.setId(id);
        update.setOldPassword(PASSWORD);
        Response r = send(176, update);
        assertEquals(0, r.status);
        assertEquals("renamed", first(r).getDisplayName());
        assertEquals(List.of("renamed"), column("T_RES_REGISTERED_EM", "DISPLAY_NAME"));
        ElementManager stored = service.getElementManagers()[0];
        assertEquals("second&pw", service.getElementManagerCredentials(new ElementManager[] {stored}, "u1")[0].getElementManagerPassword());

        // Without an old password the rename with second&pw passes, PASSWORD is then refused with
        // EMSG0024E, and an id with no stored manager gives EMSG0018E.
        update.setOldPassword(null);
        update.setDisplayName("again");
        assertEquals(0, send(176, update).status);
        update.setElementManagerPassword(PASSWORD);
        assertEquals("EMSG0024E", send(176, update).message.toString());
        update.setId(id + 1);
        assertEquals("EMSG0018E", send(176, update).message.toString());
    }

    @Test
    void ds8kListingMatchesManagersToTheirSubsystems() throws Exception {
        start(null);
        int id = first(send(175, add(em, "em1", "admin", PASSWORD))).getId();
        int lone = storeEm("http://127.0.0.1:1/DS8000", "lone", 25, 1, 0);
        // Subsystem 11's access info names the first manager by localhost and still matches it,
        // while subsystem 12 at port 2 and the lone manager have no match.
        insert("T_RES_STORAGE_SUBSYSTEM", "SUBSYSTEM_ID, OS_TYPE, ACCESS_INFO, DISPLAY_NAME", 11, 25,
                em.replace("127.0.0.1", "localhost") + "/DS8000", "DS8K-11");
        insert("T_RES_STORAGE_SUBSYSTEM", "SUBSYSTEM_ID, OS_TYPE, ACCESS_INFO, DISPLAY_NAME", 12, 25, "http://127.0.0.1:2/DS8000", "DS8K-12");
        // The context menu row for device 11 makes the matched entry show LIC=true.
        insert("T_LIC_CONTEXT_MENU", "DEVICE_ID, DEVICE_TYPE, LABEL", "11", "Subsystem", "Launch");

        Response r = send(174, details(0, "u1"));
        Vector list = (Vector) r.responseData;
        assertEquals(2, list.size());
        DMCElementMgrDetails matched = (DMCElementMgrDetails) list.get(0);
        assertEquals(id, matched.getId());
        // The listing returns the caller's stored password with the matched manager; the unmatched
        // manager comes second with no device info.
        assertEquals(PASSWORD, matched.getElementManagerPassword());
        assertTrue(matched.getDeviceInfo().toString().contains("id=11 type=storagesystem context=Subsystem name=DS8K-11 LIC=true"));
        DMCElementMgrDetails unmatched = (DMCElementMgrDetails) list.get(1);
        assertEquals(lone, unmatched.getId());
        assertNull(unmatched.getDeviceInfo());

        DMCElementMgrDetails others = details(0, "u1");
        others.setType(ElementManagerType.UNKNOWN);
        // Type UNKNOWN gives an empty list for subtype 174.
        assertTrue(((Vector) send(174, others).responseData).isEmpty());
    }

    @Test
    void otherListingAddsEachDevicesManagerOnce() throws Exception {
        // No manager server is needed: subtype 184 builds its list from device tables. The agent
        // is linked through namespace 10 to subsystem 22 and to the switch, the subsystem without
        // access info is left out, so five devices give four entries.
        insert("T_RES_REGISTERED_CIMOM", "SERVICE_URL", "https://127.0.0.1:5989");
        int agent = (Integer) column("T_RES_REGISTERED_CIMOM", "REG_CIMOM_ID").get(0);
        insert("T_RES_CIMOM2NAMESPACE", "CIM_NAMESPACE_ID, CIMOM_ID", 10, agent);
        insert("T_RES_STORAGE_SUBSYSTEM", "SUBSYSTEM_ID, OS_TYPE, CODE_LEVEL, ACCESS_INFO, DISPLAY_NAME", 21, 21, "6.1.0", "https://localhost/ica", "SVC-61");
        insert("T_RES_STORAGE_SUBSYSTEM", "SUBSYSTEM_ID, OS_TYPE, CODE_LEVEL, ACCESS_INFO, DISPLAY_NAME", 22, 21, "5.1", "https://localhost:9444/ica", "SVC-51");
        insert("T_RES_STORAGE_SUBSYSTEM", "SUBSYSTEM_ID, OS_TYPE, CODE_LEVEL, ACCESS_INFO, DISPLAY_NAME", 23, 21, "5.1", null, "no-url");
        insert("T_RES_CIMKEY_SUBSYSTEM", "SUBSYSTEM_ID, CIM_NAMESPACE_ID", 22, 10);
        insert("T_RES_SWITCH", "SWITCH_ID, SWITCH_WWN, MGMT_URL_ADDR", 31, "100000051E000001", "http://127.0.0.1:8081");
        insert("T_RES_CIMKEY_SWITCH", "SWITCH_WWN, CIM_NAMESPACE_ID", "100000051E000001", 10);
        insert("T_RES_TAPE_LIBRARY", "TAPE_LIBRARY_ID, ACCESS_INFO, DISPLAY_NAME", 41, "http://127.0.0.1:8082/tape", "TS3500");
        insert("T_LIC_CONTEXT_MENU", "DEVICE_ID, DEVICE_TYPE, LABEL", "31", "Switch", "Launch");

        DMCElementMgrDetails req = details(0, "u1");
        req.setType(ElementManagerType.UNKNOWN);
        Vector first = (Vector) send(184, req).responseData;
        assertEquals(4, first.size());
        String[] expected = {"id=21 type=storagesystem context=Subsystem name=SVC-61 LIC=false osType=21 EMUrl=https://127.0.0.1:443",
            "id=22 type=storagesystem", "id=31 type=switch context=Switch name=100000051E000001 LIC=true",
            "id=41 type=tapelibrary context=TapeLibrary name=TS3500"};
        // Devices without a namespace link to the agent report agent id 0.
        int[] agents = {0, agent, agent, 0};
        for (int i = 0; i < 4; i++) {
            DMCElementMgrDetails d = (DMCElementMgrDetails) first.get(i);
            assertTrue(d.getDeviceInfo().toString().contains(expected[i]), d.toString());
            assertEquals(agents[i], d.getCimomId());
        }
        List<Object> ids = column("T_RES_REGISTERED_EM", "EM_ID");
        assertEquals(4, ids.size());
        // Each listed device gets one new manager row of type 0.
        assertEquals(List.of(0, 0, 0, 0), column("T_RES_REGISTERED_EM", "EM_TYPE"));

        // A second listing adds no rows and returns the same manager ids in the same order.
        Vector again = (Vector) send(184, req).responseData;
        assertEquals(ids, column("T_RES_REGISTERED_EM", "EM_ID"));
        for (int i = 0; i < 4; i++) {
            assertEquals(((DMCElementMgrDetails) first.get(i)).getId(), ((DMCElementMgrDetails) again.get(i)).getId());
        }
    }

    /**
     * Wraps an agent with the given URL and password, namespace /root/ibm and user cim, plus the
     * test flag, into an agent request for manager emId.
     */
    static DMCElementMgrDetails agentRequest(int emId, String url, String password, boolean test) {
        CIMOM cimom = new CIMOM();
        cimom.setServiceUrl(url);
        cimom.setInteropSchemaNamespace("/root/ibm");
        cimom.setUserId("cim");
        cimom.setPassword(password);
        DMCElementMgrDetails d = details(emId, "u1");
        d.setCIMOMMgmtUpdateCIMOMReq(new CIMOMMgmtUpdateCIMOMReq(cimom, test));
        return d;
    }

    @Test
    void agentsAreAddedAndUpdated() throws Exception {
        start(null);
        int emId = storeEm(em + "/DS8000", "em1", 25, 1, 0);
        // With the flag set, an agent at a closed port gives EMSG0016E[CONNECTION_FAILED] and
        // nothing is stored.
        Response refused = send(180, agentRequest(emId, "https://127.0.0.1:1", "pw", true));
        assertEquals("EMSG0016E[CONNECTION_FAILED]", refused.message.toString());
        assertTrue(column("T_RES_REGISTERED_CIMOM", "REG_CIMOM_ID").isEmpty());

        String agentUrl = em.replace("127.0.0.1", "localhost") + "/cimom";
        // The server's /cimom path answers, so the agent is stored and linked to the manager
        // through REG_CIMOM_ID.
        assertEquals(Boolean.TRUE, send(180, agentRequest(emId, agentUrl, "pw", true)).responseData);
        int agent = (Integer) column("T_RES_REGISTERED_CIMOM", "REG_CIMOM_ID").get(0);
        assertEquals(List.of(agent), column("T_RES_REGISTERED_EM", "REG_CIMOM_ID"));
        // Adding again with the same URL updates the stored password instead of adding a second
        // agent row.
        assertEquals(Boolean.TRUE, send(180, agentRequest(emId, agentUrl, "pw2", false)).responseData);
        assertEquals(1, column("T_RES_REGISTERED_CIMOM", "REG_CIMOM_ID").size());
        assertEquals("pw2", service.getCIMOMs()[0].getPassword());

        // Subtype 181 returns FALSE for the unchanged password without the flag and TRUE with a
        // new one and the flag; a URL other than the stored agent's gives EMSG0019E.
        assertEquals(Boolean.FALSE, send(181, agentRequest(emId, agentUrl, "pw2", false)).responseData);
        assertEquals(Boolean.TRUE, send(181, agentRequest(emId, agentUrl, "pw3", true)).responseData);
        assertEquals("pw3", service.getCIMOMs()[0].getPassword());
        assertEquals("EMSG0019E", send(181, agentRequest(emId, em + "/other", "pw3", false)).message.toString());
    }

    @Test
    void managersAreReachedOverHttps() throws Exception {
        Keytool kt = new Keytool(dir);
        // The certificate lists both the IP address and localhost, so both URL forms pass the host
        // name check.
        kt.keyPair("em.jks", "em", "RSA", "CN=127.0.0.1", false, "SAN=ip:127.0.0.1,dns:localhost");
        start(kt.file("em.jks").toString());
        // Before the key store is trusted, the handshake fails and the add gives EMSG0011E.
        assertEquals("EMSG0011E", send(175, add(em, "untrusted", "admin", PASSWORD)).message.toString());
        System.setProperty("javax.net.ssl.trustStore", kt.file("em.jks").toString());
        try {
            Response r = send(175, add(em, "secure", "admin", PASSWORD));
            assertEquals(0, r.status);
            assertEquals(List.of(em + "/DS8000"), column("T_RES_REGISTERED_EM", "URL"));
            assertEquals("EMSG0024E", send(175, add(em.replace("127.0.0.1", "localhost"), "s2", "admin", "bad")).message.toString());
        } finally {
            // Cleared in finally, so later tests do not see the trust store.
            System.clearProperty("javax.net.ssl.trustStore");
        }
    }
}
