package com.rentevo.lib.banner;

import android.view.View;

/**
 * Any click closes the whole banner through the owner.
 */
final class CloseClickListener implements View.OnClickListener
{
  private BannerView2 banner;

  CloseClickListener(BannerView2 banner)
  {
    this.banner = banner;
  }

  @Override
  public final void onClick(View v)
  {
    banner.owner.closeBanner();
  }
}
