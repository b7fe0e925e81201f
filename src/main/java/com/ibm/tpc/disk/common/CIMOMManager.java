package com.ibm.tpc.disk.common;

import com.ibm.tpc.ServiceUtils;
import com.ibm.tpc.infrastructure.database.DBConnection;
import com.ibm.tpc.infrastructure.database.objects.RegisteredCimom;

import java.net.InetAddress;
import java.net.URL;

/**
 * Finds registered agents (CIMOMs).
 */
public class CIMOMManager {

    private static final CIMOMManager manager = new CIMOMManager();

    private CIMOMManager() {
    }

    public static CIMOMManager getCIMOMManager() {
        return manager;
    }

    /**
     * @param url a service URL with the host as an IP address and an explicit port
     * @return the id of the registered agent whose service URL, written the same way, equals
     * url; -1 when there is none
     */
    public int getCIMOMIDforURL(String url) throws Exception {
        DBConnection dbc = ServiceUtils.getConnection();
        RegisteredCimom.RegisteredCimomCursor cursor = RegisteredCimom.getCursor(dbc, null, null);
        try {
            while (cursor.next()) {
                RegisteredCimom cimom = cursor.getObject();
                if (url.equals(toIpAddressBasedUrl(cimom.getServiceUrl()))) {
                    return cimom.getRegCimomId();
                }
            }
            return -1;
        } finally {
            cursor.close();
            dbc.close();
        }
    }

    private static String toIpAddressBasedUrl(String serviceUrl) {
        try {
            URL u = new URL(serviceUrl);
            int port = u.getPort() < 0 ? u.getDefaultPort() : u.getPort();
            return new URL(u.getProtocol(), InetAddress.getByName(u.getHost()).getHostAddress(), port, u.getFile()).toString();
        } catch (Exception e) {
            return serviceUrl;
        }
    }
}
