/*
 * Shows a compact card with the lunar and solar dates, weekday, suitable and taboo activities, an
 * optional solar term and an optional festival, all from a ChineseCalendar. setData stores the
 * calendar and refreshes the text. Tapping the card opens a LunarViewDialog filled with the same
 * calendar.
 */
package com.selvirel.video.weather.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirel.sdk.weather.model.ChineseCalendar;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.manager.FontManager;

public class LunarView extends LinearLayout implements View.OnClickListener {

    TextView tv_lunar;
    TextView tv_date;
    TextView tv_weekday;
    TextView tv_benifit;
    TextView tv_forbid;
    private ChineseCalendar chineseCalendar;
    private TextView tvSolar;
    private TextView tvFestival;
    private LinearLayout llLunarContent;
    private LinearLayout llLuckyView;

    /**
     * Only the XML-inflation constructor exists, so the view is expected to be declared in a
     * layout.
     */
    public LunarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.vg_lunar, this);
        tv_lunar = findViewById(R.id.tv_lunar);
        tv_date = findViewById(R.id.tv_date);
        tv_weekday = findViewById(R.id.tv_weekday);
        tv_benifit = findViewById(R.id.tv_benifit);
        tv_forbid = findViewById(R.id.tv_forbid);
        tvSolar = findViewById(R.id.tvSolar);
        tvFestival = findViewById(R.id.tvFestival);
        llLunarContent = findViewById(R.id.llLunarContent);
        llLuckyView = findViewById(R.id.llLuckyView);
        // The whole card is clickable. This registration is what makes onClick open the detail
        // dialog.
        setOnClickListener(this);
    }

    /**
     * @param isVisible 是否显示 llLuckyView
     */
    public void setLunarLuckyViewVisible(boolean isVisible) {
        // Null-guarded in case the inflated layout lacks llLuckyView.
        if (llLuckyView != null) {
            llLuckyView.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    public void setData(ChineseCalendar chineseCalendar) {
        this.chineseCalendar = chineseCalendar;
        updateView();
    }

    private void updateView() {
        // A null calendar leaves whatever text was shown before, or the layout defaults on first
        // use.
        if (chineseCalendar == null) {
            return;
        }
        FontManager.getInstance().setDefaultFont(tv_lunar);
        tv_lunar.setText(chineseCalendar.getChineseDate());
        tv_date.setText(chineseCalendar.getShownDate());
        tv_weekday.setText(chineseCalendar.getWeek());
        String value = chineseCalendar.getSuit();
        if (!TextUtils.isEmpty(value)) {
            // Both ASCII and full-width commas become spaces. Example: "a,b，c" becomes "a b c".
            // Null or empty values are passed to the TextView unchanged.
            value = value.replace(",", " ");
            value = value.replace("，", " ");
        }
        tv_benifit.setText(value);
        value = chineseCalendar.getTaboo();
        if (!TextUtils.isEmpty(value)) {
            value = value.replace(",", " ");
            value = value.replace("，", " ");
        }
        tv_forbid.setText(value);
        int visibility;
        String displaySolarTerm = chineseCalendar.getSolarTerm();
        // Visibility depends on getSolarTerm, but the text shown comes from getDisplaySolarTerm.
        if (!TextUtils.isEmpty(displaySolarTerm)) {
            visibility = VISIBLE;
            // The font is reapplied on each update, before the text is set.
            FontManager.getInstance().setDefaultFont(tvSolar);
            tvSolar.setText(chineseCalendar.getDisplaySolarTerm());
        } else {
            visibility = GONE;
        }
        tvSolar.setVisibility(visibility);

        value = chineseCalendar.getLunarFestival();
        if (!TextUtils.isEmpty(value)) {
            visibility = VISIBLE;
            tvFestival.setText(value);
        } else {
            visibility = GONE;
        }
        tvFestival.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // A new dialog is built on every tap. A null calendar shows the dialog with its layout's
        // default text, because the dialog's update returns early.
        LunarViewDialog dialog = new LunarViewDialog(getContext());
        dialog.setData(chineseCalendar);
        dialog.showReal(getContext());
    }
}
