package com.obvobex.epiroc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import server.EpirocServer;

/** Starts stubs/server once per JVM on the port of the epiroc.baseUrl setting, and waits for callbacks. */
final class TestSupport {
    private static EpirocServer server;

    private TestSupport() {
    }

    static synchronized EpirocServer server() throws Exception {
        if (server == null) {
            int port = java.net.URI.create(Constants.Uri.BASE_URL).getPort();
            server = EpirocServer.start(port, Paths.get("stubs/server"));
        }
        return server;
    }

    /** Runs the main looper until the condition holds: network answers arrive from OkHttp's threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
