package com.syrerio.agentmgr.util.net;

import com.syrerio.agentmgr.util.security.CertProvider;
import com.syrerio.agentmgr.util.security.CustomKeyManager;
import com.syrerio.agentmgr.util.security.CustomTrustManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Bare-bones HTTPClient to send HTTP POST message.
 * This HTTPClient can be used to overcome the limitation of JAXRPC, it allows
 * to specify Client Certificate to be used by JSSE for SSL communication with
 * AgentManager server.
 * <P/>
 */
public class HTTPClient
{
  /**
   * This class's name, for logging purposes
   */
  private static final String CLASSNAME =
    HTTPClient.class.getName();

  /**
   * Copyright String.
   */
  private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n(C)Copyright IBM Corporation 2004.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  /**
   * These fields are package-visible so the inner HTTPRequest can read m_useSSL and m_HTTPVersion.
   */
  String          m_host;
  int             m_port;
  String          m_keyStore;
  String          m_keyStorePW;
  String          m_trustStore;
  String          m_trustStorePW;
  String          m_keyAlias;
  boolean         m_useSSL = false;

  CertProvider    m_certProvider = null;
  /**
   * No constructor here sets these, so getSSLSocketFactory always passes null and 0.
   */
  double          m_certExpireTolerance = 0;

  SSLSocketFactory  m_ssf;
  Socket          m_socket;
  String          m_HTTPVersion = "HTTP/1.0";

  /**
   * Constructor: called when making HTTP connection
   * @param host Host name
   * @param port Port number
   */
  public HTTPClient(String host, int port)
  {
    this.m_host = host;
    this.m_port = port;
  }

  /**
   * Constructor: called when making HTTPS connection
   * @param host Host name
   * @param port Port number
   * @param keyStore Key store to be used by SSL for Client Cert Authentication
   * @param trustStore Trust store to be used by SSL for Client Cert Authentication
   * @param keyStorePW Client Cert password, also used for the trust store.
   * @param keyAlias Client Cert alias.
   */
  public HTTPClient(String host,
                    int port,
                    String keyStore,
                    String trustStore,
                    String keyStorePW,
                    String keyAlias)
                    throws IOException, GeneralSecurityException
  {
    m_host = host;
    m_port = port;
    m_keyStore = keyStore;
    m_trustStore = trustStore;
    m_keyStorePW = keyStorePW;
    // The trust store is opened with the key store password.
    m_trustStorePW = keyStorePW;
    m_keyAlias = keyAlias;
    m_useSSL = true;
    // Building the factory eagerly makes a bad store or password fail in the constructor instead
    // of on first connect.
    m_ssf = getSSLSocketFactory();
  }

  /**
   * POST message over connected socket.
   * @param socket the connected socket
   * @param uri the request URI
   * @param data the message body
   * @return the HTTP response read from the socket
   */
  public HTTPResponse post(Socket socket, String uri, String data)
               throws IOException, GeneralSecurityException
  {
    this.m_socket = socket;
    // An SSL socket switches on the client-certificate Authorization header. A plain socket leaves
    // the flag as it was.
    if (socket instanceof SSLSocket)
      m_useSSL = true;
    // The Host header uses this client's host and port, not the socket's peer.
    HTTPRequest req = new HTTPRequest(uri, m_host, m_port, data);
    send(req);
    // The response is read from the same socket, which stays open until close() is called.
    return new HTTPResponse(m_socket);
  }

  /**
   * POST message over unconnected socket.
   * @param uri the request URI
   * @param data the message body
   * @return the HTTP response read from the socket
   */
  public HTTPResponse post(String uri, String data)
               throws IOException, GeneralSecurityException
  {
    // Reuses the previous socket if it is still open.
    m_socket = connect();
    HTTPRequest req = new HTTPRequest(uri, m_host, m_port, data);
    send(req);
    HTTPResponse response = new HTTPResponse(m_socket);
    // An HTTP/1.0 server closes the connection after its response, so the next post connects anew.
    close();
    return response;
  }

  /**
   * Send HTTP request.
   * @param req the request to write to the socket
   */
  private void send(HTTPRequest req)  throws IOException
  {
    String request = req.toString();
    OutputStream out = m_socket.getOutputStream();
    // Encoded as UTF-8 to match the byte count used for Content-Length.
    out.write(request.getBytes("utf-8"));
    out.flush();
  }

  /**
   * Makes a Socket connection, reusing the current one if still open.
   * @return the connected socket
   */
  public Socket connect() throws IOException, GeneralSecurityException
  {
    // isConnected stays true after a socket is closed, so isClosed must also be checked.
    if (m_socket != null && m_socket.isConnected() && !m_socket.isClosed())
    {
      return m_socket;
    }
    if (m_useSSL)
    {
      // m_ssf is set only by the SSL constructor. Starting the handshake here makes TLS failures
      // surface from connect rather than from the first write.
      m_socket = (SSLSocket) m_ssf.createSocket(m_host, m_port);
      ((SSLSocket) m_socket).startHandshake();
    }
    else
    {
      m_socket = new Socket(m_host, m_port);
    }
    return m_socket;
  }

  /**
   * Close a Socket connection.
   */
  public void close()
  {
    // Errors on close are ignored. Clearing m_socket makes the next connect open a fresh socket.
    try
    {
      if (m_socket != null)
        m_socket.close();
    }
    catch (IOException ioe)
    {}
    m_socket = null;
  }

  /**
   * @return SSLSocketFactory created from loading SSL related information.
   */
  protected SSLSocketFactory getSSLSocketFactory()
              throws IOException, GeneralSecurityException
  {
    // A null key store password throws NullPointerException here.
    KeyManager[] kms = CustomKeyManager.getKeyManagers(m_keyStore,
                                                       m_keyStorePW.toCharArray(),
                                                       m_certProvider,
                                                       m_certExpireTolerance);
    TrustManager[] tms = CustomTrustManager.getTrustManagers(m_trustStore,
                                                             m_trustStorePW);

    SSLContext context = SSLContext.getInstance("TLS");
    // A null SecureRandom selects the platform default.
    context.init(kms, tms, null);

    SSLSocketFactory ssf = context.getSocketFactory();
    return ssf;
  }

  /**
   * Private class that represents HTTP request
   */
  private class HTTPRequest extends HTTPMessage
  {
    /**
     * Copyright String.
     */
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n(C)Copyright IBM Corporation 2004.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     * These fields shadow the outer ones, but the constructor fills them from the same values.
     */
    String  m_host;
    int     m_port;
    String  m_URI;
    String  m_method;

    /**
     * Construct HTTP request object
     * @param URI URI path
     * @param host Hostname
     * @param port Port number
     * @param data Data (xml message)
     */
    HTTPRequest(String URI, String host, int port, String data)
    {
      this.m_URI = URI;
      this.m_host = host;
      this.m_port = port;
      m_method = "POST";
      m_body = data;
    }

    /**
     * Build HTTP request header
     */
    protected String buildHeader()
    {
      StringBuffer header = new StringBuffer();
      // Written as "host:name:port", with no space after the colon.
      header.append("host:" + m_host + ":" + m_port);
      header.append("\r\n");
      if (m_useSSL)
      {
        header.append("Authorization:CLIENT_CERT_AUTH");
        header.append("\r\n");
      }
      if (m_chunked)
      {
        header.append("Transfer-Encoding: chunked");
        header.append("\r\n");
      }
      else if (m_body != null && m_body.length() > 0)
      {
        int length;
        try
        {
          // The length is counted in UTF-8 bytes, not chars; for example, "é" is 1 char but 2
          // bytes. A null or empty body sends no Content-Length.
          length = m_body.getBytes("utf-8").length;
        }
        catch (Exception e)
        {
          // UTF-8 must be supported on every Java platform, so this branch is not expected to run.
          throw new RuntimeException(e);
        }
        header.append("Content-Length:" + length);
        header.append("\r\n");
      }
      header.append("Content-Type:text/xml");
      header.append("\r\n");
      // The empty line ends the header block.
      header.append("\r\n");
      return header.toString();
    }

    /**
     * Method to parse first line in HTTP message, not used for HTTPRequest
     */
    void parseStartLine(String startLine)
    {
    }

    /**
     * Method to output entire message as string
     */
    public String toString()
    {
      String request = m_method + " " + m_URI + " " + m_HTTPVersion + "\r\n";
      request += buildHeader();
      if (m_body != null)
      {
        if (m_chunked)
        {
          // The whole body is sent as one chunk, and the "0" size line ends it.
          request += Integer.toHexString(m_body.length());
          request += "\r\n";
          request += m_body;
          request += "\r\n0\r\n";
        }
        else
        {
          request += m_body;
        }
      }
      return request;
    }
  }
}
