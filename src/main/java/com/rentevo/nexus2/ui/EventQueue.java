package com.rentevo.nexus2.ui;

//follows FIFO method.
final public class EventQueue 
{
    //private members
    private TouchEvent[] events;
    private int		readIndex;
    private int		writeIndex;
    private int		lastIndex;
    private int		skipCount;       //events of type 25 received since the last one was stored
    /**
     * Only one of every skipLimit events of type 25 is stored; with 3, calls one and two are
     * dropped and the third is kept. A limit of 1 or less keeps all of them.
     */
    private int		skipLimit;
    
    //constructor
    public EventQueue( int p_maxEventCount, int p_skipLimit )
    {
        //init values
        this.readIndex  = 0;
        this.writeIndex = 0;
        this.lastIndex  = p_maxEventCount-1;
        // The slots are allocated once and reused, so an event returned by pop is overwritten by
        // later pushes.
        this.events     = new TouchEvent[p_maxEventCount];
        this.skipCount = 0;
        this.skipLimit = p_skipLimit;
        
        //create touch event
        for(int i=0; i<p_maxEventCount; i++)
            events[i] = new TouchEvent(this);
    }
    
    public final void reset()
    {
    	// Pending events are discarded by moving the read index to the write index; the slots are
    	// left as they are.
    	this.readIndex = this.writeIndex;
    	this.skipCount = 0;
    }
    
    /**
     * Stores an event at writeIndex and advances it, wrapping around after the last slot.
     * Events of type 25 are only stored once every skipLimit calls; the others are dropped.
     */
    public final void push(int type, int value1, int value2, int value3)
    {
    	if(writeIndex == lastIndex)
    	{
    		int pastIndex = writeIndex;
    		writeIndex = 0;
    		if(type == 25)
    		{
    			skipCount++;
    			if(skipCount<skipLimit)
    			{
    				// Undoing the advance means a dropped event leaves no gap in the ring.
    				writeIndex = pastIndex;
    				return;
    			}
    			else
    			{
    				skipCount = 0;
    			}
    		}
    		events[pastIndex].setValues(type, value1, value2, value3);
    	}
    	else
    	{
    		int pastIndex = writeIndex;
    		writeIndex++;
    		if(type == 25)
    		{
    			skipCount++;
    			if(skipCount<skipLimit)
    			{
    				writeIndex = pastIndex;
    				return;
    			}
    			else
    			{
    				skipCount = 0;
    			}
    		}
    		events[pastIndex].setValues(type, value1, value2, value3);
    	}
    }
    
    /**
     * Returns the event at readIndex and advances it, wrapping around after the last slot.
     */
    public final TouchEvent pop()
    {
    	int pastIndex = readIndex;
    	// Precondition: isEmpty() is false; otherwise a stale slot is returned and readIndex moves
    	// past writeIndex.
    	if(readIndex == lastIndex)
    	{
    		readIndex = 0;
    	}
    	else
    	{
    		readIndex++;
    	}
    	return events[pastIndex];
    }
    
    public final boolean isEmpty()
    {
    	return readIndex == writeIndex;
    }
    
    public final boolean isFull()
    {
    	// One slot always stays free so that full and empty differ: a capacity of 14 holds at most
    	// 13 pending events.
    	if(readIndex < writeIndex)
    	{
			return writeIndex-readIndex == lastIndex;
    	}
    	else
    	{
    		return writeIndex+1 == readIndex;
    	}
    }
}
