/*
 * Keeps a static stack of open activities, each wrapped with a flag that marks it as a root. The
 * close operations work from the top of the stack. popActivity() only finishes the top activity.
 * popActivity(StackActivity) removes the entry and then finishes it. popActivity(Activity) only
 * removes the entry. The bulk pops loop over the top entry, relying on each pass removing it. The
 * stack is created lazily on the first push.
 */
package com.norvarel.framework.core.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Activity 栈管理
 */
public class ActivityManager {
    private static Stack<StackActivity> activityStack;
    private static ActivityManager instance;

    private ActivityManager() {
    }

    /**
     * Lazily creates the instance without synchronisation. The stack itself is static, so every
     * instance shares it.
     */
    public static ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * The top of the stack is the most recently pushed entry. The method returns null when nothing
     * has been pushed yet.
     */
    public StackActivity currentActivity() {
        StackActivity activity = null;
        if (activityStack != null && !activityStack.isEmpty()) {
            activity = activityStack.lastElement();
        }
        return activity;
    }

    public void pushActivity(StackActivity stackActivity) {
        if (activityStack == null) {
            activityStack = new Stack<StackActivity>();
        }
        activityStack.add(stackActivity);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public void pushActivity(Context context) {
        pushActivity((Activity) context, false);
    }

    public void pushActivity(Context context, boolean isRoot) {
        pushActivity((Activity) context, isRoot);
    }

    public void pushActivity(Activity activity) {
        pushActivity(activity, false);
    }

    public void pushActivity(Activity activity, boolean isRoot) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(new StackActivity(activity, isRoot));
    }


    /**
     * Finishes the top activity but leaves its entry on the stack. The entry goes away only
     * through one of the other popActivity overloads.
     */
    public void popActivity() {
        Activity activity = currentActivity() != null ? currentActivity().activity : null;
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Removal uses StackActivity's identity equals, so only that exact wrapper is removed. Any
     * exception from removing or finishing is printed and swallowed.
     */
    public void popActivity(StackActivity stackActivity) {
        if (stackActivity != null) {
            try {
                activityStack.remove(stackActivity);
                stackActivity.getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matches by reference and removes only the first matching entry. It does not call finish.
     */
    public void popActivity(Activity activity) {
        try {
            StackActivity itemToRemove = null;
            for (StackActivity stackActivity : activityStack) {
                if (stackActivity.getActivity() == activity) {
                    itemToRemove = stackActivity;
                    break;
                }
            }
            if (itemToRemove != null) {
                activityStack.remove(itemToRemove);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Terminates because each pass removes the top entry. If finish throws, the entry has already
     * been removed and the exception is caught inside popActivity.
     */
    public void popAllActivity() {
        try {
            while (true) {
                StackActivity currentActivity = currentActivity();
                if (currentActivity == null) {
                    break;
                }
                popActivity(currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭栈顶的Activity，直到遇到指定类型的根Activity为止。
     */
    public void popAllExceptOne(Class cls) {
        try {
            while (true) {
                StackActivity currentActivity = currentActivity();
                if (currentActivity == null || currentActivity.getActivity() == null) {
                    break;
                }

                Activity activity = currentActivity.getActivity();
                if (currentActivity.isRoot && activity.getClass().equals(cls)) {
                    break;
                } else {
                    popActivity(currentActivity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner, non-static class, so outside code must create it through an instance, as in
     * getInstance().new StackActivity(activity, isRoot).
     */
    public class StackActivity {
        private boolean isRoot;
        private Activity activity;

        public StackActivity(Activity activity, boolean isRoot) {
            this.isRoot = isRoot;
            this.activity = activity;
        }

        public boolean isRoot() {
            return isRoot;
        }

        public void setIsRoot(boolean isRoot) {
            this.isRoot = isRoot;
        }

        public Activity getActivity() {
            return activity;
        }

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

    }
}
