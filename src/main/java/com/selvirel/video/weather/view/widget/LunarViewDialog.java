/*
 * Shows a detail dialog with the same lunar-calendar fields as LunarView. Its good and bad
 * sections are shown or hidden by an A/B test flag. The views are looked up in the constructor, so
 * setData can be called right after construction and before showing. The only clickable element is
 * the positive button, which dismisses the dialog; cancel by back press is also allowed.
 */
package com.selvirel.video.weather.view.widget;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.weather.model.ChineseCalendar;
import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.manager.FontManager;

public class LunarViewDialog extends BaseDialog implements View.OnClickListener {

    TextView tv_lunar;
    TextView tv_date;
    TextView tv_weekday;
    TextView tv_benifit;
    TextView tv_forbid;
    View mGood;
    View mBad;
    private ChineseCalendar chineseCalendar;

    private TextView tvSolar;
    private TextView tvFestival;

    public LunarViewDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        // Inflated without a parent. setContentView attaches it to the dialog window.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_lunarview, null);
        setContentView(view);
        setCancelable(true);
        // Only tv_positive gets this listener, so onClick handles no other ids.
        view.findViewById(R.id.tv_positive).setOnClickListener(this);
        // These lookups go through the dialog window and need setContentView to have run first.
        tv_lunar = findViewById(R.id.tv_lunar);
        tv_date = findViewById(R.id.tv_date);
        tv_weekday = findViewById(R.id.tv_weekday);
        tv_benifit = findViewById(R.id.tv_benifit);
        tv_forbid = findViewById(R.id.tv_forbid);
        tvSolar = findViewById(R.id.tvSolar);
        tvFestival = findViewById(R.id.tvFestival);
        mGood = findViewById(R.id.llGood);
        mBad = findViewById(R.id.llBad);
        // Unlike LunarView, the lunar-date font is set once here, not on every update.
        FontManager.getInstance().setDefaultFont(tv_lunar);
    }

    public void setData(ChineseCalendar chineseCalendar) {
        this.chineseCalendar = chineseCalendar;
        updateView();
    }

    private void updateView() {
        // With no calendar, the A/B flag below is never read, so the good and bad sections keep
        // their layout default visibility.
        if (chineseCalendar == null) {
            return;
        }
        tv_lunar.setText(chineseCalendar.getChineseDate());
        tv_date.setText(chineseCalendar.getShownDate());
        tv_weekday.setText(chineseCalendar.getWeek());
        String value = chineseCalendar.getSuit();
        if (!TextUtils.isEmpty(value)) {
            // Both ASCII and full-width commas are replaced with spaces. Null or empty values are
            // set as they are.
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
        // Shown only when getSolarTerm is non-empty, though the displayed text comes from
        // getDisplaySolarTerm.
        if (!TextUtils.isEmpty(displaySolarTerm)) {
            visibility = VISIBLE;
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

        // Read on each setData call. Both sections switch together, so one can never show without
        // the other.
        boolean showLatestStyle = AbTestManager.getInstance().isLunarGoodBadEnabled();
        mGood.setVisibility(showLatestStyle ? VISIBLE : GONE);
        mBad.setVisibility(showLatestStyle ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_positive) {
            dismiss();
            return;
        }
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        // Always true, so nothing blocks showing on any target view.
        return true;
    }

    @Override
    public int getPriority() {
        return 1048577;
    }
}
