/*
 * Stand-in for the host server framework, which is not part of this code base. Only the
 * members the element manager handler and its start use are here.
 */
package com.syrerio.itsrm.request;

/** The reply to a request: a status (0 = ok), the data, and on an error its message. */
public class Response {

    public int status;
    public Object responseData;
    public Object message;

    public String toString() {
        Object data = responseData instanceof boolean[] ? java.util.Arrays.toString((boolean[]) responseData) : responseData;
        return "status=" + status + (message == null ? "" : " message=" + message) + " data=" + data;
    }
}
