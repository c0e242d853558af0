package com.rentevo.lib.banner;

import android.view.View;

/**
 * Page button of a popup banner: selects itself and loads its banner.
 */
class Button1ClickListener implements View.OnClickListener
{
  private PopupBannerView popup;
  private final int page;

  Button1ClickListener(PopupBannerView popup)
  {
    this(popup, 0);
  }

  Button1ClickListener(PopupBannerView popup, int page)
  {
    this.popup = popup;
    this.page = page;
  }

  @Override
  public final void onClick(View v)
  {
    popup.deselectButtons();
    v.setSelected(true);
    popup.webView.loadBanner(popup.banners[page]);
  }
}
