/*
 * Checks that a BoundedQueue refuses work past its capacity and hands work out in arrival order.
 * It also checks that an iterator sees the contents as of when it was made and that a timed take
 * returns null when it expires. Finally, it checks that a blocked untimed take wakes when work
 * arrives.
 */
package com.syrerio.cas.util.concurrent;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BoundedQueueTest {

    @Test
    void refusesWhenFullAndHandsOutInOrder() throws Exception {
        BoundedQueue queue = new BoundedQueue(2);
        assertTrue(queue.addWork("a"));
        assertTrue(queue.addWork("b"));
        assertFalse(queue.addWork("c"));
        assertEquals(2, queue.size());
        java.util.Iterator it = queue.iterator();
        assertEquals("a", queue.getWork());
        assertEquals("a", it.next());
        assertTrue(queue.addWork("c"));
        assertEquals("b", it.next());
        assertFalse(it.hasNext());
        assertEquals("b", queue.getWork(50));
        assertEquals("c", queue.getWork(50));
        assertNull(queue.getWork(50));
    }

    @Test
    void blockedConsumerGetsLaterWork() throws Exception {
        BoundedQueue queue = new BoundedQueue(1);
        Object[] got = new Object[1];
        Thread consumer = new Thread(() -> {
            try {
                got[0] = queue.getWork();
            } catch (InterruptedException e) {
                got[0] = e;
            }
        });
        consumer.start();
        // The pause lets the consumer reach getWork on the empty queue; that it is still alive
        // shows the call waits there.
        Thread.sleep(100);
        assertTrue(consumer.isAlive());
        queue.addWork("late");
        consumer.join(5000);
        assertEquals("late", got[0]);
    }
}
