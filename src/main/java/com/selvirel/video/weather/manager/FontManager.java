/*
 * Applies downloadable fonts to TextViews, keyed by URL, through three tiers: an in-memory
 * Typeface cache, then a file in the app's external "font" directory checked against an optional
 * MD5, then a FiDu download. While a URL is downloading, further requests for it only add their
 * TextView to viewsByUrl. When the download succeeds, every waiting view gets the font and the
 * Typeface is cached; the waiting list is cleared whatever the result. A detach listener drops
 * views that leave the window before the download ends. pendingUrls also serves as the lock for
 * both pending collections.
 */
package com.selvirel.video.weather.manager;

import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvirel.fidu.FiDu;
import com.selvirel.fidu.FiDuCallback;
import com.selvirel.sdk.util.CryptoUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.update.util.UpdateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;
import okhttp3.Response;

public class FontManager {

    /**
     * URLs with a download in flight; also the monitor that guards viewsByUrl.
     */
    private final Set<String> pendingUrls = new HashSet<>();
    /**
     * Views waiting for each in-flight URL. An entry exists only from when a view joins until the
     * download completes or the last view detaches.
     */
    private final Map<String, Set<TextView>> viewsByUrl = new HashMap<>();
    /**
     * Fonts that loaded successfully, so later calls skip both disk and network.
     */
    private final Map<String, Typeface> typefaceCache = new HashMap<>();
    /**
     * One listener shared by all pending views. On detach it removes the view from every URL's
     * waiting set and unsubscribes itself.
     */
    private final View.OnAttachStateChangeListener detachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {

        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            v.removeOnAttachStateChangeListener(this);
            synchronized (pendingUrls) {
                for (String url : new ArrayList<>(viewsByUrl.keySet())) {
                    removePendingView((TextView) v, url);
                }
            }
        }
    };

    /**
     * Lazy holder idiom: the instance is created when Holder is first loaded, on the first
     * getInstance call.
     */
    public static FontManager getInstance() {
        return Holder.INSTANCE;
    }

    private FontManager() {

    }

    public void setDefaultFont(TextView textView) {
        applyFont(textView, "http://static.cdn.example/image/2020/12/17/5fdad84cee3b9.ttf", "18d34be0cf855934e2e6fb15ffe1a888");
    }

    public void applyFont(TextView textView, String url, String md5) {
        if (textView == null) return;
        if (TextUtils.isEmpty(url)) return;
        // The URL must contain a slash. The segment from the last slash onward, slash included,
        // becomes the local file name, so a URL ending in /font.ttf maps to the font directory
        // plus /font.ttf.
        int index = url.lastIndexOf("/");
        if (index < 0) return;

        // 已加载的字体直接从内存缓存中取
        Typeface typeface = typefaceCache.get(url);
        if (typeface != null) {
            textView.setTypeface(typeface);
        } else {
            synchronized (pendingUrls) {
                // A download is already running for this URL, so the view just joins its waiting
                // set.
                if (pendingUrls.contains(url)) {
                    addPendingView(textView, url);
                    return;
                }
            }

            String fontPath = getFontDir() + url.substring(index);
            File file = new File(fontPath);
            // A file whose MD5 does not match is deleted and yields null, which falls through to a
            // fresh download.
            Typeface fontTypeface = loadTypefaceFromFile(file, md5);
            if (fontTypeface == null) {
                downloadFont(textView, url, fontPath);
            } else {
                textView.setTypeface(fontTypeface);
                typefaceCache.put(url, fontTypeface);
            }
        }
    }

    /**
     * Falls back to a relative path when there is no context or no external files directory.
     */
    private static String getFontDir() {
        if (ContextUtil.getContext() != null) {
            File dataExternalDir = ContextUtil.getContext().getExternalFilesDir("font");
            if (dataExternalDir != null) {
                return dataExternalDir.getAbsolutePath() + File.separator;
            }
        }

        return "qkd/font/";
    }

    @Nullable
    private Typeface loadTypefaceFromFile(File file, String md5) {
        if (file == null) return null;

        // An empty md5 skips verification; the completion callback loads downloaded files this
        // way, with a null md5.
        if (file.isFile() && file.exists()) {
            if (!TextUtils.isEmpty(md5)) {
                String fileMd5 = CryptoUtil.MD5.getFileMd5(file);
                if (!TextUtils.equals(md5, fileMd5)) {
                    // File not match, delete it
                    UpdateUtil.deleteFile(file.getAbsolutePath());
                    return null;
                }
            }

            // createFromFile throws for a corrupt or unreadable file, and that case returns null
            // just like a missing file.
            try {
                return Typeface.createFromFile(file);
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    private void downloadFont(TextView textView, String url, String fontPath) {
        synchronized (pendingUrls) {
            // The view is added before the pending check so that it receives the font whichever
            // request started the download.
            addPendingView(textView, url);

            if (pendingUrls.contains(url)) {
                return;
            }

            // The URL is marked pending before the download starts, so later applyFont calls for
            // it queue up instead of starting another download.
            pendingUrls.add(url);
            FiDu.getInstance().download(url, fontPath, new SimpleFiDuCallback() {
                @Override
                protected void onDownloadResult(boolean result) {
                    // The same lock orders completion against views joining and detaching.
                    synchronized (pendingUrls) {
                        pendingUrls.remove(url);
                        if (result) {
                            // 下载字体成功，遍历View列表，依次设置字体
                            Set<TextView> textViews = viewsByUrl.get(url);
                            if (textViews != null) {
                                File file = new File(fontPath);
                                Typeface fontTypeface = loadTypefaceFromFile(file, null);
                                if (fontTypeface != null) {
                                    for (TextView textView : textViews) {
                                        textView.setTypeface(fontTypeface);
                                    }
                                    typefaceCache.put(url, fontTypeface);
                                }
                            }
                        }

                        // The waiting set is dropped whether the download succeeded or failed.
                        // After a failure, the next applyFont call retries from disk and then the
                        // network.
                        viewsByUrl.remove(url);
                    }
                }
            });
        }
    }

    private void addPendingView(TextView textView, String url) {
        Set<TextView> textViews = viewsByUrl.get(url);
        if (textViews == null) {
            textViews = new HashSet<>();
            viewsByUrl.put(url, textViews);
        }

        // Removing before adding stops a view that already joined another URL's set from holding
        // the shared listener twice.
        if (!textViews.contains(textView)) {
            textView.removeOnAttachStateChangeListener(detachListener);
            textView.addOnAttachStateChangeListener(detachListener);
            textViews.add(textView);
        }
    }

    private void removePendingView(TextView textView, String url) {
        Set<TextView> textViews = viewsByUrl.get(url);
        if (textViews != null) {
            textViews.remove(textView);
            // Empty sets are removed so that viewsByUrl only holds URLs with at least one waiting
            // view.
            if (textViews.isEmpty()) {
                viewsByUrl.remove(url);
            }
        }
    }

    private static final class Holder {
        private static final FontManager INSTANCE = new FontManager();
    }

    /**
     * Turns FiDuCallback's success and failure into a single boolean hook; progress is ignored.
     */
    private static class SimpleFiDuCallback extends FiDuCallback {

        @Override
        public void onFailure(Request request, Exception e) {
            onDownloadResult(false);
        }

        @Override
        public void onSuccess(Response response) {
            onDownloadResult(true);
        }

        @Override
        public void onProgress(int progress) {

        }

        protected void onDownloadResult(boolean result) {

        }
    }
}
