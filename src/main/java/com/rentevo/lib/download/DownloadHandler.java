/*
 * Turns codes posted by the download into UI changes on the owning activity; the no-argument
 * Handler constructor binds it to the looper of the thread that builds the activity, so these view
 * updates run there.
 */
package com.rentevo.lib.download;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.rentevo.lib.util.DeviceUtil;

final class DownloadHandler extends Handler {

    private DownloadActivity activity;

    DownloadHandler(DownloadActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // download progress
            case 1: {
                    // arg1 carries the percentage, shown on the bar and as text such as 42 %.
                    final int progress = msg.arg1;
                    activity.progressBar.setProgress(progress);
                    activity.percentView.setText(progress + " %");
                }
            break;
            
            // download complete
            case 2:
                DeviceUtil.log("|GvDownloadMessgeManager MSG_DOWNLOAD_COMPLETE ");
                activity.statusView.setText(DownloadActivity.getMessage(2));
                // Cleared first so finishActivity skips stop and cancel on the finished task and
                // only returns result 2.
                activity.downloadTask = null;
                activity.finishActivity(2);
            break;
            
            case 99:
                // File size mismatched !!!!
                Toast errorMsg = Toast.makeText(activity,"!! DEVELOPER FAILURE !!\nFile size mismatched...!!!!",Toast.LENGTH_LONG);
                errorMsg.setGravity(Gravity.TOP|Gravity.CENTER, 0, 150);
                errorMsg.show();
                activity.finishActivity(99);
            break;
            
            // Codes 3 and 8 reuse the activity's OK alerts; unlisted codes are ignored.
            case 3:
                activity.showAlert(3);
            break;
            
            case 8:
                activity.showAlert(8);
            break;
        }
    }
}
