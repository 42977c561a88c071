package com.norvarel.qukan.web.qruntime;

import com.norvarel.qu.open.BizBridgeRegisterInterface;

/**
 * The web module's JS-bridge registry, registered in QKServiceManager. The app's web pages use
 * no JS bridge, so it registers nothing.
 */
public class BizBridgeRegisterImpl implements BizBridgeRegisterInterface {
}
