/*
 * Holds one queued touch as mutable int fields. EventQueue creates every instance up front and
 * overwrites one through setValues on each stored push. Popped values therefore change when the
 * queue reuses their slot.
 */
package com.rentevo.nexus2.ui;

/**
 * 터치 이벤트를 표현한 객체다
 */
final public class TouchEvent 
{
    private int type;
    private int x;
    private int y;
    private int pointerId;
    
    /**
     * The queue argument is accepted but not stored.
     */
    public TouchEvent(EventQueue p_touchEventQueue)
    {
        type    = 0;
        x       = 0;
        y       = 0;
        pointerId  = 0;
    }
    
    public final int getType()
    {
    	return this.type;
    }
    
    public final void setValues(int p_type, int p_x, int p_y, int p_pointerId)
    {
        type    = p_type;
        x       = p_x;
        y       = p_y;
        pointerId  = p_pointerId;
    }
    
    public final int getX()
	{
		return x;
	}

	public final int getY()
	{
		return y;
	}

	public final int getPointerId()
	{
		return pointerId;
	}
}
