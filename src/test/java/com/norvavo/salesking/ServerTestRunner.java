package com.norvavo.salesking;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.SandboxTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import server.ReplacementServer;

/**
 * Robolectric with the replacement server: started once per JVM, on a free port that the
 * salesking.server property hands to AppUtils. The running server is kept in the system
 * properties under this class's name.
 */
public class ServerTestRunner extends RobolectricTestRunner {

    static {
        // started once, whichever class loader runs this first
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

    /**
     * A sandbox of its own: app classes that plain Robolectric tests loaded before the server
     * started have read the server URL as unset.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(ServerTestRunner.class).build();
    }

    /** Each test ends once what it started in the background has landed (Screens.settle). */
    @Override
    protected SandboxTestRunner.HelperTestRunner getHelperTestRunner(Class<?> bootstrappedTestClass) throws InitializationError {
        return new HelperTestRunner(bootstrappedTestClass) {
            @Override
            protected Statement methodInvoker(FrameworkMethod method, Object test) {
                Statement body = super.methodInvoker(method, test);
                return new Statement() {
                    @Override
                    public void evaluate() throws Throwable {
                        body.evaluate();
                        try {
                            bootstrappedTestClass.getClassLoader().loadClass("com.norvavo.salesking.activity.Screens").getMethod("settle").invoke(null);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                };
            }
        };
    }

    /** Something the server keeps, as text: fields and map keys from the running server down. */
    public static String onServer(String... path) {
        return String.valueOf(serverObject(path));
    }

    public static Object serverObject(String... path) {
        Object at = System.getProperties().get(ServerTestRunner.class.getName());
        for (String step : path) {
            at = at instanceof Map ? ((Map<?, ?>) at).get(step) : ReflectionHelpers.getField(at, step);
        }
        return at;
    }
}
