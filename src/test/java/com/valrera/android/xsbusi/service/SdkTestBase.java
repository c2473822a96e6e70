/*
 * Shared test setup: each test class starts the business server once. Each test hands in a
 * recording bridge before it runs and clears the service singletons after. await drives the main
 * looper so that callbacks posted by BaseService run while a condition is polled.
 */
package com.valrera.android.xsbusi.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.valrera.android.stubs.BusinessServer;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.bridge.BridgeHelper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * The app as Robolectric starts it, against the server stand-in; the bridge keeps each callback's
 * last JSON. Services are forgotten after each test, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static HttpServer server;
    /**
     * Per test instance, so each test starts with no recorded callbacks.
     */
    protected final Map<String, String> calls = new LinkedHashMap<>();

    @BeforeClass
    public static void startServer() throws IOException {
        server = BusinessServer.start(BusinessServer.PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void handInBridge() {
        BridgeHelper.setBridge(calls::put);
    }

    @After
    public void forgetServices() throws ReflectiveOperationException {
        // The map is private, so reflection reaches it; without clearing, a later test would reuse
        // services holding the earlier test's configs.
        Field services = ServiceManager.class.getDeclaredField("services");
        services.setAccessible(true);
        ((Map<?, ?>) services.get(null)).clear();
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Runs the callbacks posted to the main looper, such as BaseService's handler calls,
            // before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Gives up after 5 seconds, polling every 10 ms.
            assertTrue("timed out", System.currentTimeMillis() < end);
            LockSupport.parkNanos(10_000_000L);
        }
    }

    protected static LuckDrawServiceV3 loadedService() {
        LuckDrawServiceV3 service = ServiceManager.getService(LuckDrawServiceV3.class);
        // Waits until both the lucky-draw config and the init rules have arrived.
        await(() -> !service.isExpired() && ServiceManager.getService(InitConfigService.class).getLuckyDrawRules() != null);
        return service;
    }
}
