/*
 * Implements CityDao with raw Room queries. Each method acquires a pooled RoomSQLiteQuery, binds
 * its arguments, runs it on the RoomDatabase and maps each cursor row into a CityModel built from
 * district and code, then assigns id, province and city. Column positions are looked up by name
 * once per query before the rows are read. The cursor is closed and the statement released in a
 * finally block, so the statement goes back to Room's pool even when mapping throws.
 */
package com.selvirel.video.weather.model;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.selvirel.sdk.config.model.CityModel;

import java.util.ArrayList;
import java.util.List;

public class CityDao_Impl implements CityDao  {
    /**
     * The database the queries run against; this class never opens or closes it.
     */
    private final RoomDatabase __db;

    public CityDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public List<CityModel> getAllCities() {
        final String _sql = "SELECT * FROM weather_district_id";
        // The second argument is the number of bind slots, zero here because the query has no
        // parameters.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // getColumnIndexOrThrow fails with IllegalArgumentException if a column is missing,
            // before any row is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("districtcode");
            final int _cursorIndexOfProvince = _cursor.getColumnIndexOrThrow("province");
            final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
            final int _cursorIndexOfDistrict = _cursor.getColumnIndexOrThrow("district");
            // Sized from the cursor count to avoid regrowth; an empty table yields an empty list,
            // never null.
            final List<CityModel> _result = new ArrayList<CityModel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CityModel _item;
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                final String _tmpDistrict;
                _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
                // CityModel's constructor takes district first, then code; the remaining fields
                // are set afterwards.
                _item = new CityModel(_tmpDistrict,_tmpCode);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // getInt returns 0 for a NULL id.
                _item.id = _tmpId;
                final String _tmpProvince;
                _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                _item.province = _tmpProvince;
                final String _tmpCity;
                _tmpCity = _cursor.getString(_cursorIndexOfCity);
                _item.city = _tmpCity;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // release returns the statement to Room's shared pool, so it must not be used
            // afterwards.
            _statement.release();
        }
    }

    @Override
    public List<CityModel> searchCities(String content) {
        // The DAO's single :content parameter appears three times, so it becomes three positional
        // placeholders bound to the same value.
        final String _sql = "SELECT * FROM weather_district_id WHERE (province LIKE '%' || ? || '%') OR (city LIKE '%' || ? || '%') OR (district LIKE '%' || ? || '%')";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // A null content binds SQL NULL, and LIKE with NULL is never true, so no row matches.
        if (content == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, content);
        }
        // Placeholder 2 (city) gets the same binding as placeholder 1.
        _argIndex = 2;
        if (content == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, content);
        }
        // Placeholder 3 (district) likewise.
        _argIndex = 3;
        if (content == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, content);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("districtcode");
            final int _cursorIndexOfProvince = _cursor.getColumnIndexOrThrow("province");
            final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
            final int _cursorIndexOfDistrict = _cursor.getColumnIndexOrThrow("district");
            final List<CityModel> _result = new ArrayList<CityModel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CityModel _item;
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                final String _tmpDistrict;
                _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
                _item = new CityModel(_tmpDistrict,_tmpCode);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.id = _tmpId;
                final String _tmpProvince;
                _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                _item.province = _tmpProvince;
                final String _tmpCity;
                _tmpCity = _cursor.getString(_cursorIndexOfCity);
                _item.city = _tmpCity;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public CityModel getCityByDistrictCode(String districtCode) {
        // In SQLite, == compares the same way as =.
        final String _sql = "SELECT * FROM weather_district_id WHERE (districtcode ==?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null code binds NULL, and NULL == NULL is not true in SQL, so this lookup returns
        // null.
        if (districtCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, districtCode);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("districtcode");
            final int _cursorIndexOfProvince = _cursor.getColumnIndexOrThrow("province");
            final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
            final int _cursorIndexOfDistrict = _cursor.getColumnIndexOrThrow("district");
            final CityModel _result;
            // Only the first matching row is read; any further rows with the same code are
            // ignored.
            if(_cursor.moveToFirst()) {
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                final String _tmpDistrict;
                _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
                _result = new CityModel(_tmpDistrict,_tmpCode);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.id = _tmpId;
                final String _tmpProvince;
                _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                _result.province = _tmpProvince;
                final String _tmpCity;
                _tmpCity = _cursor.getString(_cursorIndexOfCity);
                _result.city = _tmpCity;
            } else {
                // No match gives null rather than an exception.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
