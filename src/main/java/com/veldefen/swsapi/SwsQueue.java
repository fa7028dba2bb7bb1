/*
 * A fixed-size circular buffer that keeps one slot unused, so a length of 4 holds 3 items. When it
 * is full, putData drops the two oldest entries before writing. getData does not check for empty,
 * so callers test isEmpty first.
 */
package com.veldefen.swsapi;

class SwsQueue
{

	Object[] queue = null;

	int length = 0;

	int first = 0;

	int last = 0;

	SwsQueue(final int length)
	{
		this.length = length;
		queue = new Object[length];
		init();
	}

	void init()
	{
		first = last = 0;
	}

	final boolean isEmpty()
	{
		return first == last;
	}

	final boolean isFull()
	{
		return nextIndex(last) == first;
	}

	final synchronized void putData(final Object obj)
	{
		if( isFull() )
			first = nextIndex(nextIndex(first));

		queue[last] = obj;

		last = nextIndex(last);
	}

	final synchronized Object getData()
	{
		final Object obj = queue[first];

		first = nextIndex(first);

		return obj;
	}

	final synchronized Object peekData()
	{
		return queue[first];
	}

	final synchronized void doEmpty()
	{
		init();
	}

	private final int nextIndex(final int i)
	{
		return (i+1) % length;
	}

}
