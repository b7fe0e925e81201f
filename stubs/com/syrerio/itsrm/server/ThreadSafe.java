/*
 * Stand-in for the host server framework, which is not part of this code base. Only the
 * members the element manager handler and its start use are here.
 */
package com.syrerio.itsrm.server;

/** Marks a handler that one instance serves for concurrent requests. */
public interface ThreadSafe {
}
