package com.rentevo.lib.banner;

import android.view.View;

/**
 * Holds the container that all banner managers live in, and finds them by id.
 */
public final class BannerLayer {

	private static BannerLayer instance;

	/**
	 * Set by the launcher, which adds it to its screen.
	 */
	public BannerLayout layout;

	public static BannerLayer getInstance() {
		if (instance == null) {
			instance = new BannerLayer();
		}
		return instance;
	}

	/**
	 * Returns null while no container is set or no view has this id.
	 */
	public View findBanner(int id) {
		return (layout == null) ? null : layout.findViewById(id);
	}
}
