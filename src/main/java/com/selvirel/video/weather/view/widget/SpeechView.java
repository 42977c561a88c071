/*
 * Speaks a summary of today's weather for the selected city when tapped, with a Lottie animation
 * that follows the speech. The setters store the current, daily, air and city data; a tap builds
 * the sentence from them and starts speech through SpeechHelper, or stops it if the animation is
 * running. The animation has three phases: a one-shot intro over frames 0 to 26, a reversing loop
 * over 26 to 150 while speaking, and a one-shot outro from the loop's end to the last frame.
 * onAnimationEnd links these phases together. Each tap is logged with whether it started or
 * stopped playback.
 */
package com.selvirel.video.weather.view.widget;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.iflytek.cloud.SpeechError;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.weather.WeatherUtil;
import com.selvirel.sdk.weather.model.WeatherAir;
import com.selvirel.sdk.weather.model.WeatherDay;
import com.selvirel.sdk.weather.model.WeatherNow;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.video.weather.R;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

import statistic.report.ReportUtil;

/**
 * 今日播报
 */
public class SpeechView extends LottieAnimationView implements Animator.AnimatorListener, View.OnClickListener {

    private WeatherNow weatherNow;
    private WeatherAir weatherAir;
    private WeatherDay weatherDay;
    private CityModel cityModel;

    public SpeechView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // Registered here so onAnimationEnd can move the animation from one phase to the next.
        addAnimatorListener(this);
    }

    private void initView() {
        setOnClickListener(this);
        setAnimation("speech_anim.json");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs SDK setup off the main thread on every attach and swallows any error; a tap before
        // setup finishes gets false from speech and shows the failure toast.
        QTThreadFactory.getExecutor(ThreadPriority.IMMEDIATE).execute(() -> {
            try {
                SpeechHelper.getInstance().init(getContext());
            } catch (Throwable e) {
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setWeatherNow(WeatherNow weatherNow) {
        this.weatherNow = weatherNow;
    }

    public void setAqi(WeatherAir aqi) {
        this.weatherAir = aqi;
    }

    public void setTodayWeather(WeatherDay weatherDay) {
        this.weatherDay = weatherDay;
    }

    public void setCityModel(CityModel cityModel) {
        this.cityModel = cityModel;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A minimum frame of 0 means the intro just ended, so the loop starts; otherwise the outro
        // ended, and the view goes back to frame 0 ready for the next tap.
        if ((int) getMinFrame() == 0) {
            loop();
        } else {
            setMinFrame(0);
            setFrame(0);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    SpeechHelper.SpeechListener speechListener = new SpeechHelper.SpeechListener() {
        @Override
        public void onSpeakCompleted(SpeechError error) {
            if (error != null) {
                // A failed synthesis still plays the outro after the toast.
                ToastUtil.showToast("语音播报失败");
            }
            onSpeechEnd();
        }
    };

    private void startSpeech() {
        String content = getSpeechContent();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("语音播报失败");
            return;
        }

        boolean speechSuccess = SpeechHelper.getInstance().speech(getContext(),
                content, speechListener);
        if (!speechSuccess) {
            ToastUtil.showToast("语音播报失败");
            return;
        }
        // Intro: frames 0..26 play once, and their end starts the loop through onAnimationEnd.
        setRepeatMode(LottieDrawable.RESTART);
        setMinAndMaxFrame(0, 26);
        setRepeatCount(0);
        playAnimation();
    }

    private String getSpeechContent() {

        // All three weather parts are required; if any is missing, the tap shows the failure
        // toast.
        if (null == weatherNow || null == weatherDay || null == weatherAir) {
            return null;
        }

        StringBuilder speechContent = new StringBuilder();

        speechContent.append("您好，");

        //appName
        speechContent.append(getContext().getResources().getString(R.string.app_name))
                .append("为您播报，");

        //cityName
        if (null != cityModel && !TextUtils.isEmpty(cityModel.district)) {
            speechContent.append(cityModel.district + "，");
        }

        //weatherText
        speechContent.append("今天白天到夜间")
                .append(weatherDay.getSmartText() + "，");
        //temperatureLow
        speechContent.append("最低" + weatherDay.getLowTemperature() + "度，");
        //temperatureHigh
        speechContent.append("最高" + weatherDay.getHighTemperature() + "度，");
        //wind
        speechContent.append(weatherNow.getWindDesc() + weatherNow.getWindLevelDesc() + "，");
        //aqi
        speechContent.append("空气质量" + WeatherUtil.getAqiDesc(weatherAir.getAqi()));


        return speechContent.toString();
    }

    private void stopSpeechManually() {
        SpeechHelper.getInstance().stop();

        setRepeatMode(LottieDrawable.RESTART);
        // Same outro as onSpeechEnd, played after the synthesizer is stopped; the minimum is set
        // to the current maximum before the maximum is raised, so playback runs from 150 to the
        // composition's last frame.
        setMinFrame((int) getMaxFrame());
        setMaxFrame((int) getComposition().getEndFrame());
        setRepeatCount(0);
        playAnimation();
    }

    private void loop() {
        setMinAndMaxFrame(26, 150);
        setRepeatMode(LottieDrawable.REVERSE);
        // Plays forward and backward until a stop or the end of speech replaces the frame range.
        setRepeatCount(LottieDrawable.INFINITE);
        playAnimation();
    }

    private void onSpeechEnd() {
        setRepeatMode(LottieDrawable.RESTART);
        setMinFrame((int) getMaxFrame());
        setMaxFrame((int) getComposition().getEndFrame());
        setRepeatCount(0);
        playAnimation();
    }

    @Override
    public void onClick(View v) {
        // A running animation counts as speech in progress, including the intro and outro, so a
        // tap then stops instead of starting.
        if (isAnimating()) {
            stopSpeechManually();
            reportClick(true);
        } else {
            reportClick(false);
            startSpeech();
        }
    }

    private void reportClick(boolean stop) {
        // "1" marks a stop tap and "0" a start tap.
        report(stop ? "1" : "0");
    }

    private void report(String progress) {
        ReportUtil.create(4030)
                .put("page", "speechview")
                .put("action", "4")
                .put("progress", progress)
                .report();
    }
}
