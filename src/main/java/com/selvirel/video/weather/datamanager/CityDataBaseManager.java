/*
 * Looks up one city by district code off the main thread and hands the result back on the main
 * thread. Each query first makes sure the bundled database file is in place, then asks the DAO of
 * the shared database.
 */
package com.selvirel.video.weather.datamanager;

import android.os.Handler;
import android.os.Looper;

import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.weather.database.CityCodeDataBase;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

public class CityDataBaseManager {

    public static void queryCity(final String code, final CityDataBaseCallback callback) {
        QTThreadFactory.getExecutor(ThreadPriority.IMMEDIATE).execute(new Runnable() {
            @Override
            public void run() {
                // The bundled database must be in place before Room opens (and would create) it.
                CityCodeDataBase.ensureDatabaseReady(ContextUtil.getContext());
                final CityModel model = CityCodeDataBase.getInstance(ContextUtil.getContext())
                        .getCityDao().getCityByDistrictCode(code);
                // The result may be null and is posted to the main looper, so onQueryResult runs
                // on the UI thread; with a null callback the query still runs but nothing is
                // delivered.
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onQueryResult(model);
                        }
                    });
                }
            }
        });
    }

    public interface CityDataBaseCallback {

        void onQueryResult(CityModel cityModel);

    }

}
