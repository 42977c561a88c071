package com.selvirel.test;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import server.BackendServer;

/**
 * Starts the backend stand-in once for the whole test run, outside Robolectric's sandboxes, at
 * the address that api.base.url names (surefire's argLine).
 */
public class BackendListener extends RunListener {
    private BackendServer server;

    @Override
    public void testRunStarted(Description description) {
        String url = System.getProperty("api.base.url", "http://127.0.0.1:18080/");
        server = BackendServer.start(java.net.URI.create(url).getPort());
    }

    @Override
    public void testRunFinished(Result result) {
        if (server != null) {
            server.stop();
        }
    }
}
