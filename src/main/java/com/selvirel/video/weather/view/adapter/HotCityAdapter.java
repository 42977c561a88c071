/*
 * Shows hot cities. The first row carries an icon, and a row is marked selected when its district
 * code is in the followed-city list. That list is fetched once from WeatherCityManager when the
 * adapter is built, so cities followed later are not marked until a new adapter exists.
 */
package com.selvirel.video.weather.view.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.datamanager.WeatherCityManager;
import com.selvirel.video.weather.model.ConcernCitiesModel;

import java.util.List;

public class HotCityAdapter extends BaseQuickAdapter {

    /**
     * Fetched at construction and never refreshed by this class.
     */
    private ConcernCitiesModel concernedModel = WeatherCityManager.getInstance().getConcernCitiesCopy();

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindCity(helper, (CityModel) item);
    }

    public HotCityAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindCity(BaseViewHolder helper, CityModel item) {
        // The first equal item is at index 0, so only the first city shows the icon; other rows
        // have it removed from the layout.
        boolean first = getData().indexOf(item) == 0;
        if (first) {
            helper.setVisible(R.id.icon, true);
        } else {
            helper.setGone(R.id.icon, false);
        }
        helper.setText(R.id.tv_city, item.district);
        updateSelected(helper, item);
    }

    private void updateSelected(BaseViewHolder helper, CityModel item) {
        // Without a followed list every row is unselected; otherwise each row scans the list by
        // district code and stops at the first match.
        if (concernedModel == null || concernedModel.cityList == null) {
            helper.itemView.setSelected(false);
        } else {
            boolean selected = false;
            for (CityModel cityModel : concernedModel.cityList) {
                if (TextUtils.equals(cityModel.districtCode, item.districtCode)) {
                    selected = true;
                    break;
                }
            }
            helper.itemView.setSelected(selected);
        }
    }
}
