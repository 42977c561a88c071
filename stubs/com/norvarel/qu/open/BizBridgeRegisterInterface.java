/*
 * Stand-in for the maker's web-runtime SDK: the service key of the JS-bridge registry.
 */
package com.norvarel.qu.open;

public interface BizBridgeRegisterInterface {
}
