/*
 * Runnable that enables the shared static number edit box; the parent argument is not kept.
 */
package com.rentevo.soccer2012.ui;

final class EnableNumberEditTask implements Runnable 
{
	EnableNumberEditTask(SkeletonUIControllerView parent) 
	{
		
	}
	
	@Override
	public final void run() 
	{
		SkeletonUIControllerView.numberEdit.setEnabled(true);
	}
}
