/*
 * Builds a full-screen white overlay that starts hidden and holds three stacked panels: a terms
 * panel with a check toggle and confirm button, a centred one-button message box, and a centred
 * yes/no box. The constructor creates the yes/no box, then the message box, then the terms panel,
 * and only then adds a header background and a logo. FrameLayout draws later children above
 * earlier ones, so the terms panel covers both boxes and the header images cover the top of the
 * terms panel. Other code finds the panels and their text views through the public id fields.
 * Click handling is passed to listener classes that receive this view.
 */
package com.rentevo.lib.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentevo.lib.Dimens;
import com.rentevo.lib.checker.GameConfig;
import com.rentevo.lib.prefs.PrefStore;

public final class AuthView extends FrameLayout {
	/**
	 * Ids given to the child panels and their text views; they are public and not final, so a
	 * change made before construction applies to every AuthView built afterwards.
	 */
	public static int drmViewId = 101;
	public static int messageViewId = 102;
	public static int smsViewId = 103;
	public static int messageTextId = 105;
	public static int smsTextId = 106;
	/**
	 * Id of the overlay itself, set in the constructor.
	 */
	private static int rootId = 100;
	/**
	 * Only assigned inside setDrmView, so it is null until the constructor has run;
	 * updateVersionText depends on it.
	 */
	private TextView versionLabel;

	public AuthView(Context context) {
		super(context);
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutParam.gravity = Gravity.LEFT | Gravity.TOP;
		this.setLayoutParams(layoutParam);
		this.setId(rootId);
		// Being clickable and focusable, the overlay consumes touches so they
		// do not reach views underneath while it is shown.
		this.setVisibility(View.INVISIBLE);
		this.setClickable(true);
		this.setFocusableInTouchMode(true);
		this.setPadding(0, 0, 0, 0);
		// Opaque white, so nothing behind the overlay shows through.
		this.setBackgroundColor(0xFFFFFFFF);
		ImageView imgBackground = new ImageView(context);
		imgBackground.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, Dimens.scale(92)));
		PrefStore prefs = PrefStore.getInstance();
		Drawable groundDrawable = prefs.loadDrawable("auth_bg");
		imgBackground.setBackgroundDrawable(groundDrawable);
		ImageView imgCi = new ImageView(context);
		layoutParam = new FrameLayout.LayoutParams(Dimens.scale(186),
				Dimens.scale(66));
		layoutParam.gravity = Gravity.LEFT | Gravity.TOP;
		// Logo of 186 by 66 placed 8 units down at top-left, so it ends at 74 and sits inside the
		// 92-unit header band.
		layoutParam.topMargin = Dimens.scale(8);
		imgCi.setLayoutParams(layoutParam);
		Drawable ci = prefs.loadDrawable("auth_ci");
		imgCi.setImageDrawable(ci);
		WebView webView = new WebView(context);
		// Call order decides z-order: each panel added here is drawn beneath the ones added after
		// it.
		setSmsMessageView(context);
		setMessageView(context);
		setDrmView(context);

		// Added last so the header images draw above all three panels.
		addView(imgBackground);
		addView(imgCi);
	}

	/**
	 * Builds the terms panel as a vertical column that fills the overlay: title image, terms web
	 * page, check row, button row and version label, in that order from top to bottom.
	 */
	private void setDrmView(Context context) {
		LinearLayout drmLayout = new LinearLayout(context);
		drmLayout.setId(drmViewId);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		drmLayout.setLayoutParams(layoutParam);
		// Top padding of 96 starts the column just below the 92-unit header band, which is drawn
		// over this panel.
		drmLayout.setPadding(Dimens.scale(14),  Dimens.scale(96),
				Dimens.scale(14), Dimens.scale(0));
		drmLayout.setOrientation(LinearLayout.VERTICAL);
		drmLayout.setBackgroundColor(0xFFFFFFFF);
		FrameLayout titleFrame = new FrameLayout(context);
		FrameLayout.LayoutParams frameParam = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, Dimens.scale(85));
		frameParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		titleFrame.setLayoutParams(frameParam);
		ImageView imgTitle = new ImageView(context);
		frameParam = new FrameLayout.LayoutParams(Dimens.scale(412),
				Dimens.scale(65));
		frameParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		imgTitle.setLayoutParams(frameParam);
		PrefStore prefs = PrefStore.getInstance();
		Drawable title = prefs.loadDrawable("auth_tit");
		imgTitle.setImageDrawable(title);
		titleFrame.addView(imgTitle);
		drmLayout.addView(titleFrame);
		WebView webView = new WebView(context);
		LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Weight 1 gives the web view the height the fixed-height rows below it leave over,
		// keeping the check and button rows on screen.
		webParams.weight = 1f;
		webView.setBackgroundColor(0xFFFFFFFF);
		// Terms page is read from the app's bundled assets folder.
		webView.loadUrl("file:///android_asset/auth_terms.html");
		drmLayout.addView(webView, webParams);
		LinearLayout checkGroup = new LinearLayout(context);
		checkGroup.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams checkGroupParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				Dimens.scale(44));
		checkGroupParam.gravity = Gravity.LEFT | Gravity.TOP;
		checkGroupParam.topMargin = Dimens.scale(17);
		checkGroup.setLayoutParams(checkGroupParam);

		ImageButton checkBtn = new ImageButton(context);
		FrameLayout.LayoutParams btnParam = new FrameLayout.LayoutParams(
				Dimens.scale(44), Dimens.scale(44));
		btnParam.gravity = Gravity.LEFT | Gravity.TOP;
		checkBtn.setScaleType(ImageView.ScaleType.FIT_XY);
		checkBtn.setLayoutParams(btnParam);
		Drawable checkedDraw = prefs.loadDrawable("bt_check");
		Drawable uncheckedDraw = prefs.loadDrawable("bt_uncheck");
		// StateListDrawable shows the first entry whose states match the view, so the selected
		// image must come before the catch-all entry.
		StateListDrawable btn_check = new StateListDrawable();
		btn_check.addState(new int[] { android.R.attr.state_selected },
				checkedDraw);
		// An empty state set matches every state, so it must be added last or it would hide the
		// entry before it.
		btn_check.addState(new int[] {}, uncheckedDraw);
		checkBtn.setBackgroundDrawable(btn_check);

		checkGroup.addView(checkBtn);
		ImageView checkText = new ImageView(context);
		FrameLayout.LayoutParams tbtParam = new FrameLayout.LayoutParams(
				Dimens.scale(358), Dimens.scale(44));
		tbtParam.gravity = Gravity.LEFT | Gravity.BOTTOM;
		tbtParam.topMargin = Dimens.scale(14);
		tbtParam.leftMargin = Dimens.scale(50);
		checkText.setLayoutParams(tbtParam);
		checkText.setImageDrawable(prefs.loadDrawable("check_text"));
		checkGroup.addView(checkText, tbtParam);
		drmLayout.addView(checkGroup);
		// Button row 80 high; the confirm and disabled buttons below share one params object, so
		// both sit in the same 246 by 65 slot, bottom-centred.
		FrameLayout buttonGroup = new FrameLayout(context);
		ImageButton confirmBtn = new ImageButton(context);
		FrameLayout.LayoutParams frameLayoutParam = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, Dimens.scale(80));
		buttonGroup.setLayoutParams(frameLayoutParam);
		frameLayoutParam = new FrameLayout.LayoutParams(Dimens.scale(246),
				Dimens.scale(65));
		frameLayoutParam.gravity = Gravity.CENTER_HORIZONTAL
				| Gravity.BOTTOM;
		confirmBtn.setScaleType(ImageView.ScaleType.FIT_XY);
		confirmBtn.setLayoutParams(frameLayoutParam);
		Drawable normalConfirmDraw = prefs.loadDrawable("btt_normal");
		Drawable pressedConfirmDraw = prefs.loadDrawable("btt_touch");
		StateListDrawable btn_conf = new StateListDrawable();
		// Pressed entry comes before the empty catch-all for the same first-match reason as the
		// check drawable.
		btn_conf.addState(new int[] { android.R.attr.state_pressed },
				pressedConfirmDraw);
		btn_conf.addState(new int[] {}, normalConfirmDraw);
		confirmBtn.setBackgroundDrawable(btn_conf);
		confirmBtn.setOnClickListener(new ConfirmClickListener(this, context));
		ImageButton disablebtn = new ImageButton(context);
		disablebtn.setScaleType(ImageView.ScaleType.FIT_XY);
		disablebtn.setLayoutParams(frameLayoutParam);
		disablebtn.setBackgroundDrawable(prefs.loadDrawable("btt_disable"));

		disablebtn.setOnClickListener(new DisabledClickListener(this, context));
		buttonGroup.addView(confirmBtn);
		// Added after confirmBtn, so in the shared slot it is drawn on top and receives the taps
		// while it is visible.
		buttonGroup.addView(disablebtn);
		drmLayout.addView(buttonGroup);

		// Set only after both buttons exist, because the listener gets references to the check
		// button, the confirm button and the disabled button.
		checkBtn.setOnClickListener(new CheckClickListener(this, checkBtn, confirmBtn,
				disablebtn));

		versionLabel = new TextView(context);
		// Initial text, replaced by updateVersionText.
		versionLabel.setText("V9");
		versionLabel.setTextSize(7);
		versionLabel.setTextColor(Color.DKGRAY);
		frameParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		frameParam.gravity = Gravity.LEFT | Gravity.BOTTOM;

		versionLabel.setLayoutParams(frameParam);
		drmLayout.addView(versionLabel);

		// Added after the two boxes, so this panel covers them.
		addView(drmLayout, layoutParam);

	}

	/**
	 * Builds a 320 by 240 box centred in the overlay: a text view with id messageTextId over a
	 * 65-high row holding one confirm button. The box starts invisible; other code has to set the
	 * text and show it, found by messageViewId.
	 */
	private void setMessageView(Context context) {
		LinearLayout messageLayout = new LinearLayout(context);
		messageLayout.setId(messageViewId);
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
				Dimens.scale(320), Dimens.scale(240));
		layoutParam.gravity = Gravity.CENTER;
		messageLayout.setOrientation(LinearLayout.VERTICAL);
		messageLayout.setBackgroundColor(0xFFFFFFFF);
		messageLayout.setVisibility(View.INVISIBLE);
		FrameLayout contentFrame = new FrameLayout(context);
		contentFrame.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		contentFrame.setBackgroundColor(0xFFFFFFFF);
		TextView messageTxt = new TextView(context);
		messageTxt.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL));
		messageTxt.setId(messageTextId);
		messageTxt.setTextColor(0xFF121212);
		messageTxt.setTextSize(19);
		messageTxt.setGravity(Gravity.CENTER);
		contentFrame.addView(messageTxt);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Weight 1 lets the text area take the box height the 65-high button row leaves over, with
		// the text centred in it.
		linearParams.weight = 1;
		messageLayout.addView(contentFrame, linearParams);
		FrameLayout btnFrame = new FrameLayout(context);
		btnFrame.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
				Dimens.scale(65)));
		FrameLayout.LayoutParams btnLayoutParams = new FrameLayout.LayoutParams(
				Dimens.scale(246), Dimens.scale(65));
		btnLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL;
		ImageButton confirm = new ImageButton(context);
		confirm.setLayoutParams(btnLayoutParams);
		PrefStore prefs = PrefStore.getInstance();
		Drawable normalBtnDraw = prefs.loadDrawable("btt_confirm");
		Drawable touchBtnDraw = prefs.loadDrawable("btt_confirm_over");
		StateListDrawable btn_conf = new StateListDrawable();
		btn_conf.addState(new int[] { android.R.attr.state_pressed },
				touchBtnDraw);
		btn_conf.addState(new int[] {}, normalBtnDraw);
		confirm.setBackgroundDrawable(btn_conf);
		// Unlike the terms panel's listeners, this one gets only the view, not the context.
		confirm.setOnClickListener(new MessageConfirmClickListener(this));
		btnFrame.addView(confirm);
		messageLayout.addView(btnFrame);

		addView(messageLayout, layoutParam);
	}

	/**
	 * Builds a second 320 by 240 centred box, hidden at first, with a text view with id smsTextId
	 * over a row of a yes button and a no button.
	 */
	private void setSmsMessageView(Context context) {
		LinearLayout smsLayout = new LinearLayout(context);
		smsLayout.setId(smsViewId);
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
				Dimens.scale(320), Dimens.scale(240));
		layoutParam.gravity = Gravity.CENTER;
		smsLayout.setOrientation(LinearLayout.VERTICAL);
		smsLayout.setBackgroundColor(0xFFFFFFFF);
		smsLayout.setVisibility(View.INVISIBLE);
		FrameLayout contentFrame = new FrameLayout(context);
		contentFrame.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		contentFrame.setBackgroundColor(0xFFFFFFFF);
		FrameLayout.LayoutParams messageLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		TextView messageTxt = new TextView(context);
		messageTxt.setLayoutParams(messageLayoutParams);
		messageTxt.setId(smsTextId);
		messageTxt.setTextColor(0xFF121212);
		messageTxt.setTextSize(19);
		messageTxt.setGravity(Gravity.CENTER);
		contentFrame.addView(messageTxt);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		linearParams.weight = 1;
		smsLayout.addView(contentFrame, linearParams);
		FrameLayout btnFrame = new FrameLayout(context);
		btnFrame.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, Dimens.scale(65),
				Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL));
		btnFrame.setBackgroundColor(0xFFFFFFFF);
		
		ImageButton yesBtn = new ImageButton(context);
		// Both buttons are centred and then shifted by their margins. In the 320-wide row a
		// centred 140-wide button starts at 90; leftMargin 75 moves yes to 165 through 305, and
		// rightMargin 75 below moves no to 15 through 155.
		FrameLayout.LayoutParams btnLayoutParams = new FrameLayout.LayoutParams(
				Dimens.scale(140), Dimens.scale(65),
				Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		btnLayoutParams.leftMargin = Dimens.scale(75);
		yesBtn.setLayoutParams(btnLayoutParams);
		PrefStore prefs = PrefStore.getInstance();
		Drawable normalBtnDraw = prefs.loadDrawable("btt_yes");
		Drawable touchBtnDraw = prefs.loadDrawable("btt_yes_over");
		StateListDrawable btn_yes = new StateListDrawable();
		btn_yes.addState(new int[] { android.R.attr.state_pressed },
				touchBtnDraw);
		btn_yes.addState(new int[] {}, normalBtnDraw);
		yesBtn.setBackgroundDrawable(btn_yes);
		yesBtn.setOnClickListener(new SmsYesClickListener(this, context));
		// A plain Button, not an ImageButton; its images come only from the state-list background.
		Button noBtn = new Button(context);
		btnLayoutParams = new FrameLayout.LayoutParams(
				Dimens.scale(140), Dimens.scale(65),
				Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		btnLayoutParams.rightMargin = Dimens.scale(75);
		noBtn.setLayoutParams(btnLayoutParams);
		normalBtnDraw = prefs.loadDrawable("btt_no");
		touchBtnDraw = prefs.loadDrawable("btt_no_over");
		StateListDrawable btn_no = new StateListDrawable();
		btn_no.addState(new int[] { android.R.attr.state_pressed }, touchBtnDraw);
		btn_no.addState(new int[] {}, normalBtnDraw);
		
		noBtn.setBackgroundDrawable(btn_no);
		noBtn.setOnClickListener(new SmsNoClickListener(this));
		
		btnFrame.addView(noBtn);
		btnFrame.addView(yesBtn);
		smsLayout.addView(btnFrame);
		addView(smsLayout, layoutParam);
	}

	
	/**
	 * Needs the constructor to have run, since versionLabel is created in setDrmView. With the
	 * test server off and server type 2, the label reads "V9-AWS-v2.0.5"; type 1 gives
	 * "V9-IDC-v2.0.5".
	 */
	public final void updateVersionText() {
		if (GameConfig.isTestServerEnabled())
			versionLabel.setText("V9-Test Server-v2.0.5");
		else
			versionLabel
					.setText("V9-"
							+ (GameConfig.getServerType() == 1 ? "IDC" : "AWS")
							+ "-v2.0.5");
	}
}
