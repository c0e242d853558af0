/*
 * Builds the centered popup that shows banners in a web view, with a spinner, a close button and
 * up to three numbered selector buttons. The constructor sizes the frame from the screen rotation
 * and adds the web view and the spinner. setupControls must then run, once the owner's bannerGroup
 * and slots are set. It adds the controls, sorts the group, fills banners in sorted order and
 * loads the first banner. All controls start invisible.
 */
package com.rentevo.lib.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.news.Banner;
import com.rentevo.lib.prefs.PrefStore;
import com.rentevo.lib.util.DeviceUtil;

final class PopupBannerView extends FrameLayout
{
  /**
   * Selector buttons, created on the first setupControls call with enough slots: button1 and
   * button2 need at least two slots and button3 needs exactly three, otherwise they stay null.
   */
  ImageButton button1;
  ImageButton button2;
  ImageButton button3;
  /**
   * Banners in the group's sorted order, one per owner slot; index 0 is the one loaded first.
   */
  Banner[] banners;
  /**
   * The close listener reaches closeBanner through this field, and setupControls reads and writes
   * its closeButton, bannerGroup and slots.
   */
  BannerManager owner;
  BannerWebView webView;
  private ProgressBar progressBar;
  private Context context;

  public PopupBannerView(BannerManager owner, Context context)
  {
    super(context);
    this.owner = owner;
    this.context = context;

    int rot = GvActivity.getRotation();
    LayoutParams layoutParams;

    // Rotation 90 or 270 gives a landscape frame of 760 by 422 before GvActivity.getRatioPx; any
    // other rotation swaps these to 422 by 760.
    if (rot == Surface.ROTATION_90 || rot == Surface.ROTATION_270)
    {
      DeviceUtil.log("################ WebView landscape");
      layoutParams = new LayoutParams(GvActivity.getRatioPx(760), GvActivity.getRatioPx(422));
    }
    else
    {
      DeviceUtil.log("################ WebView portrait ");
      layoutParams = new LayoutParams(GvActivity.getRatioPx(422), GvActivity.getRatioPx(760));
    }

    layoutParams.gravity = Gravity.CENTER;
    setLayoutParams(layoutParams);

    setBackgroundColor(0xffffffff);

    if (webView == null)
    {
      webView = new BannerWebView(owner, context);
      webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

      // Transparent, so the frame's white background shows behind the page while it loads.
      webView.setBackgroundColor(0x00000000);
      addView(webView, webView.getLayoutParams());
    }

    if (progressBar == null)
    {
      progressBar = new ProgressBar(this.getContext());

      LayoutParams lp = new LayoutParams(GvActivity.getRatioPx(60),
          GvActivity.getRatioPx(60));
      lp.gravity = Gravity.CENTER;

      progressBar.setLayoutParams(lp);

      // Added after the web view, so the FrameLayout draws the 60 by 60 centered spinner on top of
      // it.
      addView(progressBar, progressBar.getLayoutParams());
    }

  }

  public final void showProgress()
  {
    progressBar.setVisibility(View.VISIBLE);
  }

  public final void hideProgress()
  {
    progressBar.setVisibility(View.INVISIBLE);
  }

  public final void setupControls()
  {
    // The close button is stored on the owner and built only on the first call; later calls reuse
    // it, and it is added to this view only when it is built.
    if (owner.closeButton == null)
    {
      owner.closeButton = new Button(context);
      LayoutParams lp = new LayoutParams(
          GvActivity.getRatioPx(60),
          GvActivity.getRatioPx(60));
      lp.gravity = Gravity.TOP | Gravity.RIGHT;
      lp.rightMargin = GvActivity.getRatioPx(10);
      lp.topMargin = GvActivity.getRatioPx(10);

      owner.closeButton.setLayoutParams(lp);
      owner.closeButton.setBackgroundDrawable(PrefStore.getInstance().loadDrawable("close_b"));
      owner.closeButton.setClickable(true);
      owner.closeButton.setOnClickListener(new CloseClickListener(this));

      owner.closeButton.setVisibility(INVISIBLE);
      this.addView(owner.closeButton);
    }

    // Sorting first makes bannerIds, read below, put the lowest priority value at index 0, which
    // is the banner loaded at the end.
    owner.bannerGroup.sortByPriority();

    int length = owner.slots.length;
    if (length >= 2)
    {
      Context context = this.context;
      FrameLayout layout = new FrameLayout(context);

      // A 150 by 40 strip near the top-left corner holds the buttons at left margins 0, 50 and
      // 100, so the third ends at 140, inside the strip.
      LayoutParams layoutParams = new FrameLayout.LayoutParams(GvActivity.getRatioPx(150), GvActivity.getRatioPx(40));
      layoutParams.leftMargin = GvActivity.getRatioPx(30);
      layoutParams.topMargin = GvActivity.getRatioPx(30);
      layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

      layout.setBackgroundColor(0x00000000);

      layout.setLayoutParams(layoutParams);

      // Length 3 falls through to case 2; lengths above 3 match no case, so an empty strip is
      // added.
      switch (length)
      {
        case 3:
          if (button3 == null)
          {
            LayoutParams lp = new LayoutParams(GvActivity.getRatioPx(40),
                GvActivity.getRatioPx(40));
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.leftMargin = GvActivity.getRatioPx(100);

            Drawable no_03 = PrefStore.getInstance().loadDrawable("no_03");
            Drawable no_03_over = PrefStore.getInstance().loadDrawable("no_03_over");
            StateListDrawable d = new StateListDrawable();
            // State order matters: the first matching set wins, so the enabled-and-selected image
            // must come before the empty set, which matches every state.
            d.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_selected }, no_03_over);
            d.addState(new int[] {}, no_03);

            button3 = new ImageButton(context);
            button3.setBackgroundDrawable(d);
            button3.setLayoutParams(lp);
            button3.setOnClickListener(new Button3ClickListener(this));

            button3.setVisibility(INVISIBLE);
            layout.addView(button3, button3.getLayoutParams());
          }
          else
          {
            // A repeat call resets the selection so that only button1 ends up selected.
            button3.setSelected(false);
          }

          // fall through: three banners also need buttons 1 and 2
        case 2:
          if (button1 == null)
          {
            LayoutParams lp;
            Drawable no_01 = PrefStore.getInstance().loadDrawable("no_01");
            Drawable no_01_over = PrefStore.getInstance().loadDrawable("no_01_over");
            StateListDrawable d = new StateListDrawable();
            d.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_selected }, no_01_over);
            d.addState(new int[] {}, no_01);

            lp = new LayoutParams(GvActivity.getRatioPx(40),
                GvActivity.getRatioPx(40));
            lp.gravity = Gravity.TOP | Gravity.LEFT;

            button1 = new ImageButton(context);
            button1.setBackgroundDrawable(d);
            button1.setLayoutParams(lp);
            button1.setOnClickListener(new Button1ClickListener(this));

            button1.setVisibility(INVISIBLE);
            // button1 starts selected because the first banner is the one loaded at the end of
            // this method.
            button1.setSelected(true);
            layout.addView(button1, button1.getLayoutParams());
          }
          else
          {
            button1.setSelected(true);
          }

          if (button2 == null)
          {
            LayoutParams lp = new LayoutParams(GvActivity.getRatioPx(40),
                GvActivity.getRatioPx(40));
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.leftMargin = GvActivity.getRatioPx(50);

            Drawable no_02 = PrefStore.getInstance().loadDrawable("no_02");
            Drawable no_02_over = PrefStore.getInstance().loadDrawable("no_02_over");
            StateListDrawable d = new StateListDrawable();
            d.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_selected }, no_02_over);
            d.addState(new int[] {}, no_02);

            button2 = new ImageButton(context);
            button2.setBackgroundDrawable(d);
            button2.setLayoutParams(lp);
            button2.setOnClickListener(new Button2ClickListener(this));

            button2.setVisibility(INVISIBLE);
            layout.addView(button2, button2.getLayoutParams());
          }
          else
          {
            button2.setSelected(false);
          }
      }

      this.addView(layout, layout.getLayoutParams());
    }

    // Needs at least owner.slots.length ids in the group; banners[i] is the Banner whose id sits
    // at position i after sorting.
    int cnt = owner.slots.length;
    banners = new Banner[cnt];
    for (int i = 0; i < cnt; ++i)
    {
      banners[i] = (Banner) owner.bannerGroup.bannersById.get(owner.bannerGroup.bannerIds[i]);
    }

    // With zero slots the array is empty and this index throws ArrayIndexOutOfBoundsException.
    webView.loadBanner(banners[0]);
  }

  public final void deselectButtons()
  {
    if (button1 != null) button1.setSelected(false);

    if (button2 != null) button2.setSelected(false);

    if (button3 != null) button3.setSelected(false);
  }

  public final void showButtons()
  {
    if (button1 != null) button1.setVisibility(VISIBLE);

    if (button2 != null) button2.setVisibility(VISIBLE);

    if (button3 != null) button3.setVisibility(VISIBLE);
  }

}
