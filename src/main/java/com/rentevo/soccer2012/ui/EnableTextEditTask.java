/*
 * Runnable, posted from SkeletonUIControllerView.onUpdate, that enables the static text edit box;
 * onResize must have set textEdit first.
 */
package com.rentevo.soccer2012.ui;

/***************************************************************
 * EnableTextEditTask 
 */
final class EnableTextEditTask implements Runnable 
{
	EnableTextEditTask(SkeletonUIControllerView parent) 
	{
		
	}
	
	@Override
	public final void run() 
	{
		SkeletonUIControllerView.textEdit.setEnabled(true);
	}
}
