package com.selvirel.video.qkdbase.service;

import com.igexin.sdk.GTIntentService;

/**
 * Receives the Getui push SDK's messages (registered at start through PushManager).
 */
public class GetuiDemoIntentService extends GTIntentService {
}
