package com.rentevo.soccer2012.ui;

import com.teldelia.connect.CpiConnect;

final class FullTouchStatusTask implements Runnable
{
	FullTouchStatusTask(SkeletonUIControllerView parent) 
	{
		
	}

	@Override
	public final void run() 
	{
		// Matches MenuStatusTask; change both together if the banners change.
		CpiConnect.hideNewsBanner(1266);
		CpiConnect.hideNewsBanner(1268);
		CpiConnect.showNewsBanner(1267);
	}
}
