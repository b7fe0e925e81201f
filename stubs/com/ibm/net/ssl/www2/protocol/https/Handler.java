/*
 * Stand-in for the outside SSL provider's HTTPS URL handler, which no registry serves. It hands
 * each connection on to the JDK's own HTTPS handler.
 */
package com.ibm.net.ssl.www2.protocol.https;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/** Opens HTTPS connections (javax.net.ssl.HttpsURLConnection). */
public class Handler extends URLStreamHandler {

    protected URLConnection openConnection(URL url) throws IOException {
        return new URL("https", url.getHost(), url.getPort(), url.getFile()).openConnection();
    }

    protected int getDefaultPort() {
        return 443;
    }
}
