/*
 * Downloads a URL to a file path on OkHttp's background threads, using one client shared by every
 * call. download builds and enqueues the request; on a successful reply, save streams the body
 * into the path plus ".tmp", reporting whole percents, and then moves that file onto the target.
 * Exceptions from a bad URL through to a failed rename go to onFailure, and onSuccess comes only
 * after the file is in place.
 */
package com.selvirel.fidu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * File downloader: download(url, path, callback) saves the body of a GET to path in the
 * background, reporting progress in percent. The file is written next to its target and moved
 * into place only when complete.
 */
public class FiDu {

    private static final FiDu INSTANCE = new FiDu();
    private final OkHttpClient client = new OkHttpClient();

    public static FiDu getInstance() {
        return INSTANCE;
    }

    public void download(String url, final String path, final FiDuCallback callback) {
        final Request request;
        try {
            // OkHttp throws here for a malformed or non-HTTP URL. That failure is reported at once
            // on the calling thread, with a null request.
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(null, e);
            }
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(request, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        // A non-2xx status such as 404 becomes an IOException with the message
                        // "HTTP 404", so it takes the same onFailure path.
                        throw new IOException("HTTP " + response.code());
                    }
                    save(response, path, callback);
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(request, e);
                    }
                } finally {
                    // Closed in every case, releasing the connection after either the save or an
                    // error.
                    response.close();
                }
            }
        });
    }

    private static void save(Response response, String path, FiDuCallback callback) throws IOException {
        File target = new File(path);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File temp = new File(path + ".tmp");
        // contentLength is -1 when the server sends no length. total is then not positive, and no
        // progress is reported.
        long total = response.body().contentLength();
        long done = 0;
        int lastPercent = -1;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0 && callback != null) {
                    // Multiplying as a long avoids overflow on large files; for example, 8192 of
                    // 50000 bytes gives 819200 / 50000 = 16. Because lastPercent starts at -1, the
                    // first percent (even 0) is sent, and repeated values are skipped.
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        callback.onProgress(percent);
                    }
                }
            }
        }
        if (target.exists() && !target.delete()) {
            throw new IOException("cannot replace " + path);
        }
        if (!temp.renameTo(target)) {
            throw new IOException("cannot move download to " + path);
        }
    }
}
