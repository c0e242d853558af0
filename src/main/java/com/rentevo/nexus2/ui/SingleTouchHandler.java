/*
 * Handles one pointer. ACTION_DOWN dispatches type 101 only when no touch is active
 * (activePointers is -1) and then sets the count to 0. ACTION_UP dispatches 100 and resets the
 * count to -1.
 */
package com.rentevo.nexus2.ui;

import android.view.MotionEvent;

class SingleTouchHandler extends TouchHandler {

	@Override
	public boolean handleTouch(MotionEvent event) 
	{
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		{
			if(activePointers == -1)
			{
				float x = event.getX();
				float y = event.getY();
				activePointers = 0;
				dispatcher.dispatch(101, x, y, 0);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		{
			float x = event.getX();
			float y = event.getY();
			activePointers = -1;
			dispatcher.dispatch(100, x, y, 0);
			break;
		}
		}
		return true;
	}
}
