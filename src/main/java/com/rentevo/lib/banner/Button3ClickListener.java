package com.rentevo.lib.banner;

final class Button3ClickListener extends Button1ClickListener
{
  Button3ClickListener(BannerView2 banner)
  {
    super(banner, 2);
  }
}
