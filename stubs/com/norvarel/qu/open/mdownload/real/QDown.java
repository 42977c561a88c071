/*
 * Stand-in for the maker's download SDK: QDown.with(url, path).callAsync(callback) downloads the
 * file with OkHttp on a background thread and returns the target path at once.
 */
package com.norvarel.qu.open.mdownload.real;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class QDown {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final String path;

    private QDown(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public static QDown with(String url, String path) {
        return new QDown(url, path);
    }

    public String callAsync(final IDownCallback callback) {
        Thread thread = new Thread(() -> run(callback), "qdown");
        thread.setDaemon(true);
        thread.start();
        return path;
    }

    private void run(IDownCallback callback) {
        if (callback != null) {
            callback.onStart(url);
        }
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new java.io.IOException("HTTP " + response.code());
            }
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long total = response.body().contentLength();
            long done = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (callback != null) {
                        callback.onProgress(done, total);
                    }
                }
            }
            if (callback != null) {
                callback.onSuccess(path);
            }
        } catch (Throwable e) {
            if (callback != null) {
                callback.onFailed(e);
            }
        }
    }
}
