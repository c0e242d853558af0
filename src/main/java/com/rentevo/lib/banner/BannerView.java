/*
 * An image button that shows one banner. The constructor logs the banner's fields, then decodes
 * the image file named by the banner id from the NewsStore context's files directory. It then
 * takes its size, position and id from the owning BannerManager. It installs a BannerClickListener
 * only when the image decodes; with no image it has no listener and sets CpiConnect.enabled to
 * false.
 */
package com.rentevo.lib.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.teldelia.connect.CpiConnect;
import com.rentevo.lib.news.Banner;
import com.rentevo.lib.news.NewsStore;
import com.rentevo.lib.util.DeviceUtil;

import java.io.File;

final class BannerView extends ImageButton {
	/**
	 * 배너 데이터
	 */
	Banner banner;

	/**
	 * 배너매니저 (콜백)
	 */
	BannerManager owner;

	public BannerView(BannerManager bannerManager, Context context,
			Banner banner) {
		super(context);
		owner = bannerManager;
		this.banner = banner;
		DeviceUtil.log("|======================");
		DeviceUtil.log("|BannerIdView !!!");
		DeviceUtil.log("|Banner Id: " + this.banner.bannerId);
		DeviceUtil.log("|priority: " + this.banner.priority);
		DeviceUtil.log("|displayVolume: " + this.banner.displayVolume);
		DeviceUtil
				.log("|pushResponseCode: " + this.banner.pushResponseCode);
		DeviceUtil.log("|logUrl: " + this.banner.logUrl);
		DeviceUtil.log("|Url: " + this.banner.url);
		DeviceUtil.log("|======================");

		// Load the banner image stored under the banner id; drop the file if it cannot be decoded
		NewsStore newsStore = NewsStore.getInstance();
		String bannerId = this.banner.bannerId;
		File filesDir = newsStore.context.getFilesDir();
		File file;
		Bitmap bitmap;
		// The file is only built when the files directory is not null; when the file is missing,
		// bitmap stays null.
		if (filesDir != null && (file = new File(filesDir, bannerId)).exists()) {
			DeviceUtil.log("+-------------------------------");
			DeviceUtil.log("|\tloadPngFile\t" + bannerId);
			DeviceUtil.log("+-------------------------------");
			bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap == null) {
				// A file that exists but cannot be decoded is deleted through NewsStore, so later
				// banners do not try it again.
				newsStore.removePng(bannerId);
			}
		} else {
			bitmap = null;
		}

		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, BannerManager.toPixels(120.0F));
		// Position 1 anchors the banner bottom-left; any other value keeps the params' default
		// gravity.
		if (bannerManager.bannerPosition == 1)
			layoutParam.gravity = Gravity.BOTTOM | Gravity.LEFT;
		setId(bannerManager.bannerViewId);
		setPadding(0, 0, 0, 0);
		setLayoutParams(layoutParam);
		setClickable(true);
		setScaleType(ImageView.ScaleType.FIT_XY);
		setBackgroundColor(0x5500);
		setImageBitmap(bitmap);
		setLayoutParams(getLayoutParams());

		if (bitmap == null) {
			CpiConnect.enabled = false;
		} else {
			setOnClickListener(new BannerClickListener(this));
		}

	}

}
