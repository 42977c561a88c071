/*
 * Declares the weather endpoints as a Retrofit interface. Each static wrapper builds that
 * interface through HttpConnector and returns the call without starting it, and the caller then
 * enqueues or executes it. The info, concerned and widget-video endpoints reply wrapped in
 * QResponse, while setting the default city yields an EmptyResponse.
 */
package com.selvirel.sdk.weather.service;

import com.selvirel.sdk.EmptyResponse;
import com.selvirel.sdk.http.QResponse;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.weather.model.AppWidgetVideoItemModels;
import com.selvirel.sdk.weather.model.ConcernedWeather;
import com.selvirel.sdk.weather.model.WeatherInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Weather endpoints of the backend. Each method returns a Retrofit call that the caller
 * enqueues.
 */
public class WeatherService {

    /**
     * The names in the Query and Field annotations are the parameter names sent over the wire.
     */
    interface Api {
        @GET("weather/info")
        Call<QResponse<WeatherInfo>> getWeatherInfo(@Query("district_code") String districtCode);

        @GET("weather/concerned")
        Call<QResponse<Map<String, ConcernedWeather>>> getConcernedWeather(@Query("district_codes") String districtCodes);

        /**
         * Retrofit needs FormUrlEncoded for a Field parameter, so district_code travels in the
         * POST body.
         */
        @FormUrlEncoded
        @POST("weather/default_city")
        Call<EmptyResponse> setDefaultCity(@Field("district_code") String districtCode);

        /**
         * Paging values are taken as strings and sent unchanged as query parameters.
         */
        @GET("weather/widget_videos")
        Call<QResponse<AppWidgetVideoItemModels>> getAppWidgetVideos(@Query("page") String page,
                                                                     @Query("page_size") String pageSize,
                                                                     @Query("type") String type);
    }

    /**
     * Asks HttpConnector for an implementation on every call instead of keeping one.
     */
    private static Api api() {
        return HttpConnector.create(Api.class);
    }

    public static Call<QResponse<WeatherInfo>> getWeatherInfo(String districtCode) {
        return api().getWeatherInfo(districtCode);
    }

    /** districtCodes: comma-separated district codes. */
    public static Call<QResponse<Map<String, ConcernedWeather>>> getConcernedWeather(String districtCodes) {
        return api().getConcernedWeather(districtCodes);
    }

    public static Call<EmptyResponse> setDefaultCity(String districtCode) {
        return api().setDefaultCity(districtCode);
    }

    public static Call<QResponse<AppWidgetVideoItemModels>> getAppWidgetVideos(String page, String pageSize, String type) {
        return api().getAppWidgetVideos(page, pageSize, type);
    }
}
