/*
 * Holds one Me-tab banner and gives it value equality over the image, the click target and the
 * qappSdk flag.
 */
package com.selvirel.sdk.user.model;

/**
 * A banner of the Me tab: {"img", "click", "qappSdk"}.
 */
public class LoopPicItem {

    private String img;
    private String click;
    private boolean qappSdk;

    public String getImg() {
        return img;
    }

    public String getClick() {
        return click;
    }

    public boolean isQappSdk() {
        return qappSdk;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LoopPicItem)) {
            return false;
        }
        LoopPicItem other = (LoopPicItem) o;
        // TextUtils.equals treats two nulls as equal, so items with no image and no click still
        // match.
        return android.text.TextUtils.equals(img, other.img) && android.text.TextUtils.equals(click, other.click) && qappSdk == other.qappSdk;
    }

    @Override
    public int hashCode() {
        // Leaves qappSdk out and hashes nulls as 0; items that are equal under equals still share
        // a hash.
        return (img == null ? 0 : img.hashCode()) * 31 + (click == null ? 0 : click.hashCode());
    }
}
