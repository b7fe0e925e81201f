package com.ibm.tpc.examples;

import com.ibm.tpc.common.api.CIMOM;
import com.ibm.tpc.dmc.api.ElementManagerType;
import com.ibm.tpc.dmc.emserver.ElementManagerWebServer;
import com.ibm.tpc.dmc.service.ElementManagerMgmtService;
import com.ibm.tpc.infrastructure.database.DBConnPoolDataSource;
import com.ibm.tpc.server.guireq.elem.CIMOMMgmtUpdateCIMOMReq;
import com.ibm.tpc.server.guireq.elem.DMCElementManagerServiceHndlr;
import com.ibm.tpc.server.guireq.elem.DMCElementMgrDetails;
import com.syrerio.itsrm.TStorm.server.guireq.DeviceRequest;
import com.syrerio.itsrm.request.Response;
import com.syrerio.sanmgmt.middleware.data.ServiceRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the server's part for the element manager handler: opens the database with the shipped
 * schema and the rows of a device file, starts an element manager stand-in, registers the
 * management service, and sends the handler one request per line of a request file, printing
 * each reply.
 * <p>
 * Arguments: deviceFile requestFile emUsersFile [keyStore storePassword]; with a key store the
 * element manager serves HTTPS and the key store is also the trust store. In both files ${EM}
 * stands for the element manager's protocol://127.0.0.1:port.
 * <p>
 * A device file line is a table and its columns: {@code T_RES_SWITCH SWITCH_ID=1 SWITCH_WWN=...}.
 * A request file line is a subtype and request fields: {@code 175 url=${EM}/DS8000 name=em1
 * user=admin password=pw tpcUser=tpcadmin}. Fields: id cimomId url name user password
 * oldPassword tpcUser token type agentUrl agentNamespace agentUser agentPassword test.
 */
public class ElementManagerHandlerExample {

    public static void main(String[] args) throws Exception {
        if (args.length != 3 && args.length != 5) {
            System.err.println("USAGE: ElementManagerHandlerExample <deviceFile> <requestFile> <emUsersFile> [<keyStore> <storePassword>]");
            System.exit(1);
        }
        ElementManagerWebServer emServer = new ElementManagerWebServer(Path.of(args[2]));
        boolean https = args.length == 5;
        if (https) {
            // the server's trust store: the handler checks the element manager's certificate against it
            System.setProperty("javax.net.ssl.trustStore", args[3]);
        }
        int port = emServer.start(https ? args[3] : null, https ? args[4].toCharArray() : null);
        String em = (https ? "https" : "http") + "://127.0.0.1:" + port;
        System.out.println("element manager stand-in at " + em);

        try (Connection c = DBConnPoolDataSource.getInstance().getPooledConnection().getConnection()) {
            for (String line : lines(args[0], em)) {
                insert(c, line.split("\\s+"));
            }
            ServiceRegistry.register(ElementManagerMgmtService.NAME, new ElementManagerMgmtService());
            DMCElementManagerServiceHndlr handler = new DMCElementManagerServiceHndlr();
            String ems = elementManagers(c);
            for (String line : lines(args[1], em)) {
                String[] f = line.split("\\s+");
                Response response = new Response();
                handler.deviceAPI(new DeviceRequest(Short.parseShort(f[0]), "127.0.0.1", 9550, details(f)), response);
                System.out.println("> " + line);
                System.out.println("  " + response);
                String now = elementManagers(c);
                if (!now.equals(ems)) {
                    System.out.println("  T_RES_REGISTERED_EM now:" + now);
                    ems = now;
                }
            }
        } finally {
            emServer.stop();
        }
    }

    private static List<String> lines(String file, String em) throws Exception {
        List<String> lines = new ArrayList<String>();
        for (String line : Files.readAllLines(Path.of(file))) {
            line = line.trim().replace("${EM}", em);
            if (!line.isEmpty() && !line.startsWith("#")) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** Inserts one row: the table, then COLUMN=value pairs. */
    private static void insert(Connection c, String[] f) throws Exception {
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (int i = 1; i < f.length; i++) {
            String column = f[i].substring(0, f[i].indexOf('='));
            if (!column.matches("\\w+") || !f[0].matches("\\w+")) {
                throw new IllegalArgumentException("Not a table or column name: " + f[0] + " " + column);
            }
            columns.append(i > 1 ? ", " : "").append(column);
            marks.append(i > 1 ? ", ?" : "?");
        }
        try (PreparedStatement s = c.prepareStatement("INSERT INTO " + f[0] + " (" + columns + ") VALUES (" + marks + ")")) {
            for (int i = 1; i < f.length; i++) {
                s.setString(i, f[i].substring(f[i].indexOf('=') + 1));
            }
            s.executeUpdate();
        }
    }

    private static DMCElementMgrDetails details(String[] f) {
        DMCElementMgrDetails d = new DMCElementMgrDetails();
        d.setType(ElementManagerType.DS8K);
        CIMOM agent = new CIMOM();
        boolean test = false;
        for (int i = 1; i < f.length; i++) {
            String key = f[i].substring(0, f[i].indexOf('='));
            String value = f[i].substring(f[i].indexOf('=') + 1);
            switch (key) {
                case "id": d.setId(Integer.parseInt(value)); break;
                case "cimomId": d.setCimomId(Integer.parseInt(value)); break;
                case "url": d.setUrl(value); break;
                case "name": d.setDisplayName(value); break;
                case "user": d.setElementManagerUserId(value); break;
                case "password": d.setElementManagerPassword(value); break;
                case "oldPassword": d.setOldPassword(value); break;
                case "tpcUser": d.setTpcUserId(value); break;
                case "token": d.setToken(value); break;
                case "type": d.setType(ElementManagerType.toType(Short.parseShort(value))); break;
                case "agentUrl": agent.setServiceUrl(value); break;
                case "agentNamespace": agent.setInteropSchemaNamespace(value); break;
                case "agentUser": agent.setUserId(value); break;
                case "agentPassword": agent.setPassword(value); break;
                case "test": test = Boolean.parseBoolean(value); break;
                default: throw new IllegalArgumentException("Unknown request field " + key);
            }
        }
        if (agent.getServiceUrl() != null) {
            d.setCIMOMMgmtUpdateCIMOMReq(new CIMOMMgmtUpdateCIMOMReq(agent, test));
        }
        return d;
    }

    private static String elementManagers(Connection c) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (PreparedStatement s = c.prepareStatement("SELECT EM_ID, URL, DISPLAY_NAME, EM_TYPE, VERSION, STATUS, REG_CIMOM_ID"
                + " FROM T_RES_REGISTERED_EM ORDER BY EM_ID"); ResultSet r = s.executeQuery()) {
            while (r.next()) {
                sb.append("\n    ").append(r.getInt(1)).append(' ').append(r.getString(2)).append(" name=").append(r.getString(3))
                        .append(" type=").append(r.getShort(4)).append(" version=").append(r.getString(5))
                        .append(" status=").append(r.getShort(6)).append(" agent=").append(r.getInt(7));
            }
        }
        return sb.toString();
    }
}
