/*
 * Hosts a search box that runs city lookups off the main thread and hands the results back through
 * a callback. A private HandlerThread handles messages in order: a what-0 message prepares the
 * city database, and what-1 messages carry the typed text to query. Results and the empty-input
 * case are posted back to the main thread, and the thread is quit when the view leaves the window.
 * The callback must be set before the user types or taps cancel, because those paths call it
 * without a null check.
 */
package com.selvirel.video.weather.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.database.CityCodeDataBase;

import java.util.ArrayList;

import statistic.report.ReportUtil;

/**
 * 搜索城市
 */
public class SearchCityLayout extends RelativeLayout implements TextWatcher, View.OnClickListener {

    /**
     * Started in the constructor and quit on detach, giving one search thread per layout instance.
     */
    HandlerThread mHandlerThread = new HandlerThread("search");
    /**
     * Bound to the search thread's looper so database work stays off the main thread.
     */
    Handler mHandler;

    public SearchCityLayout(@NonNull Context context) {
        this(context, null);
    }

    public SearchCityLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchCityLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The thread has to be started before getLooper() is called, since getLooper() waits until
        // the looper exists.
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // what 0 is the database-preparation message; every other message is treated as a
                // query whose obj is the text.
                if (msg.what == 0) {
                    copyDb();
                    return;
                }
                String key = (String) msg.obj;
                // The query uses the trimmed key, but the untrimmed key is passed back with the
                // results.
                ArrayList<CityModel> result = (ArrayList<CityModel>) CityCodeDataBase.getInstance(ContextUtil.getContext()).getCityDao().searchCities(key.trim());
                postSearchResult(key, result);
            }
        };
        init();
    }

    private void init() {
        // Queued before any text change can happen, so the handler's first-in-first-out order runs
        // it ahead of the first query.
        initDb();
        LayoutInflater.from(getContext()).inflate(R.layout.vg_search, this, true);
        et_search = findViewById(R.id.et_search);
        et_search.addTextChangedListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    private void initDb() {
        Message msg = Message.obtain();
        msg.what = 0;
        mHandler.sendMessage(msg);
    }

    private void postSearchResult(String key, ArrayList<CityModel> data) {
        // Moves delivery to the main thread; the key lets the receiver match results to the text
        // that produced them.
        post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onSearchComplete(key, data);
            }
        });
    }

    private void postSearchNone() {
        post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onSearchNone();
            }
        });
    }

    EditText et_search;

    private String beforeChangeText;
    private CallBack mCallBack;
    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void onDetachedFromWindow() {
        // quit() discards messages still queued, so a pending search is not run after detach.
        mHandlerThread.quit();
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            mCallBack.onSearchCancel();

            hideKeyboard();

            // Logs the cancel tap with page and action fields.
            ReportUtil.create(4003)
                    .put("page", "search_cities")
                    .put("action", "60")
                    .report();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Saved so afterTextChanged can skip changes that leave the text as it was.
        beforeChangeText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Skips watcher calls where the text did not change, such as the empty setText below.
        if (TextUtils.equals(beforeChangeText, s.toString())) {
            return;
        }
        String key = s.toString();
        if (TextUtils.isEmpty(key)) {
            // This call re-enters the watcher, but the before and after text are both empty, so
            // the check above returns at once.
            et_search.setText(null);
            postSearchNone();
            return;
        }
        Message msg = Message.obtain();
        // what 1 marks a query; each change queues its own search, and the searches run one after
        // another.
        msg.what = 1;
        msg.obj = key;
        mHandler.sendMessage(msg);
    }

    private void copyDb() {
        // Runs on the handler thread itself, so the copy ends before the first query.
        CityCodeDataBase.ensureDatabaseReady(ContextUtil.getContext());
    }

    public interface CallBack {
        void onSearchComplete(String key, ArrayList<CityModel> data);
        void onSearchNone();
        void onSearchCancel();
    }

}
