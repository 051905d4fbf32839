package com.norvavo.salesking;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import server.ReplacementServer;

/**
 * Robolectric with the replacement server: started once per JVM (by ServerListener under surefire,
 * else here), on a free port that the salesking.server property hands to AppUtils. The running
 * server is kept in the system properties under this class's name.
 */
public class ServerTestRunner extends RobolectricTestRunner {

    static {
        // The sandbox loads its own copy of this class; the first one has started the server.
        if (System.getProperty("salesking.server") == null) {
            try {
                ReplacementServer server = ReplacementServer.start(0);
                System.getProperties().put(ServerTestRunner.class.getName(), server);
                System.setProperty("salesking.server", server.base());
            } catch (IOException e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }

    public ServerTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
