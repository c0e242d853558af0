package com.rentevo.nexus2.ui;

/**
 * Very simple object list implementation that mimics usefull methods of Vector 
 * class and acts over a plain object array
 */
public final class ObjectList
{
	/**
	 * The array gets 20 slots when constructed.
	 */
	public int capacity = 20;
	public int size = 0;
	public Object[] items = null;
	
	/*
	 * constructor: init vars, create empty array of objects
	 */
	public ObjectList()
	{
		this.items = new Object[this.capacity];
	}
	
	/*
	 * returns object in index 'i' or null in case of invalid index
	 */
	public final Object get( int i )
	{
		// Bounds are checked against the array length, not size, so slots past size read as null
		// after clear.
		return ( i>=0 && i<this.items.length )? this.items[i] : null;
	}
	
	/*
	 * clears the references to the stored elements and resets the size
	 */
	public final void clear(  )
	{
		// Only the first size slots are nulled; the array itself is kept.
		for( int i = 0; i < this.size; i++ )
		{
			this.items[i] = null;
		}
		
		this.size = 0;
	}
	
}
