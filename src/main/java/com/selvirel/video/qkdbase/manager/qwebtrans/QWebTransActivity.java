/*
 * Shows a translucent full-screen WebView over the caller. start puts a serializable options
 * object in the intent, and onCreate reads it back and loads the page URL with the options
 * appended as query parameters. Back closes the page only when the options allow cancelling, and
 * both opening and closing run without window animations.
 */
package com.selvirel.video.qkdbase.manager.qwebtrans;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Translucent page that shows an H5 dialog (the coin dialog) over the current screen. The options
 * go to the page as query parameters of its URL.
 */
public class QWebTransActivity extends Activity {

    private static final String EXTRA_OPTIONS = "extra_qweb_trans_options";

    private QWebTransOptions options;
    private WebView webView;

    public static void start(Activity activity, QWebTransOptions options) {
        // Nothing opens without a non-empty URL, because buildUrl parses it.
        if (activity == null || options == null || TextUtils.isEmpty(options.url)) {
            return;
        }
        Intent intent = new Intent(activity, QWebTransActivity.class);
        intent.putExtra(EXTRA_OPTIONS, options);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is checked again because the activity can be started by an intent that lacks
        // it; finishing early still goes through the overridden finish.
        options = (QWebTransOptions) getIntent().getSerializableExtra(EXTRA_OPTIONS);
        if (options == null || TextUtils.isEmpty(options.url)) {
            finish();
            return;
        }
        webView = new WebView(this);
        // A transparent background lets the screen below show through wherever the page draws
        // nothing.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(buildUrl(options));
    }

    private static String buildUrl(QWebTransOptions o) {
        // The five numeric fields are always appended, even when unset: rewardType 2 becomes
        // reward_type=2, and an unset showRemind is sent as show_remind=0. Query parameters
        // already on the URL are kept.
        Uri.Builder builder = Uri.parse(o.url).buildUpon()
                .appendQueryParameter("reward_type", String.valueOf(o.rewardType))
                .appendQueryParameter("check_in_state", String.valueOf(o.checkInState))
                .appendQueryParameter("show_remind", String.valueOf(o.showRemind))
                .appendQueryParameter("remind_state", String.valueOf(o.remindState))
                .appendQueryParameter("show_anima", String.valueOf(o.showAnima));
        appendIfSet(builder, "title", o.title);
        appendIfSet(builder, "remind_text", o.remindText);
        appendIfSet(builder, "button_text", o.buttonText);
        appendIfSet(builder, "coin_text", o.coinText);
        appendIfSet(builder, "anima_tips", o.animaTips);
        appendIfSet(builder, "ad_source", o.adSource);
        appendIfSet(builder, "ad_slot", o.adSlot);
        return builder.build().toString();
    }

    /**
     * Null and empty strings are both left out, so the page sees such a key as absent rather than
     * empty.
     */
    private static void appendIfSet(Uri.Builder builder, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(key, value);
        }
    }

    @Override
    public void onBackPressed() {
        // Without cancelable, back presses are ignored and the activity stays open until something
        // else finishes it.
        if (options != null && options.cancelable) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
