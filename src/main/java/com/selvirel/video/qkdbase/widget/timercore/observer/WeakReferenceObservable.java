package com.selvirel.video.qkdbase.widget.timercore.observer;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An observable that holds its observers weakly, so a registered observer does not outlive its
 * owner. Subclasses walk mObservers to notify; the list may change while it is walked.
 */
public class WeakReferenceObservable<T> {

    protected final List<WeakReference<T>> mObservers = new CopyOnWriteArrayList<>();

    public boolean isRegistered(T observer) {
        for (WeakReference<T> reference : mObservers) {
            if (reference.get() == observer) {
                return true;
            }
        }
        return false;
    }

    public void registerObserver(T observer) {
        if (observer == null || isRegistered(observer)) {
            return;
        }
        pruneCleared();
        mObservers.add(new WeakReference<>(observer));
    }

    public void unregisterObserver(T observer) {
        for (WeakReference<T> reference : mObservers) {
            T current = reference.get();
            if (current == null || current == observer) {
                mObservers.remove(reference);
            }
        }
    }

    public void unregisterAll() {
        mObservers.clear();
    }

    private void pruneCleared() {
        for (WeakReference<T> reference : mObservers) {
            if (reference.get() == null) {
                mObservers.remove(reference);
            }
        }
    }
}
