/*
 * AsyncTask that fetches a file over HTTP on a background thread, resuming from the bytes already
 * on disk. It posts its status as Message.what codes through the shared handler in HandlerHolder.
 * stop() ends the copy loop early, and the task then returns 0 with no final report; otherwise the
 * finished file's length decides between complete and mismatch.
 */
package com.rentevo.lib.download;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rentevo.lib.util.DeviceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads download_url into file_path/file_name, going on from a partial file, and reports to
 * the download screen: 1 progress (percent in arg1), 2 complete, 3 error, 8 file not found, 99
 * size mismatch.
 */
final class DownloadTask extends AsyncTask<Bundle, Integer, Integer> {

    /**
     * True while bytes are being transferred.
     */
    volatile boolean downloading = false;
    /**
     * stop() is called from another thread; volatile makes the copy loop see the change.
     */
    private volatile boolean stopped = false;

    final void stop() {
        stopped = true;
    }

    private static void report(int what, int arg1) {
        // While no handler is registered, reports are dropped.
        Handler handler = HandlerHolder.getInstance().handler;
        if (handler != null)
            handler.sendMessage(Message.obtain(handler, what, arg1, 0));
    }

    @Override
    protected Integer doInBackground(Bundle... params) {
        final Bundle bundle = params[0];
        final long fileSize = bundle.getLong("file_size");
        final File file = new File(bundle.getString("file_path"), bundle.getString("file_name"));
        // The resume point is the file's current length. For example, 300 bytes on disk sends
        // Range bytes=300-.
        long written = file.exists() ? file.length() : 0;

        HttpURLConnection connection = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            connection = (HttpURLConnection) new URL(bundle.getString("download_url")).openConnection();
            if (written > 0)
                connection.setRequestProperty("Range", "bytes=" + written + "-");

            final int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                report(8, 0);
                return 8;
            }
            // A server that ignores the range sends the whole file again.
            if (responseCode != HttpURLConnection.HTTP_PARTIAL)
                written = 0;

            input = connection.getInputStream();
            // Appends only when resuming; otherwise the file is overwritten from the start.
            output = new FileOutputStream(file, written > 0);
            downloading = true;

            final byte[] buffer = new byte[8192];
            int read;
            int percent = -1;
            while (!stopped && (read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                written += read;
                // A report is sent only when the whole percent changes. For example, fileSize
                // 20000 and 8192 bytes read gives 40. Because written is a long, written*100 stays
                // exact past 21 MB.
                if (percent != (int) (written * 100 / fileSize)) {
                    percent = (int) (written * 100 / fileSize);
                    report(1, percent);
                }
            }
        } catch (IOException e) {
            DeviceUtil.log("| DownloadTask " + e);
            report(3, 0);
            return 3;
        } finally {
            // Runs on every exit, including the not-found and error returns, so the streams and
            // connection are always released.
            downloading = false;
            try {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null)
                connection.disconnect();
        }

        if (stopped)
            return 0;
        // The on-disk length must equal the expected size, or the result is 99.
        final int result = (file.length() == fileSize) ? 2 : 99;
        report(result, 100);
        return result;
    }
}
