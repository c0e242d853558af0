/*
 * Sends each touch event to the owning GameView's listeners in list order. Null entries and
 * listeners flagged consumed are skipped, and a released view with null listeners gets nothing.
 */
package com.rentevo.nexus2.ui;

public class TouchDispatcher
{
	final GameView owner;
	TouchDispatcher(GameView p_gameView)
	{
		owner = p_gameView;
	}
	
	/**
     * Passes the event to every listener that has not been consumed.
     * */
	public void dispatch(int type, float x, float y ,int pointerId)
	{
		 if(owner.listeners == null)
         {
             return;
         }
		 
		 int count = owner.listeners.size;
		 for(int i=0; i<count; i++)
         {
			 TouchListener listener = (TouchListener)owner.listeners.get(i);
			 if(listener == null || listener.consumed == true)
             {
			 }
			 else
			 {
				 listener.onTouch(type, x, y, pointerId);
			 }
                    
           }
	}
}
