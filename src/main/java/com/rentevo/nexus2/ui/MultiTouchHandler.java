/*
 * Turns multi-touch MotionEvents into dispatcher calls: a secondary pointer down becomes type 101,
 * a pointer up or up becomes 100, and a move becomes 102 for each tracked pointer. It keeps the
 * static activePointers count that all handlers share. After its own switch it always passes the
 * event on to SingleTouchHandler, which handles the primary down and up.
 */
package com.rentevo.nexus2.ui;

import android.view.MotionEvent;

class MultiTouchHandler extends SingleTouchHandler {

	@Override
	public boolean handleTouch(MotionEvent event) 
	{
		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) 
        {
        case MotionEvent.ACTION_POINTER_DOWN:
        {  
        	if(activePointers >= 0)
        	{
        		// The pointer index is packed into the high bits of the action value and is taken
        		// out with the shift and mask.
        		int index = action >> MotionEvent.ACTION_POINTER_ID_SHIFT & 0xff;
        		int id = event.getPointerId(index);
        		// Each extra pointer raises the count: 0 is one pointer, 1 is two.
        		++activePointers;
        		float x = event.getX(index);
        		float y = event.getY(index);
        		dispatcher.dispatch(101, x, y, id);
        	}
       	 	break;
        }
             
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP:
        {    
       	 	int index = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT & 0xff;
       	 	int id = event.getPointerId(index);
       	 	float x = event.getX(index);
 		    float y = event.getY(index);
       	 	// The count is lowered before dispatch; for ACTION_UP the superclass then sets it to
       	 	// -1 and dispatches type 100 as well.
       	 	--activePointers;
       	 	dispatcher.dispatch(100, x, y, id);
       	 	break;
        }
        case MotionEvent.ACTION_CANCEL:
       	 	// -1 blocks pointer-down and move dispatch until SingleTouchHandler sees a new
       	 	// ACTION_DOWN.
       	 	activePointers=-1;
       	 	break;
        case MotionEvent.ACTION_MOVE:
        {
        	int pointerId = event.getPointerId( event.getAction()  >> MotionEvent.ACTION_POINTER_ID_SHIFT & 0xff );
        	if(activePointers >= 0)
        	{
        		// The loop runs activePointers + 1 times; after a down (0) and one pointer down
        		// (1), a move dispatches pointer indices 0 and 1.
        		for(int i=0;i<=activePointers;i++ )
                {
            		float x = event.getX(i);
    			    float y = event.getY(i);
    			    dispatcher.dispatch(102, x, y, event.getPointerId(i));
                 }
        	}
            break;
        }
        }
		
		return super.handleTouch(event);
	}

}
