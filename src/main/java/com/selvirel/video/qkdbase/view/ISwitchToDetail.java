package com.selvirel.video.qkdbase.view;

import com.selvirel.video.qkdbase.activity.MainActivity;

/**
 * A host that lets a feed take over the back key while a video plays (null gives it back).
 */
public interface ISwitchToDetail {

    void setBackPressedCallback(MainActivity.BackPressedCallback callback);
}
