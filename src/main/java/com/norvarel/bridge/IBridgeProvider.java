package com.norvarel.bridge;

/**
 * Service key of the bridge module in QKServiceManager.
 */
public interface IBridgeProvider {
}
