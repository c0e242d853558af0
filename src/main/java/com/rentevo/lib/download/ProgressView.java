/*
 * Builds the download screen as a centred, padded vertical column and stores each child view in a
 * field of the given DownloadActivity (networkTypeView, statusView, progressBar, percentView), so
 * the activity updates those views directly; the fields stay unset until this constructor has run.
 */
package com.rentevo.lib.download;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Content of the download screen: network type, status text, progress bar and percent.
 */
final class ProgressView extends LinearLayout {

    ProgressView(Context context, DownloadActivity activity) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        final int padding = DownloadActivity.scaleDimension(40);
        setPadding(padding, padding, padding, padding);

        activity.networkTypeView = new TextView(context);
        addView(activity.networkTypeView);

        activity.statusView = new TextView(context);
        addView(activity.statusView);

        activity.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 lets the bar take a whole percentage as its progress, the same scale as
        // the "0 %" text below.
        activity.progressBar.setMax(100);
        addView(activity.progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        activity.percentView = new TextView(context);
        activity.percentView.setText("0 %");
        addView(activity.percentView);
    }
}
