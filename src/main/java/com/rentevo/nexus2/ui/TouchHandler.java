/*
 * Base of the touch handlers. create picks one by SDK level: single touch below ECLAIR,
 * multi-touch below FROYO, otherwise the modern handler. It then sets the dispatcher, and
 * activePointers is one shared static count where -1 means no touch.
 */
package com.rentevo.nexus2.ui;

import android.os.Build;
import android.view.MotionEvent;

public abstract class TouchHandler
{
    TouchDispatcher dispatcher;
    static int activePointers = -1;
    
    public abstract boolean handleTouch(MotionEvent p_event);
    
    public static TouchHandler create(TouchDispatcher p_dispatcher)
	{
		TouchHandler retval = null;
		int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		
		if(sdkVersion < Build.VERSION_CODES.ECLAIR)
		{
			retval = new SingleTouchHandler();
		}
		else if(sdkVersion < Build.VERSION_CODES.FROYO)
		{
			retval = new MultiTouchHandler();
		}
		else
		{
			retval = new ModernTouchHandler();  
		}
		
		retval.dispatcher = p_dispatcher;
		return retval;
	}
}
