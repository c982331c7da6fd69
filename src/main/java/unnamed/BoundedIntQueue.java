/*
 * Holds a first-in, first-out queue of distinct int values, synchronized for shared use. enqueue
 * drops the oldest items while the size exceeds 50 and ignores duplicates, and dequeue returns 0
 * when the queue is empty.
 */
package unnamed;

import java.util.NoSuchElementException;
import java.util.Vector;

// A class of bounded queues of int values

public final class BoundedIntQueue
{
	private Vector items = null;
	private int capacity = 50;

	public BoundedIntQueue()
	{
		this.items = new Vector();
	}

	public final synchronized void enqueue(int item)
	{
		while (this.items.size() > this.capacity)
		{
			this.dequeue();
		}

		Integer it = new Integer(item);
		if (this.items.indexOf(it) < 0)
		{
			this.items.addElement(it);
		}
	}

	public final synchronized int dequeue()
	{
		try
		{
			Integer it = (Integer)this.items.firstElement();
			this.items.removeElement(it);
			return it.intValue();
		}
		catch (NoSuchElementException e) {}
		return 0;
	}
}
