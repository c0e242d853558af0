/*
 * Adds no behaviour: handleTouch passes every event straight to MultiTouchHandler.
 */
package com.rentevo.nexus2.ui;

import android.view.MotionEvent;

final class ModernTouchHandler extends MultiTouchHandler
{
	@Override
	public final boolean handleTouch(MotionEvent event)
	{
		return super.handleTouch(event);
	}
}
