/*
 * Runnable posted for the title scene that shows CpiConnect news banner 1266 and hides no other
 * banner.
 */
package com.rentevo.soccer2012.ui;

import com.teldelia.connect.CpiConnect;

final class UiStatusTitleTask implements Runnable
{
	UiStatusTitleTask(SkeletonUIControllerView parent) 
	{
	}
	
	@Override
	public final void run() 
	{
		CpiConnect.showNewsBanner(1266);
	}
}
