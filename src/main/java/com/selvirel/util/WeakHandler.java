package com.selvirel.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A main-thread handler whose queued messages hold the posted runnables only weakly, so a pending
 * post does not keep an Activity or Fragment alive. The runnables are held strongly by this
 * WeakHandler until they run or are removed; the owner keeps the WeakHandler in a field, and once
 * the owner is gone its pending posts are dropped.
 */
public class WeakHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<>();

    public boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrap(r), delayMillis);
    }

    /**
     * Removes the pending posts and messages with this token; null removes all of them.
     */
    public void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
        if (token == null) {
            synchronized (pending) {
                pending.clear();
            }
        }
    }

    private WeakRunnable wrap(Runnable r) {
        WeakRunnable wrapper = new WeakRunnable(r, this);
        synchronized (pending) {
            pending.add(r);
        }
        return wrapper;
    }

    private void done(Runnable r) {
        synchronized (pending) {
            pending.remove(r);
        }
    }

    private static class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> delegate;
        private final WeakReference<WeakHandler> owner;

        WeakRunnable(Runnable delegate, WeakHandler owner) {
            this.delegate = new WeakReference<>(delegate);
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            Runnable r = delegate.get();
            WeakHandler h = owner.get();
            if (h != null && r != null) {
                h.done(r);
            }
            if (r != null) {
                r.run();
            }
        }
    }
}
