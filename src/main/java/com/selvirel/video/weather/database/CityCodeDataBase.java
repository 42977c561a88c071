package com.selvirel.video.weather.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.text.TextUtils;

import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.weather.model.CityDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

/**
 * 城市编码数据库
 */
@Database(entities = {CityModel.class},version = 1,exportSchema = false)
public abstract class CityCodeDataBase extends RoomDatabase {

    private static final String DATABASE_NAME = "city_code.db";

    public abstract CityDao getCityDao();

    private static volatile CityCodeDataBase instance;

    // Synchronized so concurrent first callers build one Room instance; later calls reuse it.
    public static synchronized CityCodeDataBase getInstance(Context context) {
        if (instance == null) {
            instance = buildDatabase(context);
        }
        return instance;
    }

    private static CityCodeDataBase buildDatabase(Context context) {
        return Room.databaseBuilder(context,
                CityCodeDataBase.class, DATABASE_NAME)
                .build();
    }

    /**
     * 后台线程初始化数据库，如已存在则立即返回
     */
    public static void initDatabaseAsync(Context context) {
        // Copying and probing touch files and Room, so this runs on a pool thread and the caller
        // returns at once.
        QTThreadFactory.getExecutor(ThreadPriority.IMMEDIATE).execute(() -> {
            // 尝试补提取，最多3次；出现异常时不再重试
            int retryCount = 0;
            // A false result uses one of three attempts; a thrown Throwable falls through to break
            // and ends the loop without retry.
            while (retryCount < 3) {
                try {
                    if (!ensureDatabaseReady(context)) {
                        retryCount++;
                        continue;
                    }
                } catch (Throwable ignored) {}
                break;
            }
        });
    }

    // An existing file counts as ready without checking its contents; otherwise the bundled asset
    // is copied and confirmed by one lookup. Returns false after deleting a copy that fails the
    // lookup. Synchronized so that no caller opens the database while another copies it.
    public static synchronized boolean ensureDatabaseReady(Context context) {
        File dbFile = context.getDatabasePath(DATABASE_NAME);
        // 快速判定db是否存在
        if (dbFile.exists()) {
            return true;
        }
// 如果目录不存在，先创建目录
        dbFile.getParentFile().mkdirs();
        // An instance still open on a deleted copy would answer the lookup below.
        if (instance != null) {
            instance.close();
            instance = null;
        }
        // 将 assets 中的数据库文件复制到应用数据库目录
        try (InputStream inputStream = context.getAssets().open(DATABASE_NAME);
             OutputStream outputStream = new FileOutputStream(dbFile)) {

            byte[] buffer = new byte[8192];
            int length;
            while ((length = inputStream.read(buffer, 0, buffer.length)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.flush();
        } catch (IOException e) {
            // A copy error is only logged; the lookup below still decides the result.
            e.printStackTrace();
        }
        // The copy counts as good only if the row for code "310115" exists and has a non-empty
        // district.
        CityModel model = CityCodeDataBase.getInstance(ContextUtil.getContext()).getCityDao().getCityByDistrictCode("310115");
        if (model != null && !TextUtils.isEmpty(model.district)) {
            // verify ensured
            return true;
        }
        // if db not ready, delete it
        if (!dbFile.delete()) {
            // A single second try; the result is not checked, and false is returned either way.
            dbFile.delete();
        }
        return false;
    }

}
