/*
 * Stand-in for an element manager's web server, which is not part of this code base. It serves
 * /DS8000/TokenManager on 127.0.0.1 over HTTP, or HTTPS with a key store, and computes each reply
 * from its own user table: the version, a token for a right password, the error strings for a
 * wrong password or an unknown user, CHANGE while a user still has the factory password,
 * SUCCESS for a password change, and a token for a known single sign-on (LTPA) cookie.
 */
package com.ibm.tpc.dmc.emserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ElementManagerWebServer {

    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Set<String> factoryPasswords = new HashSet<String>();
    private final Set<String> ltpaTokens = new HashSet<String>();
    private String version;
    private HttpServer server;

    /**
     * Reads the user table from a file of lines "version V", "user NAME PASSWORD [factory]"
     * and "ltpa TOKEN"; a user marked factory must change the password before logging in.
     */
    public ElementManagerWebServer(Path usersFile) throws IOException {
        for (String line : Files.readAllLines(usersFile)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("version")) {
                version = f[1];
            } else if (f[0].equals("user")) {
                passwords.put(f[1], f[2]);
                if (f.length > 3 && f[3].equals("factory")) {
                    factoryPasswords.add(f[1]);
                }
            } else if (f[0].equals("ltpa")) {
                ltpaTokens.add(f[1]);
            }
        }
    }

    /**
     * Starts serving on 127.0.0.1 at a free port; over HTTPS when keyStore (JKS) is given.
     * @return the port
     */
    public int start(String keyStore, char[] password) throws Exception {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
        if (keyStore == null) {
            server = HttpServer.create(address, 0);
        } else {
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(keyStore)) {
                ks.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server = https;
        }
        server.createContext("/DS8000/TokenManager", this::answer);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] body = reply(query, exchange.getRequestHeaders().getFirst("cookie")).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized String reply(Map<String, String> query, String cookie) {
        String user = query.get("user");
        String password = query.get("passwd");
        if ("getVersion".equals(user)) {
            return version == null ? "NULL" : version;
        }
        if ("null".equals(user) && "null".equals(password)) {
            String token = cookie != null && cookie.startsWith("ltpatoken2=") ? cookie.substring(11) : null;
            return token != null && ltpaTokens.contains(token) ? newToken() : "NULL";
        }
        if (user == null || password == null) {
            return "INVALID_TOKEN_INVALID_PARMS";
        }
        if (!passwords.containsKey(user)) {
            return "INVALID_TOKEN_ACCOUNT_DOES_NOT_EXIST";
        }
        if (!passwords.get(user).equals(password)) {
            return "INVALID_TOKEN_WRONG_PASSWORD";
        }
        String newPassword = query.get("newpasswd");
        if (newPassword != null) {
            passwords.put(user, newPassword);
            factoryPasswords.remove(user);
            return "SUCCESS";
        }
        return factoryPasswords.contains(user) ? "CHANGE" : newToken();
    }

    private static String newToken() {
        return UUID.randomUUID().toString();
    }
}
