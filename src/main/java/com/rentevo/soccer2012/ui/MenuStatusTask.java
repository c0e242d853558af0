/*
 * Runnable posted for the menu scene that hides banners 1266 and 1268 through CpiConnect and shows
 * 1267.
 */
package com.rentevo.soccer2012.ui;

import com.teldelia.connect.CpiConnect;

final class MenuStatusTask implements Runnable
{
	MenuStatusTask(SkeletonUIControllerView parent) 
	{
		
	}

	@Override
	public final void run() 
	{
		CpiConnect.hideNewsBanner(1266);
		CpiConnect.hideNewsBanner(1268);
		CpiConnect.showNewsBanner(1267);
	}
}
