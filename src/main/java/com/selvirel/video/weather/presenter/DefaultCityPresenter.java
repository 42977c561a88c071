/*
 * Sends the chosen default district code to the server asynchronously. Both callbacks are empty,
 * so success and failure alike go unreported to the caller.
 */
package com.selvirel.video.weather.presenter;

import com.selvirel.sdk.EmptyResponse;
import com.selvirel.sdk.weather.service.WeatherService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DefaultCityPresenter {

    public void submitDefaultCity(String districtCode) {
        WeatherService.setDefaultCity(districtCode).enqueue(new Callback<EmptyResponse>() {
            @Override
            public void onResponse(Call<EmptyResponse> call, Response<EmptyResponse> response) {

            }

            @Override
            public void onFailure(Call<EmptyResponse> call, Throwable t) {

            }
        });
    }
}
