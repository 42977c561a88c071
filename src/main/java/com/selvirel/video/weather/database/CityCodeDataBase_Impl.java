/*
 * Backs the abstract city-code database with one table, weather_district_id, which holds an
 * auto-increment id plus district code, province, city and district text. createOpenHelper
 * supplies a version-1 delegate that creates or drops the table, forwards create and open events
 * to registered callbacks, and checks the on-disk schema. The DAO is built lazily and then shared.
 */
package com.selvirel.video.weather.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.selvirel.video.weather.model.CityDao;
import com.selvirel.video.weather.model.CityDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class CityCodeDataBase_Impl extends CityCodeDataBase {
  /**
   * Volatile so that a thread taking the unlocked fast path in getCityDao sees a DAO that was
   * fully built under the lock.
   */
  private volatile CityDao _cityDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names and types here must match the expected TableInfo in validateMigration, or
        // opening throws IllegalStateException.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `weather_district_id` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `districtcode` TEXT, `province` TEXT, `city` TEXT, `district` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one hash row, however often this
        // runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"0ca8df25c265ca4c4efbf9fad0833857\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `weather_district_id`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set before user callbacks run, so a callback
        // that queries already finds both in place.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column gives name, type, not-null flag and primary-key position, so only id is NOT
        // NULL and it is the sole key column; no foreign keys or indices are expected.
        final HashMap<String, TableInfo.Column> _columnsWeatherDistrictId = new HashMap<String, TableInfo.Column>(5);
        _columnsWeatherDistrictId.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsWeatherDistrictId.put("districtcode", new TableInfo.Column("districtcode", "TEXT", false, 0));
        _columnsWeatherDistrictId.put("province", new TableInfo.Column("province", "TEXT", false, 0));
        _columnsWeatherDistrictId.put("city", new TableInfo.Column("city", "TEXT", false, 0));
        _columnsWeatherDistrictId.put("district", new TableInfo.Column("district", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWeatherDistrictId = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWeatherDistrictId = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWeatherDistrictId = new TableInfo("weather_district_id", _columnsWeatherDistrictId, _foreignKeysWeatherDistrictId, _indicesWeatherDistrictId);
        // Any difference from the live table aborts the open, and the message prints both the
        // expected and the found layouts.
        final TableInfo _existingWeatherDistrictId = TableInfo.read(_db, "weather_district_id");
        if (! _infoWeatherDistrictId.equals(_existingWeatherDistrictId)) {
          throw new IllegalStateException("Migration didn't properly handle weather_district_id(com.selvirel.sdk.config.model.CityModel).\n"
                  + " Expected:\n" + _infoWeatherDistrictId + "\n"
                  + " Found:\n" + _existingWeatherDistrictId);
        }
      }
    }, "0ca8df25c265ca4c4efbf9fad0833857", "1b504b9bb984568f34102f36ab90b8c5");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "weather_district_id");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the delete and VACUUM below block on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `weather_district_id`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally after endTransaction, so it happens even if the delete throws; VACUUM is
      // skipped while an outer transaction stays open, because SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CityDao getCityDao() {
    if (_cityDao != null) {
      return _cityDao;
    } else {
      synchronized(this) {
        // Rechecked under the lock so that two threads that both missed the fast path build only
        // one CityDao_Impl.
        if(_cityDao == null) {
          _cityDao = new CityDao_Impl(this);
        }
        return _cityDao;
      }
    }
  }
}
