package com.norvavo.salesking;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;

import server.ReplacementServer;

/**
 * Robolectric with the replacement server: started once per JVM, on a free port that the
 * salesking.server property hands to AppUtils. These tests get a sandbox of their own, so the app
 * classes in it load after the property is set, even when other tests ran before. The running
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

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("server.").build();
    }
}
