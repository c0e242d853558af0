/*
 * Handles the Yes button of the two yes/no alerts built in DownloadActivity.showAlert.
 */
package com.rentevo.lib.download;

import android.content.DialogInterface;
import android.content.Intent;

final class DialogClickListener implements DialogInterface.OnClickListener {

    private DownloadActivity activity;
    private final int requestCode;
    
    DialogClickListener(DownloadActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        
        // Code 7 is the stop prompt, so the activity ends with result 7; otherwise alert 0 opens
        // Wi-Fi settings, and onActivityResult recognises the return by 8282.
        if(requestCode == 7)
            activity.finishActivity(requestCode);
        else {
            DownloadActivity.wifiSettingsRequested = true;
            activity.startActivityForResult(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), 8282);
        }
    }
}
