package com.rentevo.lib.banner;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.teldelia.connect.CpiConnect;
import com.rentevo.lib.news.Banner;
import com.rentevo.lib.news.BannerGroup;

/**
 * One banner place on the game screen, known by its id (the server's banner address id). It shows
 * the banners of the group the news server sent for it: one image banner at a time, the next one
 * on each refresh, or a popup web page with a page button per banner.
 */
public final class BannerManager extends FrameLayout {

	/**
	 * 1 anchors image banners at the bottom of the screen.
	 */
	int bannerPosition;
	int bannerViewId;
	/**
	 * Created by PopupBannerView, once per manager.
	 */
	Button closeButton;
	BannerGroup bannerGroup;
	/**
	 * Ids of the banners a popup pages through, at most three.
	 */
	String[] slots;

	/**
	 * A negative mode shows image banners, any other a popup.
	 */
	private final boolean popup;
	private BannerView imageView;
	PopupBannerView popupView;
	private int rotation;

	public BannerManager(Activity activity, int id, int position, int mode) {
		super(activity);
		setId(id);
		bannerPosition = position;
		bannerViewId = id + 1000;
		popup = mode >= 0;
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		setVisibility(View.GONE);
	}

	public static int toPixels(float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Runs on the news task's background thread, so it only keeps the data; refresh shows it.
	 */
	public void setBannerAddressData(BannerGroup group) {
		bannerGroup = group;
		int count = (group.bannerIds == null) ? 0 : Math.min(3, group.bannerIds.length);
		slots = new String[count];
		for (int i = 0; i < count; i++) {
			slots[i] = group.bannerIds[i];
		}
	}

	/**
	 * Shows the group's next image banner, counting its impression and display, or sets up the
	 * popup's pages.
	 */
	public void refresh() {
		if (slots == null || slots.length == 0) {
			return;
		}
		if (popup) {
			if (popupView == null) {
				popupView = new PopupBannerView(this, getContext());
				addView(popupView, popupView.getLayoutParams());
			}
			popupView.setupControls();
		} else {
			Banner banner = (Banner) bannerGroup.bannersById.get(bannerGroup.bannerIds[rotation++ % bannerGroup.bannerIds.length]);
			if (imageView != null) {
				removeView(imageView);
			}
			imageView = new BannerView(this, getContext(), banner);
			addView(imageView, imageView.getLayoutParams());
			banner.recordImpression();
			banner.decreaseVolume();
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
		refresh();
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void closeBanner() {
		CpiConnect.hideNewsBanner(getId());
	}
}
