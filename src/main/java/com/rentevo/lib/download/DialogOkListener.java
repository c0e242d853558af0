package com.rentevo.lib.download;

/**
 * OK on an error alert closes it; ErrorDismissListener then ends the screen.
 */
final class DialogOkListener extends DialogCancelListener {

    DialogOkListener(DownloadActivity activity, int requestCode) {
        super(activity, requestCode);
    }
}
