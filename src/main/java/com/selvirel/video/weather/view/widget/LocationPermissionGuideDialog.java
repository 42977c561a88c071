/*
 * Shows a dialog that guides the user to grant location permission. Its background image comes
 * from the cold-start config. Showing it reports an exposure event. The close button dismisses it
 * and reports a close action. Every other click is passed as a view id to the OnViewClick
 * callback, if one is set. The dialog never grants permission or dismisses itself on the positive
 * button; that is left to the callback.
 */
package com.selvirel.video.weather.view.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;
import com.selvirel.video.weather.R;

import statistic.report.ReportUtil;

public class LocationPermissionGuideDialog extends BaseDialog implements View.OnClickListener {

    private OnViewClick onViewClick;
    public LocationPermissionGuideDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_location_permission_guide, null);
        setContentView(view);
        setCancelable(true);
        view.findViewById(R.id.tv_positive).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        // The background URL is read from the cold-start config each time a dialog is built.
        LoadImageUtil.loadImage((SimpleDraweeView)view.findViewById(R.id.sdv_bg),
                ColdStartCacheManager.getInstance().getConfig().getWeatherBgLocationDialog());
    }

    @Override
    public void showReal(Context context) {
        super.showReal(context);
        // Reported after super.showReal, so the event follows the show request.
        ReportUtil.create(4003).put("page", "location_permission_dialog").put("event", "3").report();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close is handled entirely here and never reaches the callback.
        if (id == R.id.iv_close) {
            dismiss();
            ReportUtil.create(4003).put("page", "location_permission_dialog").put("action", "58").report();
            return;
        }
        // Without a callback, the positive button does nothing and its action is not reported.
        if (onViewClick != null) {
            onViewClick.onClick(id);
            if (id == R.id.tv_positive) {
                ReportUtil.create(4003).put("page", "location_permission_dialog").put("action", "59").report();
            }
        }
    }

    /**
     * Should be set before the user taps. The listener is read at click time.
     */
    public void setOnViewClick(OnViewClick onViewClick) {
        this.onViewClick = onViewClick;
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    @Override
    public int getPriority() {
        return 1048577;
    }

    /**
     * Receives the id of the tapped view, for example R.id.tv_positive. It never receives the
     * close button.
     */
    public interface OnViewClick {
        public void onClick(@IdRes int viewId);
    }
}
