package com.syrerio.cas.util.concurrent;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * This is a thread safe bounded queue.
 */
public class BoundedQueue
{
	private LinkedList queue = new LinkedList();
	private int capacity;
	
	/**
	 * Create a work queue with bounded space for capacity work items.
	 */
	public BoundedQueue(int capacity)
	{
		this.capacity = capacity;
	}
	
	/**
	 * Pulls an object off the work queue.  This method will block until
	 * a work object is available. 
	 * 
	 * @return	the work object
	 */
	synchronized public Object getWork()
	throws InterruptedException 
	{
		// Recheck after waking, since another consumer may have taken the item first.
		while (queue.isEmpty())
		{
			wait();
		}
		
		return queue.removeFirst();
	}
	
	/**
	 * Pulls an object off the work queue.  This method will block until
	 * a work object is available or a timeout expires.
	 * 
	 * @param timeout milliseconds to wait for a work object to become available
	 * @return the work object or null if none is available
	 */
	synchronized public Object getWork(int timeout)
	{
		if (queue.isEmpty())
		{
			try
			{
				// A timeout of zero waits until notified; an interrupt ends the wait early and
				// falls through, returning null if still empty, with the thread's interrupt flag set.
				wait(timeout);
			}
			catch (InterruptedException ie)
			{
				Thread.currentThread().interrupt();
			}
		}
		
		if (queue.isEmpty()) return null;
		
		return queue.removeFirst();
	}
	
	/**
	 * Adds a new worker object to the queue if there is room
	 * and signals an awaiting thread about the new object
	 * 
	 * @return	true if the object was added to the queue
	 */	
	synchronized public boolean addWork(Object work)
	{
		// When full, this rejects rather than blocks; a capacity of zero or less rejects
		// everything.
		if (queue.size() >= capacity)
		{
			return false;
		}
		
		queue.addLast(work);
		// One item was added, so waking a single waiting consumer is enough.
		notify();
		
		return true;
	}
	
	/**
	 * @return an iterator over a copy of the queue, so other threads may add and take work meanwhile
	 */
	synchronized public Iterator iterator()
	{
		return new LinkedList(queue).iterator();
	}
	
	synchronized public int size()
	{
		return queue.size();
	}
	
}
