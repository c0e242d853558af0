package com.rentevo.lib.banner;

import android.view.View;

/**
 * Page button of a popup banner: selects itself and loads its banner.
 */
class Button1ClickListener implements View.OnClickListener
{
  private BannerView2 banner;
  private final int page;

  Button1ClickListener(BannerView2 banner)
  {
    this(banner, 0);
  }

  Button1ClickListener(BannerView2 banner, int page)
  {
    this.banner = banner;
    this.page = page;
  }

  @Override
  public final void onClick(View v)
  {
    banner.deselectButtons();
    v.setSelected(true);
    banner.webView.loadBanner(banner.banners[page]);
  }
}
