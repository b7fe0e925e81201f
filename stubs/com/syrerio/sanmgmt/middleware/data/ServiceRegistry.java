/*
 * Stand-in for the server middleware's service registry, which is not part of this code base.
 * Services are registered in this process under their names and handed out by name.
 */
package com.syrerio.sanmgmt.middleware.data;

import java.util.HashMap;
import java.util.Map;

/** Hands out the services registered in this process. */
public class ServiceRegistry {

    private static final Map<String, Object> services = new HashMap<String, Object>();

    public static synchronized void register(String serviceName, Object service) {
        services.put(serviceName, service);
    }

    /**
     * @return the service registered under serviceName; the host and port of the server that
     * runs it are those of this process
     * @throws IllegalStateException when no such service is registered
     */
    public static synchronized Object bind(String host, int port, String serviceName, Class iface) {
        Object service = services.get(serviceName);
        if (service == null || !iface.isInstance(service)) {
            throw new IllegalStateException("No service " + serviceName + " at " + host + ":" + port);
        }
        return service;
    }
}
