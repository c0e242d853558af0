package com.rentevo.lib.download;

import android.content.DialogInterface;

/**
 * No on a prompt only closes it; the dismiss listeners decide what follows.
 */
class DialogCancelListener implements DialogInterface.OnClickListener {

    DialogCancelListener(DownloadActivity activity, int requestCode) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
