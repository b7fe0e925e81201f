package com.syrerio.agentmgr.util.net;

import com.ibm.pvcws.jaxp.util.CharUtils;
import com.ibm.pvcws.jaxrpc.util.HTTP;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.rmi.MarshalException;
import java.util.Vector;

/**
 * Class representing HTTP response message
 */
public class HTTPResponse extends HTTPMessage {
  /**
   * This class's name, for logging purposes
   */
  private static final String CLASSNAME =
    HTTPResponse.class.getName();

  /**
   * Copyright String.
   */
  private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n(C)Copyright IBM Corporation 2004.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  /**
   * The status stays 0 until a start line has been parsed.
   */
  int     m_statusCode = 0;
  String  m_reason = null;
  String  m_data = null;

  public static int STATUS_SWITCHING_PROTOCOL         = 101;
  public static int STATUS_OK                         = 200;
  public static int STATUS_CREATED                    = 201;
  public static int STATUS_ACCEPTED                   = 202;
  public static int STATUS_NON_AUTORITATIV            = 203;
  public static int STATUS_NO_CONTENT                 = 204;
  public static int STATUS_RESET_CONTENT              = 205;
  public static int STATUS_PARTIAL_CONTENT            = 206;
  public static int STATUS_MULTIPLE_CHOICE            = 300;
  public static int STATUS_MOVED_PERMANENTLY          = 301;
  public static int STATUS_MOVED_TEMP                 = 302;
  public static int STATUS_SEE_OTHER                  = 303;
  public static int STATUS_NOT_MODIFIED               = 304;
  public static int STATUS_USE_PROXY                  = 305;
  public static int STATUS_BAD_REQUEST                = 400;
  public static int STATUS_UNAUTHORIZED               = 401;
  public static int STATUS_PAYMENT_REQUIRED           = 402;
  public static int STATUS_FORBIDDEN                  = 403;
  public static int STATUS_NOT_FOUND                  = 404;
  public static int STATUS_METHOD_NOT_ALLOWED         = 405;
  public static int STATUS_NOT_ACCEPTABLE             = 406;
  public static int STATUS_PROXY_AUTH_REQUIRED        = 407;
  public static int STATUS_REQUEST_TIMEOUT            = 408;
  public static int STATUS_CONFLICT                   = 409;
  public static int STATUS_GONE                       = 410;
  public static int STATUS_LENGTH_REQUIRED            = 411;
  public static int STATUS_PRECONDITION_FAILED        = 412;
  public static int STATUS_REQUEST_ENTITY_TO_LARGE    = 413;
  public static int STATUS_REQUEST_URI_TO_LARGE       = 414;
  public static int STATUS_UNSUPPORTED_MEDIA_TYPE     = 415;
  public static int STATUS_INTERNAL_SERVER_ERROR      = 500;
  public static int STATUS_NOT_IMPLEMENTED            = 501;
  public static int STATUS_BAD_GATEWAY                = 502;
  public static int STATUS_SERVICE_UNAVAILABLE        = 503;
  public static int STATUS_GATEWAY_TIMEOUT            = 504;
  public static int STATUS_HTTP_VERSION_NOT_SUPPORTED = 505;

  HTTPResponse(InputStream inStream) throws IOException {
    read(inStream);
  }
  
  /**
   * The stream is read but not closed, so the socket stays usable.
   */
  HTTPResponse(Socket socket) throws IOException {
    InputStream inStream = socket.getInputStream();
    read(inStream);
  }
  
  HTTPResponse(String input) throws IOException {
    parseMessage(new StringBuffer(input));
  }

  /**
   * Read HTTP response using JAX-RPC HTTP data processor.
   * @param inStream the stream to read the response from
   */
  protected void read(InputStream inStream)
  throws IOException
  {
    Vector httpReplyHeader = null;

    // Each interim 100 Continue header is skipped, and the next header block is read from the same
    // stream.
    do {
      //
      // read the HTTP reply
      httpReplyHeader = HTTP.getHdr(inStream);
      if (httpReplyHeader == null)
        throw new MarshalException("no HTTP reply hdr");

      parseStartLine((String) httpReplyHeader.elementAt(0));

    } while (m_statusCode == 100);
    //
    // if response isn't 2xx or 500, we will treat it as some kind of error
    if (statusOK(m_statusCode) == false)
    {
      // A 500 still falls through so its body can be read. Any other non-2xx status, including
      // 101, throws with the status line as the message.
      if (m_statusCode != 500)
        throw new MarshalException((String) httpReplyHeader.elementAt(0));
    }

    // get the correct encoding for the reply
    String enc = getEncoding(HTTP.getHdrField(httpReplyHeader,
      "Content-Type:"));
    if (enc != null)
      enc = enc.toUpperCase();
    else
      enc = "utf-8";

    byte[] httpReplyBody = HTTP.getBody(inStream, httpReplyHeader);

    // A null body leaves m_body unchanged.
    if (httpReplyBody != null)
      m_body = new String(httpReplyBody, enc);
  }

  /**
   * Parse first line in HTTP response message for status code and reason.
   */
  void parseStartLine(String startLine)
  {
    // "HTTP/1.1 200 OK" becomes "200 OK", giving code 200 and reason "OK". "HTTP/1.1 200" gives
    // code 200 and an empty reason, and a non-numeric code throws NumberFormatException.
    int idx = startLine.indexOf(' ');
    startLine = startLine.substring(idx).trim();
    idx = startLine.indexOf(' ');
    if (idx >= 0)
    {
      String statusCode = startLine.substring(0, idx);
      startLine = startLine.substring(idx).trim();
      m_statusCode = Integer.parseInt(statusCode);
    }
    else
    {
      m_statusCode = Integer.parseInt(startLine);
      startLine = "";
    }
    m_reason = startLine.trim();
  }

  /**
   * Get the correct encoding for the reply.
   * @param contentType the Content-Type header value
   * @return  The Encoding for the reply.
   */
  String getEncoding(String contentType) {
    if (contentType == null)
      return "utf-8";

    // The match is case-sensitive.
    int idx = contentType.indexOf("charset");
    if (idx < 0)
      return "utf-8";

    // Moves past the seven letters of "charset".
    idx += 7;

    int length = contentType.length();
    StringBuffer sb = new StringBuffer();

    char c;

    // skip to = sign
    for (; idx < length && contentType.charAt(idx) != '='; idx++)
      ;

    // skip = sign
    idx++;

    // skip whitespace
    for (c = 0; idx < length; idx++) {
      c = contentType.charAt(idx);
      if (!CharUtils.isSpace(c))
        break;
    }

    // check for opening quote char
    char closingChar = 0;
    // closingChar stays 0 when the value is unquoted, so the loop below stops only at whitespace
    // or the end. For example, charset="UTF-8" gives UTF-8.
    if (c == '\'' || c == '"') {
      closingChar = c;
      idx++;
    }

    // get string up to the closing quote or whitespace
    for (; idx < length && ((c = contentType.charAt(idx)) != closingChar)
           && !CharUtils.isSpace(c); idx++) {
      sb.append(c);
    }

    return sb.toString();
  }
  
    /**
     * Return status code in this HTTP response
     * @return status code
     */
    public int getStatusCode() {
      return m_statusCode;
    }

    /**
     * Check status code and return true if it is OK
     * @param statusCode the status code to check
     * @return true if status code is in the 200 range
     */
   boolean statusOK(int statusCode)
   {
    // Only 2xx counts as OK; read() treats 500 separately.
    return statusCode >= 200 && statusCode < 300;
   }
   
}
