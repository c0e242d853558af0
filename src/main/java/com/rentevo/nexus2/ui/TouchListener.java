/*
 * Receives dispatched touches until consumed is set; from then on TouchDispatcher skips it.
 */
package com.rentevo.nexus2.ui;

public abstract class TouchListener
{
	public abstract void onTouch(int type, float x, float y, int pointerId);
    public boolean consumed = false;
}
