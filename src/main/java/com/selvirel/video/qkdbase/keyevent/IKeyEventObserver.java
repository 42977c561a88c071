/*
 * Contract for attaching and detaching a key event chain and reporting interception.
 */
package com.selvirel.video.qkdbase.keyevent;

public interface IKeyEventObserver {

    void attachChain(IKeyEventChain chain);

    void detachChain(IKeyEventChain chain);

    boolean interceptKeyEvent();

}
