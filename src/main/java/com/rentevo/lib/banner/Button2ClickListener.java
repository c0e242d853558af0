package com.rentevo.lib.banner;

final class Button2ClickListener extends Button1ClickListener
{
  Button2ClickListener(BannerView2 banner)
  {
    super(banner, 1);
  }
}
