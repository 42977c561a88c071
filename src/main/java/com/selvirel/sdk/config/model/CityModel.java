package com.selvirel.sdk.config.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * A city (district) of the offline city database, table weather_district_id. Two models are
 * equal when their district codes are equal. isDefault is not stored in the table.
 */
@Entity(tableName = "weather_district_id")
public class CityModel implements Cloneable, Serializable {

    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "districtcode")
    public String districtCode;

    public String province;

    public String city;

    public String district;

    @Ignore
    public boolean isDefault;

    /** Area of interest of a located city (not stored in the table). */
    @Ignore
    public String aoiName;

    /** Point of interest of a located city (not stored in the table). */
    @Ignore
    public String poiName;

    public CityModel(String district, String districtCode) {
        this.district = district;
        this.districtCode = districtCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    /** The name to show: the district, else the city. */
    public String getDisplayLocation() {
        return !TextUtils.isEmpty(district) ? district : (city == null ? "" : city);
    }

    @Override
    public CityModel clone() {
        try {
            return (CityModel) super.clone();
        } catch (CloneNotSupportedException e) {
            CityModel copy = new CityModel(district, districtCode);
            copy.id = id;
            copy.province = province;
            copy.city = city;
            copy.isDefault = isDefault;
            return copy;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CityModel)) {
            return false;
        }
        return TextUtils.equals(districtCode, ((CityModel) o).districtCode);
    }

    @Override
    public int hashCode() {
        return districtCode == null ? 0 : districtCode.hashCode();
    }
}
