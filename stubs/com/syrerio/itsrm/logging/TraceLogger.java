/*
 * Stand-in for the host server framework, which is not part of this code base. Only the
 * members the element manager handler and its start use are here.
 */
package com.syrerio.itsrm.logging;

/** The server's trace; writes to standard error while enableTrace is set. */
public class TraceLogger {

    public static boolean enableTrace = Boolean.getBoolean("itsrm.trace");

    public static void entry(String className, String method, String args) {
        write(className, method, "ENTRY " + args);
    }

    public static void exit(String className, String method) {
        write(className, method, "EXIT");
    }

    public static void exit(String className, String method, Object result) {
        write(className, method, "EXIT " + result);
    }

    public static void traceMessage(int level, String className, String method, String text) {
        write(className, method, text);
    }

    public static void exception(String className, String method, Throwable t) {
        write(className, method, "EXCEPTION " + t);
    }

    private static void write(String className, String method, String text) {
        if (enableTrace) {
            System.err.println(className + "." + method + " " + text);
        }
    }
}
