/*
 * Forwards a click on the popup's close button to its owner's closeBanner method.
 */
package com.rentevo.lib.banner;

import android.view.View;

final class CloseClickListener implements View.OnClickListener
{
  private PopupBannerView popup;

  CloseClickListener(PopupBannerView popup)
  {
    this.popup = popup;
  }

  @Override
  public final void onClick(View v)
  {
    popup.owner.closeBanner();
  }
}
