package com.selvirel.video.qkdbase.keyevent;

/**
 * Where a key event came from: the back key (global, no target) or a click on the current bottom
 * tab (from a tab, aimed at that tab's key).
 */
public class KeyEventSource {

    private final boolean fromTab;
    private final String target;

    private KeyEventSource(boolean fromTab, String target) {
        this.fromTab = fromTab;
        this.target = target;
    }

    public static KeyEventSource back() {
        return new KeyEventSource(false, null);
    }

    public static KeyEventSource tab(String tabKey) {
        return new KeyEventSource(true, tabKey);
    }

    public boolean isFromTab() {
        return fromTab;
    }

    /** True when the event is aimed at no particular tab. */
    public boolean isGlobal() {
        return target == null;
    }

    public boolean isDefault() {
        return isGlobal();
    }

    public boolean isAnyTarget() {
        return isGlobal();
    }

    public boolean isFrom(String tabKey) {
        return target != null && target.equals(tabKey);
    }

    public boolean isTarget(String tabKey) {
        return isFrom(tabKey);
    }

    @Override
    public String toString() {
        return "KeyEventSource{fromTab=" + fromTab + ", target=" + target + "}";
    }
}
