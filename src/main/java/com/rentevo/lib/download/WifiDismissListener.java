package com.rentevo.lib.download;

import android.content.DialogInterface;

/**
 * The Wi-Fi prompt (0) closed without opening Wi-Fi settings: the download goes on over the
 * mobile network. Returning from the settings starts it through onActivityResult instead.
 */
final class WifiDismissListener implements DialogInterface.OnDismissListener {

    private DownloadActivity activity;
    private final int requestCode;

    WifiDismissListener(DownloadActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (requestCode == 0 && !DownloadActivity.wifiSettingsRequested) {
            activity.updateNetworkStatus();
            activity.startDownload();
        }
    }
}
