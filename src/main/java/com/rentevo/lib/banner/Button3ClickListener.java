/*
 * Page button for the third popup banner, banners index 2.
 */
package com.rentevo.lib.banner;

final class Button3ClickListener extends Button1ClickListener
{
  Button3ClickListener(PopupBannerView popup)
  {
    super(popup, 2);
  }
}
