/*
 * Runnable posted for the news scene that hides banners 1266 and 1267 and shows 1268, so it is the
 * reverse of MenuStatusTask for the last two.
 */
package com.rentevo.soccer2012.ui;

import com.teldelia.connect.CpiConnect;

final class NewsStatusTask implements Runnable 
{
	NewsStatusTask(SkeletonUIControllerView parent) 
	{
	}
	
	@Override
	public final void run() 
	{
		//Show & Hide CPI banner
		CpiConnect.hideNewsBanner(1266);
        CpiConnect.hideNewsBanner(1267);
        CpiConnect.showNewsBanner(1268);
	}
}
