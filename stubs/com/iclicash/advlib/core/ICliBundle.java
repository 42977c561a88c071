// Stand-in for the iclicash CPC ad SDK's ad content (com.iclicash.advlib.core.ICliBundle): the
// stand-in SDK serves no ads, so none is ever filled in.
package com.iclicash.advlib.core;

public class ICliBundle {
    public String title;
}
