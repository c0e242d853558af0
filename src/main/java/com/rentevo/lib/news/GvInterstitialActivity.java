/*
 * Builds a one-screen notice in code: onCreate reads the launching intent's extras into a centred
 * white column of title, description and an OK button, and keeps TARGET_URL; onClick opens that
 * URL in a viewer when it is not blank, then closes.
 */
package com.rentevo.lib.news;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Notice from the news server (an application update) or from the game (finish): shows NAME and
 * DESCRIPTION; its button opens TARGET_URL, when there is one, and closes with RESULT_OK.
 */
public class GvInterstitialActivity extends Activity implements View.OnClickListener {

	private String targetUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras returns null for an intent started with no extras, and the getString calls
		// below would then throw, so callers must always send extras.
		Bundle extras = getIntent().getExtras();
		targetUrl = extras.getString("TARGET_URL");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(0xFFFFFFFF);

		TextView name = new TextView(this);
		name.setText(extras.getString("NAME"));
		name.setTextSize(22);
		name.setTextColor(0xFF121212);
		layout.addView(name);

		TextView description = new TextView(this);
		description.setText(extras.getString("DESCRIPTION"));
		description.setTextColor(0xFF121212);
		layout.addView(description);

		Button button = new Button(this);
		button.setText(android.R.string.ok);
		button.setOnClickListener(this);
		layout.addView(button);

		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		// A null or whitespace-only URL, for example "  ", skips the viewer but still closes the
		// screen.
		if (targetUrl != null && targetUrl.trim().length() > 0) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)));
		}
		// The result is set before finish so the caller receives RESULT_OK whether or not a URL
		// was opened.
		setResult(RESULT_OK);
		finish();
	}
}
