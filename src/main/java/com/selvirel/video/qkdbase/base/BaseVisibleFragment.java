/*
 * Recomputes a single really-visible flag on resume, pause, hint change and hidden change. Only
 * when the flag flips does it call the change hooks in a fixed order, then the visible or
 * invisible pair. It then repeats the check for each child BaseVisibleFragment, so nested pages
 * follow their parent.
 */
package com.selvirel.video.qkdbase.base;

import android.support.v4.app.Fragment;

/**
 * A fragment that tracks whether it is really shown (resumed, user-visible hint, not hidden, and
 * its parent fragment shown too) and tells its subclass on every change. The change callbacks come
 * under the names the pages override.
 */
public abstract class BaseVisibleFragment extends BaseFragment {

    private boolean fragmentVisible;

    public boolean isFragmentVisible() {
        return fragmentVisible;
    }

    public boolean isAutoLoad() {
        return isFragmentVisible();
    }

    public boolean isPageVisible() {
        return isFragmentVisible();
    }

    private boolean computeVisible() {
        if (!isResumed() || !getUserVisibleHint() || isHidden()) {
            return false;
        }
        Fragment parent = getParentFragment();
        // A BaseVisibleFragment parent answers with its own computed flag, so visibility chains up
        // the whole nesting. Any other parent is judged only by its hint and hidden state.
        if (parent instanceof BaseVisibleFragment) {
            return ((BaseVisibleFragment) parent).isFragmentVisible();
        }
        return parent == null || (parent.getUserVisibleHint() && !parent.isHidden());
    }

    private void checkVisibility(boolean invokeByParent) {
        boolean visible = computeVisible();
        // Returning when nothing changed keeps the hooks from firing twice; for example, a pager
        // page that was already invisible fires nothing when it pauses.
        if (visible == fragmentVisible) {
            return;
        }
        fragmentVisible = visible;
        onVisibleChanged(visible, true);
        onVisibilityChanged(visible, invokeByParent);
        onPageVisibilityChanged(visible, getUserVisibleHint());
        if (visible) {
            onFragmentVisible(getUserVisibleHint(), true);
            onVisibleLoad();
        } else {
            onFragmentInvisible();
            onInvisible();
        }
        // Children are reached only while added, since getChildFragmentManager throws for a
        // fragment that is not attached.
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof BaseVisibleFragment) {
                    ((BaseVisibleFragment) child).checkVisibility(true);
                }
            }
        }
    }

    public void onVisibleChanged(boolean visible, boolean isReallyChanged) {
    }

    public void onVisibilityChanged(boolean isVisible, boolean invokeByParent) {
    }

    public void onPageVisibilityChanged(boolean visibility, boolean isVisibleHint) {
    }

    public void onFragmentVisible(boolean isVisibleToUser, boolean isFragmentVisible) {
    }

    public void onFragmentInvisible() {
    }

    /** Called each time the page becomes visible; the first time it runs the lazy load. */
    public void onVisibleLoad() {
        // runLoad's loaded flag turns every call after the first into a no-op until the view is
        // destroyed.
        runLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkVisibility(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        checkVisibility(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkVisibility(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkVisibility(false);
    }
}
