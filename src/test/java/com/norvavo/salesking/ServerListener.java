package com.norvavo.salesking;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import server.ReplacementServer;

/**
 * Starts the replacement server before the first test class runs (surefire's listener), so the
 * salesking.server address is set before any test's application loads AppUtils, whatever the
 * order of the test classes; ServerTestRunner then finds it running.
 */
public class ServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        if (System.getProperty("salesking.server") == null) {
            ReplacementServer server = ReplacementServer.start(0);
            System.getProperties().put(ServerTestRunner.class.getName(), server);
            System.setProperty("salesking.server", server.base());
        }
    }
}
