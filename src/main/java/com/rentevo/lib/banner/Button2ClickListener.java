/*
 * Page button for the second popup banner, banners index 1.
 */
package com.rentevo.lib.banner;

final class Button2ClickListener extends Button1ClickListener
{
  Button2ClickListener(PopupBannerView popup)
  {
    super(popup, 1);
  }
}
