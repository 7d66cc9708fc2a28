package com.calletro.util.datastructure;

import java.util.ArrayList;

/**
 * Cyclic array list to constantly loop through list values.
 *
 * Pay attention - this class extends ArrayList, and therefore should
 * be cast using proper cyclic methods only.
 *
 *
 */
public class CyclicArrayList<E> extends ArrayList<E>
{
	public CyclicArrayList()
	{
		super();
	}
	/**
	 * @param list
	 */
	public CyclicArrayList(ArrayList<E> list)
	{
		super(list);
	}

	/**
	 * {@inheritDoc}
	 *
	 * Same applies to this method - original array list functionality should
	 * be ignored.
	 */
	@Override
	public E get(int index)
	{
		// Index wraps modulo size, so with 3 items get(4) returns item 1. An empty list throws
		// ArithmeticException (divide by zero), and a negative index still throws.
		return super.get(index % size());
	}
	
	
}
