/*
 * Builds a web page view in code and loads its address once per view. onViewCreated reads the
 * address and installs the web and chrome clients, then loads at once if the subclass asks for it;
 * otherwise onResume does the loading. The loaded flag stops later resumes from reloading.
 * onDestroyView destroys the web view and clears the flag, so a recreated view loads again. Page
 * progress drives the bar, and page completion calls onLoadFinished for subclasses.
 */
package com.norvarel.qukan.web.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;

/**
 * A web page in a fragment: a web view inside a refresh layout, with a thin progress bar on top.
 * The page address is the "extra_web_url" argument. A subclass that returns true from
 * shouldAutoLoad loads it when the view is created; otherwise it loads when the fragment first
 * resumes.
 */
public class BaseWebFragment extends Fragment {

    protected SmartRefreshLayout mSrlRefresh;
    protected ProgressBar mProgressBar;
    protected WebView mWebView;
    protected String mUrl;
    /**
     * Set only by a load that actually called loadUrl. A missing view or an empty address leaves
     * it false, so each later resume tries again.
     */
    private boolean loaded;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        mSrlRefresh = new SmartRefreshLayout(inflater.getContext());
        mWebView = new WebView(inflater.getContext());
        mSrlRefresh.addView(mWebView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(mSrlRefresh, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mProgressBar = new ProgressBar(inflater.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        // Matches the 0 to 100 range that WebChromeClient reports in onProgressChanged.
        mProgressBar.setMax(100);
        // Rounds 2 density-independent pixels to whole pixels: density 3.0 gives 6.5, cast to 6;
        // density 1.5 gives 3.5, cast to 3.
        int height = (int) (2 * inflater.getContext().getResources().getDisplayMetrics().density + 0.5f);
        // Added after the refresh layout, so the frame draws the bar on top of the page.
        root.addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The address must be read before load runs, and the clients must be set before loadUrl,
        // so that even the first page reports progress and completion.
        loadArguments();
        initView(view);
        if (shouldAutoLoad()) {
            load();
        }
    }

    protected void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            mUrl = args.getString("extra_web_url");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initView(View view) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                onLoadFinished();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                if (mProgressBar != null) {
                    mProgressBar.setProgress(newProgress);
                }
            }
        });
    }

    protected boolean shouldAutoLoad() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            load();
        }
    }

    protected void load() {
        if (mWebView == null || TextUtils.isEmpty(mUrl)) {
            return;
        }
        loaded = true;
        mWebView.loadUrl(mUrl);
    }

    /**
     * Called when the page has finished loading.
     */
    public void onLoadFinished() {
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // Destroying the web view releases it. Nulling the field makes any later load return
            // early until onCreateView builds a new view.
            mWebView.destroy();
            mWebView = null;
        }
        loaded = false;
        super.onDestroyView();
    }
}
