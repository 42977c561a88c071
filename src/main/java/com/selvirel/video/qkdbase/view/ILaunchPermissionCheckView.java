/*
 * Callbacks for a launch permission check: its start, the checked PermissionManager, and
 * completion.
 */
package com.selvirel.video.qkdbase.view;

import com.selvirel.video.qkdbase.common.utils.PermissionManager;

public interface ILaunchPermissionCheckView {

    void onPermissionCheckStart();

    void onPermissionChecked(PermissionManager permissionManager);

    void onCheckFinished();
}
