package support;

import java.io.IOException;

import stubs.backend.BackendServer;

/** One backend replacement for the whole test run, on a free port of 127.0.0.1. */
public final class Backend {

    private static BackendServer server;

    private Backend() {
    }

    public static synchronized BackendServer get() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            TestApp.backendUrl = server.url();
        }
        return server;
    }
}
