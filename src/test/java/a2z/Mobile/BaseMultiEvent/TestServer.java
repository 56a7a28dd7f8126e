/*
 * Starts the local ExpoServer with a data directory and the app's assets, on the port taken from
 * the expo.base_url system property, so the app's requests reach it.
 */
package a2z.Mobile.BaseMultiEvent;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;

import stubs.server.ExpoServer;

/**
 * Starts the stand-in server at the address the app is given for the test run (expo.base_url).
 */
public final class TestServer {
    private TestServer() {
    }

    public static ExpoServer start(Path dataDir) throws IOException {
        ExpoServer server = new ExpoServer(dataDir, Paths.get("src/main/assets"));
        // expo.base_url must be set and carry an explicit port, since URI.getPort returns -1 when
        // the url has none.
        server.start(URI.create(System.getProperty("expo.base_url")).getPort());
        return server;
    }

    public static ExpoServer start() throws IOException {
        // Uses the default data directory, relative to the working directory of the run.
        return start(Paths.get("stubs/server"));
    }
}
