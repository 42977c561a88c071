/*
 * Builds an ordered list of rows from fixed views supplied by the caller plus the newbie and daily
 * tasks of a CoinTasksModel, and maps each row to a view type. A fixed row is stored as its
 * Integer type and a task row as the CoinTask itself, so getItemViewType and onBindViewHolder read
 * the same list. Making a holder for the first ad, treasure box or Bxm slot calls back
 * OnItemNewListener, so the caller can load content into the view it owns. setData rebuilds the
 * rows without notifying the RecyclerView.
 */
package com.selvirel.video.qkduser.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirel.sdk.user.model.CoinTask;
import com.selvirel.sdk.user.model.CoinTasksModel;
import com.selvirel.video.qkdbase.widget.CoinTaskView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Me tab's list: the header, the first ad slot, the treasure box, the newbie tasks, the second
 * ad slot, the daily tasks and, when given, the Bxm ad slot. The fixed views come from the
 * fragment; each task row is a CoinTaskView showing the task's slogan and coins.
 */
public class CoinTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values double as the markers stored in rows. TYPE_TASK is never stored; it is returned
     * for any row that is not an Integer.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_AD_1 = 1;
    private static final int TYPE_TREASURE_BOX = 2;
    private static final int TYPE_AD_2 = 3;
    private static final int TYPE_BXM_AD = 4;
    private static final int TYPE_TASK = 5;

    public interface OnItemNewListener {
        void onLoadAds();

        void onLoadTreasureBox();

        void onLoadBxmAd();
    }

    public interface OnTaskClickListener {
        void onTaskClick(View task);
    }

    private final View headerView;
    /**
     * Index 0 is the first ad slot and index 1 the second. A missing or null slot drops its row.
     */
    private final ViewGroup[] adContainers;
    private final View[] treasureBoxViews;
    private final ViewGroup[] bxmAdContainers;
    /**
     * onCreateViewHolder calls this without a null check whenever a first-ad, treasure-box or Bxm
     * row is created.
     */
    private final OnItemNewListener onItemNewListener;
    private OnTaskClickListener onTaskClickListener;

    /**
     * One entry per row: a Integer row type for the fixed views, a CoinTask for a task row.
     */
    private final List<Object> rows = new ArrayList<>();

    public CoinTaskAdapter(View headerView, ViewGroup[] adContainers, View[] treasureBoxViews,
                           ViewGroup[] bxmAdContainers, OnItemNewListener onItemNewListener) {
        this.headerView = headerView;
        this.adContainers = adContainers;
        this.treasureBoxViews = treasureBoxViews;
        this.bxmAdContainers = bxmAdContainers;
        this.onItemNewListener = onItemNewListener;
        // Rows for the fixed views exist even before any task data arrives.
        buildRows(null);
    }

    public void setOnTaskClickListener(OnTaskClickListener onTaskClickListener) {
        this.onTaskClickListener = onTaskClickListener;
    }

    public void setData(CoinTasksModel model) {
        // Rebuilds every row; the caller must notify the RecyclerView afterwards.
        buildRows(model);
    }

    /**
     * Rebinds the row of the given task, so it shows the task's current state.
     */
    public void markTaskDone(String taskId) {
        for (int i = 0; i < rows.size(); i++) {
            Object row = rows.get(i);
            // Matches by task id, so every row with that id is refreshed; TextUtils.equals also
            // matches two null ids. No task data is changed here.
            if (row instanceof CoinTask && TextUtils.equals(((CoinTask) row).getTaskId(), taskId)) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Called when the page stops showing; the rows run nothing of their own that needs stopping.
     */
    public void pause() {
    }

    private void buildRows(CoinTasksModel model) {
        // The order here is the on-screen order. Example: header, both ads, treasure box, 2 newbie
        // and 3 daily tasks, and a Bxm slot give H, AD1, BOX, T, T, AD2, T, T, T, BXM, ten rows in
        // all.
        rows.clear();
        if (headerView != null) {
            rows.add(TYPE_HEADER);
        }
        if (adContainers != null && adContainers.length > 0 && adContainers[0] != null) {
            rows.add(TYPE_AD_1);
        }
        if (treasureBoxViews != null && treasureBoxViews.length > 0 && treasureBoxViews[0] != null) {
            rows.add(TYPE_TREASURE_BOX);
        }
        if (model != null && model.getGreenHandTasks() != null) {
            rows.addAll(model.getGreenHandTasks());
        }
        if (adContainers != null && adContainers.length > 1 && adContainers[1] != null) {
            rows.add(TYPE_AD_2);
        }
        if (model != null && model.getDailyTasks() != null) {
            rows.addAll(model.getDailyTasks());
        }
        if (bxmAdContainers != null && bxmAdContainers.length > 0 && bxmAdContainers[0] != null) {
            rows.add(TYPE_BXM_AD);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        // An Integer row is its own type; any other row is a task.
        return row instanceof Integer ? (Integer) row : TYPE_TASK;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Each fixed type maps to the single view the caller supplied. Task rows get a new view
        // for each holder.
        switch (viewType) {
            case TYPE_HEADER:
                view = headerView;
                break;
            case TYPE_AD_1:
                view = adContainers[0];
                break;
            case TYPE_TREASURE_BOX:
                view = treasureBoxViews[0];
                break;
            case TYPE_AD_2:
                view = adContainers[1];
                break;
            case TYPE_BXM_AD:
                view = bxmAdContainers[0];
                break;
            default:
                view = createTaskRow(parent);
                // Set once per holder and passes the row view. onBindViewHolder hands that view
                // its current task through setTask.
                view.setOnClickListener(v -> {
                    if (onTaskClickListener != null) {
                        onTaskClickListener.onTaskClick(v);
                    }
                });
                return new RecyclerView.ViewHolder(view) {
                };
        }
        // A fixed view is shown by one holder only; it leaves an earlier parent first.
        ViewParent oldParent = view.getParent();
        if (oldParent instanceof ViewGroup) {
            ((ViewGroup) oldParent).removeView(view);
        }
        // RecyclerView needs its own LayoutParams on each child. Missing params become full width
        // and wrap height; other kinds are converted, keeping margins when present.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (!(lp instanceof RecyclerView.LayoutParams)) {
            view.setLayoutParams(lp instanceof ViewGroup.MarginLayoutParams
                    ? new RecyclerView.LayoutParams((ViewGroup.MarginLayoutParams) lp)
                    : new RecyclerView.LayoutParams(lp));
        }
        // Loading is asked for when the holder is made, not on each bind. onLoadAds is called for
        // the first ad slot only.
        switch (viewType) {
            case TYPE_AD_1:
                onItemNewListener.onLoadAds();
                break;
            case TYPE_TREASURE_BOX:
                onItemNewListener.onLoadTreasureBox();
                break;
            case TYPE_BXM_AD:
                onItemNewListener.onLoadBxmAd();
                break;
            default:
                break;
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * A task row: the task's slogan on the left and its coins on the right.
     */
    private static View createTaskRow(ViewGroup parent) {
        Context context = parent.getContext();
        // 15dp converted to pixels with the context's display metrics.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                context.getResources().getDisplayMetrics());
        // onBindViewHolder finds the content row as child 0 and the title and coin as its children
        // 0 and 1, so this order must stay.
        CoinTaskView row = new CoinTaskView(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setTextColor(0xFF333333);
        // Zero width with weight 1 lets the title fill the space left beside the coin text.
        content.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView coin = new TextView(context);
        coin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        coin.setTextColor(0xFFFF8C00);
        content.addView(coin, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        // Only task rows are bound; fixed views keep whatever the caller put in them.
        if (row instanceof CoinTask) {
            CoinTask task = (CoinTask) row;
            CoinTaskView view = (CoinTaskView) holder.itemView;
            view.setTask(task);
            LinearLayout content = (LinearLayout) view.getChildAt(0);
            // Falls back to the task id when the slogan is null or empty.
            String title = TextUtils.isEmpty(task.getSlogan()) ? task.getTaskId() : task.getSlogan();
            ((TextView) content.getChildAt(0)).setText(title);
            ((TextView) content.getChildAt(1)).setText("+" + task.getCoin());
            // A finished task stays listed, dimmed.
            view.setAlpha(task.isDone() ? 0.5f : 1f);
        }
    }
}
