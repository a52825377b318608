/*
 * Streams an HTTP response body into a file. download builds the request, enqueues it on the
 * shared client and, on response, passes the body to save, which writes 8 KB chunks and posts
 * whole-percent progress. Each callback is posted through one main-looper Handler, so progress
 * calls arrive before onSuccess. saveVideoInfo is separate and only asks the media scanner to
 * index a finished file.
 */
package com.welvaza.uclient.record.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;

import com.welvaza.uclient.http.OkHttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file into a directory over the app's shared OkHttp client. The callbacks come on the
 * main thread; a failed download leaves no partial file behind.
 */
public class DownloadUtil {
    /**
     * OkHttp calls back on its own threads; every Callback call is posted through this handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onSuccess(File file);

        void onProgress(int progress);

        void onError(Throwable e);
    }

    public void download(String tag, String dir, String fileName, String url, final Callback callback) {
        final File file = new File(dir, fileName);
        Request request;
        try {
            // Request.Builder throws on a url it cannot parse; the error is posted instead of
            // thrown, so callers see this failure through onError too.
            request = new Request.Builder().url(url).tag(tag).build();
        } catch (Exception e) {
            mHandler.post(() -> callback.onError(e));
            return;
        }
        OkHttpUtil.client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // save runs on OkHttp's thread, and onSuccess is posted only after it returns,
                    // so the file is fully written and closed by then.
                    save(response.body(), file, callback);
                    mHandler.post(() -> callback.onSuccess(file));
                } catch (Exception e) {
                    // Removes the partial file after a non-2xx status or a read or write error.
                    file.delete();
                    mHandler.post(() -> callback.onError(e));
                } finally {
                    // Closes the response on every path, releasing its connection.
                    response.close();
                }
            }
        });
    }

    private void save(ResponseBody body, File file, final Callback callback) throws IOException {
        File parent = file.getParentFile();
        // Creates missing parent folders and fails the download if they cannot be made.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // contentLength is -1 when the server sends no length; then no progress is posted at all.
        long total = body.contentLength();
        long done = 0;
        int lastProgress = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // Whole percent, e.g. 40960 of 102400 bytes gives 40; a value is posted only
                    // when it differs from the last one.
                    final int progress = (int) (done * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        mHandler.post(() -> callback.onProgress(progress));
                    }
                }
            }
            out.flush();
        }
    }

    /**
     * Has the media scanner add a downloaded video to the media store, so the gallery lists it.
     */
    public static void saveVideoInfo(Context context, String path) {
        // The mime type is always given as video/mp4, and no completion listener is passed.
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"video/mp4"}, null);
    }
}
