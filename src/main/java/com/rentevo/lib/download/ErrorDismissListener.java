package com.rentevo.lib.download;

import android.content.DialogInterface;

/**
 * A closed error alert ends the download screen with the alert's code as result.
 */
final class ErrorDismissListener implements DialogInterface.OnDismissListener {

    private DownloadActivity activity;
    private final int requestCode;

    ErrorDismissListener(DownloadActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.finishActivity(requestCode);
    }
}
