/*
 * Stand-in for the maker's web-runtime SDK: its bridge provider, which provides nothing.
 */
package com.norvarel.qu.open.provider;

import com.norvarel.bridge.IBridgeProvider;

public class BridgeProvider implements IBridgeProvider {
}
