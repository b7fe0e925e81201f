/*
 * Stand-in for the server's element manager management service, which is not part of this code
 * base. It works on the same database as the handler: it stores, updates and deletes element
 * managers, credentials and agents, and tests a connection by reaching the URL's host and port.
 */
package com.ibm.tpc.dmc.service;

import com.ibm.tpc.common.api.CIMOM;
import com.ibm.tpc.common.api.CIMOMConnectionStatus;
import com.ibm.tpc.common.api.TPCMessage;
import com.ibm.tpc.common.api.TPCServerException;
import com.ibm.tpc.dmc.api.ElementManager;
import com.ibm.tpc.dmc.api.ElementManagerCredentials;
import com.ibm.tpc.dmc.api.ElementManagerStatus;
import com.ibm.tpc.dmc.api.ElementManagerType;
import com.ibm.tpc.dmc.api.IElementManagerMgmtService;
import com.ibm.tpc.infrastructure.database.DBConnPoolDataSource;
import com.ibm.tpc.infrastructure.database.DBConnection;
import com.ibm.tpc.infrastructure.database.objects.RegisteredCimom;
import com.ibm.tpc.infrastructure.database.objects.RegisteredEm;
import com.syrerio.srm.util.SRMCrypto;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ElementManagerMgmtService implements IElementManagerMgmtService {

    /** The name the handler binds the service under. */
    public static final String NAME = "ElementManagerMgmtService";

    private static final int CONNECT_TIMEOUT_MS = 3000;

    private interface Work<T> {
        T run(Connection c) throws Exception;
    }

    private static <T> T db(Work<T> work) throws TPCServerException {
        try (Connection c = DBConnPoolDataSource.getInstance().getPooledConnection().getConnection()) {
            return work.run(c);
        } catch (Exception e) {
            throw new TPCServerException(new TPCMessage(e.toString(), null));
        }
    }

    private static PreparedStatement prepare(Connection c, String sql, Object... values) throws SQLException {
        PreparedStatement s = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
        for (int i = 0; i < values.length; i++) {
            s.setObject(i + 1, values[i]);
        }
        return s;
    }

    /** The stored managers that match where, read through the server's database layer. */
    private static List<ElementManager> read(Connection c, Hashtable where) throws SQLException {
        List<ElementManager> ems = new ArrayList<ElementManager>();
        RegisteredEm.RegisteredEmCursor cursor = RegisteredEm.getCursor(new DBConnection(c), where, "EM_ID");
        try {
            while (cursor.next()) {
                RegisteredEm r = cursor.getObject();
                ems.add(new ElementManager(r.getEmId(), r.getUrl(), r.getDisplayName(), r.getDescription(), r.getVersion(),
                        ElementManagerType.toType(r.getEmType()), ElementManagerStatus.toStatus(r.getStatus()),
                        r.getStatusTimestamp(), r.getRegCimomId()));
            }
        } finally {
            cursor.close();
        }
        return ems;
    }

    private static Object[] emValues(ElementManager em) {
        return new Object[] {em.getUrl(), em.getDisplayName(), em.getDescription(), em.getVersion(),
            em.getType() == null ? ElementManagerType.UNKNOWN.getId() : em.getType().getId(),
            em.getStatus() == null ? ElementManagerStatus.UNKNOWN.getId() : em.getStatus().getId(),
            em.getStatusTimestamp(), em.getCimomId()};
    }

    public ElementManager[] getElementManagers() throws TPCServerException {
        return db(c -> read(c, null).toArray(new ElementManager[0]));
    }

    public ElementManager[] addElementManagers(ElementManager[] ems) throws TPCServerException {
        return db(c -> {
            ElementManager[] stored = new ElementManager[ems.length];
            for (int i = 0; i < ems.length; i++) {
                if (ems[i] == null) {
                    continue;
                }
                PreparedStatement s = prepare(c, "INSERT INTO T_RES_REGISTERED_EM (URL, DISPLAY_NAME, DESCRIPTION,"
                        + " VERSION, EM_TYPE, STATUS, STATUS_TIMESTAMP, REG_CIMOM_ID) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                        emValues(ems[i]));
                s.executeUpdate();
                try (ResultSet keys = s.getGeneratedKeys()) {
                    keys.next();
                    Hashtable where = new Hashtable();
                    where.put(RegisteredEm.getColumnInfo("EM_ID"), keys.getInt(1));
                    stored[i] = read(c, where).get(0);
                }
            }
            return stored;
        });
    }

    public boolean[] updateElementManagers(ElementManager[] ems) throws TPCServerException {
        return db(c -> {
            boolean[] done = new boolean[ems.length];
            for (int i = 0; i < ems.length; i++) {
                if (ems[i] != null) {
                    Object[] values = emValues(ems[i]);
                    Object[] withId = java.util.Arrays.copyOf(values, values.length + 1);
                    withId[values.length] = ems[i].getId();
                    done[i] = prepare(c, "UPDATE T_RES_REGISTERED_EM SET URL = ?, DISPLAY_NAME = ?, DESCRIPTION = ?,"
                            + " VERSION = ?, EM_TYPE = ?, STATUS = ?, STATUS_TIMESTAMP = ?, REG_CIMOM_ID = ? WHERE EM_ID = ?",
                            withId).executeUpdate() > 0;
                }
            }
            return done;
        });
    }

    public boolean[] deleteElementManagers(ElementManager[] ems) throws TPCServerException {
        return db(c -> {
            boolean[] done = new boolean[ems.length];
            for (int i = 0; i < ems.length; i++) {
                if (ems[i] != null) {
                    prepare(c, "DELETE FROM T_RES_REGISTERED_EM_CREDENTIALS WHERE EM_ID = ?", ems[i].getId()).executeUpdate();
                    done[i] = prepare(c, "DELETE FROM T_RES_REGISTERED_EM WHERE EM_ID = ?", ems[i].getId()).executeUpdate() > 0;
                }
            }
            return done;
        });
    }

    /** A manager is AVAILABLE when a TCP connection to its URL's host and port opens. */
    public ElementManager[] testElementManagerConnections(ElementManager[] ems, boolean save) throws TPCServerException {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        for (ElementManager em : ems) {
            if (em != null) {
                em.setStatus(reachable(em.getUrl()) ? ElementManagerStatus.AVAILABLE : ElementManagerStatus.UNAVAILABLE);
                em.setStatusTimestamp(now);
            }
        }
        if (save) {
            db(c -> {
                for (ElementManager em : ems) {
                    if (em != null) {
                        prepare(c, "UPDATE T_RES_REGISTERED_EM SET STATUS = ?, STATUS_TIMESTAMP = ? WHERE EM_ID = ?",
                                em.getStatus().getId(), now, em.getId()).executeUpdate();
                    }
                }
                return null;
            });
        }
        return ems;
    }

    public ElementManagerCredentials[] getElementManagerCredentials(ElementManager[] ems, String tpcUserId)
            throws TPCServerException {
        return db(c -> {
            ElementManagerCredentials[] found = new ElementManagerCredentials[ems.length];
            for (int i = 0; i < ems.length; i++) {
                try (ResultSet r = prepare(c, "SELECT * FROM T_RES_REGISTERED_EM_CREDENTIALS WHERE EM_ID = ? AND USER_ID = ?",
                        ems[i].getId(), tpcUserId).executeQuery()) {
                    if (r.next()) {
                        String password = r.getString("EM_PASSWORD");
                        found[i] = new ElementManagerCredentials(r.getInt("EM_ID"), r.getString("USER_ID"),
                                r.getString("EM_USER_ID"), password == null ? null : SRMCrypto.decrypt(password));
                    }
                }
            }
            return found;
        });
    }

    public boolean[] setElementManagerCredentials(ElementManagerCredentials[] credentials) throws TPCServerException {
        return db(c -> {
            boolean[] done = new boolean[credentials.length];
            for (int i = 0; i < credentials.length; i++) {
                ElementManagerCredentials emc = credentials[i];
                String password = emc.getElementManagerPassword() == null ? null : SRMCrypto.encrypt(emc.getElementManagerPassword());
                done[i] = prepare(c, "MERGE INTO T_RES_REGISTERED_EM_CREDENTIALS (EM_ID, USER_ID, EM_USER_ID, EM_PASSWORD)"
                        + " KEY (EM_ID, USER_ID) VALUES (?, ?, ?, ?)", emc.getElementManagerId(), emc.getUserId(),
                        emc.getElementManagerUserId(), password).executeUpdate() > 0;
            }
            return done;
        });
    }

    public String[] getElementManagerCimomUrls(ElementManager[] ems) throws TPCServerException {
        return db(c -> {
            List<String> urls = new ArrayList<String>();
            for (ElementManager em : ems) {
                try (ResultSet r = prepare(c, "SELECT C.SERVICE_URL FROM T_RES_REGISTERED_EM E, T_RES_REGISTERED_CIMOM C"
                        + " WHERE E.EM_ID = ? AND C.REG_CIMOM_ID = E.REG_CIMOM_ID", em.getId()).executeQuery()) {
                    if (r.next()) {
                        urls.add(r.getString(1));
                    }
                }
            }
            return urls.toArray(new String[0]);
        });
    }

    public CIMOM[] getCIMOMs() throws TPCServerException {
        return db(c -> {
            List<CIMOM> cimoms = new ArrayList<CIMOM>();
            RegisteredCimom.RegisteredCimomCursor cursor = RegisteredCimom.getCursor(new DBConnection(c), null, "REG_CIMOM_ID");
            try {
                while (cursor.next()) {
                    RegisteredCimom r = cursor.getObject();
                    CIMOM cimom = new CIMOM();
                    cimom.setServiceId(String.valueOf(r.getRegCimomId()));
                    cimom.setServiceUrl(r.getServiceUrl());
                    cimom.setInteropSchemaNamespace(r.getInteropSchemaNamespace());
                    cimom.setUserId(r.getUserId());
                    cimom.setPassword(r.getPassword() == null ? null : SRMCrypto.decrypt(r.getPassword()));
                    cimom.setDisplayName(r.getDisplayName());
                    cimom.setProtocol(r.getProtocol());
                    cimom.setStatus(CIMOMConnectionStatus.getStatus(r.getStatus()));
                    cimoms.add(cimom);
                }
            } finally {
                cursor.close();
            }
            return cimoms.toArray(new CIMOM[0]);
        });
    }

    private static Object[] cimomValues(CIMOM cimom) throws Exception {
        return new Object[] {cimom.getInteropSchemaNamespace(), cimom.getUserId(),
            cimom.getPassword() == null ? null : SRMCrypto.encrypt(cimom.getPassword()), cimom.getDisplayName(),
            cimom.getProtocol(), cimom.getServiceUrl()};
    }

    public void addCIMOMs(CIMOM[] cimoms) throws TPCServerException {
        db(c -> {
            for (CIMOM cimom : cimoms) {
                prepare(c, "INSERT INTO T_RES_REGISTERED_CIMOM (INTEROP_SCHEMA_NAMESPACE, USER_ID, PASSWORD,"
                        + " DISPLAY_NAME, PROTOCOL, SERVICE_URL) VALUES (?, ?, ?, ?, ?, ?)", cimomValues(cimom)).executeUpdate();
            }
            return null;
        });
    }

    /** Updates the agents with the same service URL. */
    public void modifyCIMOMs(CIMOM[] cimoms) throws TPCServerException {
        db(c -> {
            for (CIMOM cimom : cimoms) {
                prepare(c, "UPDATE T_RES_REGISTERED_CIMOM SET INTEROP_SCHEMA_NAMESPACE = ?, USER_ID = ?, PASSWORD = ?,"
                        + " DISPLAY_NAME = ?, PROTOCOL = ? WHERE SERVICE_URL = ?", cimomValues(cimom)).executeUpdate();
            }
            return null;
        });
    }

    /** An agent is reached when a TCP connection to its service URL's host and port opens. */
    public CIMOMConnectionStatus[] testCIMOMConnection(CIMOM[] cimoms) {
        CIMOMConnectionStatus[] status = new CIMOMConnectionStatus[cimoms.length];
        for (int i = 0; i < cimoms.length; i++) {
            status[i] = reachable(cimoms[i].getServiceUrl()) ? CIMOMConnectionStatus.SUCCESS
                    : CIMOMConnectionStatus.CONNECTION_FAILED;
        }
        return status;
    }

    /** Discovery runs through the agent of each manager; the result is the agents' URLs. */
    public String[] discoverDevicesThroughCimoms(ElementManager[] ems) throws TPCServerException {
        return getElementManagerCimomUrls(ems);
    }

    private static boolean reachable(String url) {
        try (Socket socket = new Socket()) {
            URL u = new URL(url);
            socket.connect(new InetSocketAddress(u.getHost(), u.getPort() < 0 ? u.getDefaultPort() : u.getPort()),
                    CONNECT_TIMEOUT_MS);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
