package com.rentevo.lib.download;

import android.os.Handler;

/**
 * The handler of the download screen that is showing, which DownloadTask reports to.
 */
final class HandlerHolder {

    private static HandlerHolder instance;

    Handler handler;

    static HandlerHolder getInstance() {
        if (instance == null)
            instance = new HandlerHolder();
        return instance;
    }
}
