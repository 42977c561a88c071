/*
 * Shows followed cities in edit mode. Each row shows the district, whether it is the reminder
 * city, a location marker, and either a delete control or the reminder toggle. Which one shows
 * depends on whether the row's index matches selectedPosition, which outside code sets and then
 * must refresh. Taps on the delete icon, delete text and reminder button go to the adapter's
 * child-click listener, not the row click.
 */
package com.selvirel.video.weather.view.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.datamanager.LocationManager;

import java.util.List;

public class EditConcernedCitiesAdapter extends BaseQuickAdapter {

    /**
     * Index in the data list of the row currently in delete state; -1 puts no row in that state.
     */
    public int selectedPosition = -1;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast is valid only because createBaseViewHolder below builds every row holder as an
        // ItemHolder.
        bindCity((ItemHolder) helper, (CityModel) item);
    }

    public EditConcernedCitiesAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    // Rows are ItemHolders (convert casts to it); the library builds the holder type of a generic
    // adapter by reflection, which this raw one cannot offer, so it is named here.
    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new ItemHolder(view);
    }

    protected void bindCity(ItemHolder helper, CityModel item) {
        helper.setText(R.id.tv_city, item.district);
        // The reminder city shows a disabled-style label in a translucent variant of the blue used
        // for the "set as reminder" label on other rows.
        if (item.isDefault) {
            helper.setBackgroundRes(R.id.tv_default_city, R.drawable.edit_city_default_bg);
            helper.setTextColor(R.id.tv_default_city, Color.parseColor("#7e0089FF"));
            helper.setText(R.id.tv_default_city, "已为提醒城市");
        } else {
            helper.setBackgroundRes(R.id.tv_default_city, R.drawable.edit_city_undefault_bg);
            helper.setTextColor(R.id.tv_default_city, Color.parseColor("#0089FF"));
            helper.setText(R.id.tv_default_city, "设为提醒城市");
        }
        CityModel locateCity = LocationManager.locateCity();
        if (locateCity != null && TextUtils.equals(locateCity.districtCode, item.districtCode)) {
            // setGone's flag means visible: the marker shows only on the located city's row.
            helper.setGone(R.id.iv_location, true);
        } else {
            helper.setGone(R.id.iv_location, false);
        }
        // indexOf finds the first equal item, so rows equal to an earlier item never match the
        // selection; it also scans the list on every bind.
        boolean selected = getData().indexOf(item) == selectedPosition;
        // The delete icon and the whole row both take the selected state, so their drawables can
        // reflect it together.
        helper.deleteView.setSelected(selected);
        helper.rootView.setSelected(selected);
        if (selected) {
            TextView id_tv_delete = helper.getView(R.id.tv_delete);
        }
        // The selected row shows the delete text and hides the reminder group; every other row
        // does the opposite.
        helper.setGone(R.id.tv_delete, selected);
        helper.setGone(R.id.vg_default_city, !selected);
        // Child-click registration is repeated on each bind, which the library allows; without it
        // these three views would not reach the child-click listener.
        helper.addOnClickListener(R.id.iv_delete);
        helper.addOnClickListener(R.id.tv_delete);
        helper.addOnClickListener(R.id.tv_default_city);
    }

    /**
     * Keeps the row root and delete icon for bindCity, and makes the root clickable so it can take
     * the selected state.
     */
    class ItemHolder extends BaseViewHolder {

        private View rootView;
        private ImageView deleteView;

        public ItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            itemView.setClickable(true);
            deleteView = itemView.findViewById(R.id.iv_delete);
        }
    }
}
