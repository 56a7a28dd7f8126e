/*
 * Checks that CustomClientLoader.fetchCustomClient takes a CustomClient from the place its
 * config's CustomClientSource names: the shipped client.json asset, a JSON body served by a local
 * MockWebServer, or the network with the asset as fallback. Each test builds a config that points
 * at the server's /client path and queues the response it needs. It then reads fields of the
 * parsed model to see which source was used. A network-only config that meets a server error ends
 * in an Error, with no fallback.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.clientCustomization.api;

import static org.junit.Assert.assertEquals;

import a2z.Mobile.BaseMultiEvent.rewrite.clientCustomization.api.model.CustomClient;

import com.google.gson.Gson;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomClientLoaderTest {
    /**
     * A minimal remote body whose colour and splash duration are not in the asset, so an assertion
     * shows which source was read. The empty events list keeps it short.
     */
    private static final String REMOTE = "{\"configuration\":{\"theme_color\":\"#FF0000\",\"logo\":\"logo.png\","
            + "\"strings\":{\"recents\":{\"en_US\":\"Latest\"},\"search\":{\"en_US\":\"Find\"}},"
            + "\"splash\":{\"portrait_android\":\"splash.png\",\"duration\":3}},\"events\":[]}";

    private final MockWebServer server = new MockWebServer();
    private CustomClientLoader loader;

    @Before
    public void setUp() throws Exception {
        // The server is started before each test and shut down after it, so every test gets its
        // own port and its own response queue.
        server.start();
        loader = new CustomClientLoader(new Gson(), new OkHttpClient(), RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private CustomClientConfig config(CustomClientSource source) {
        // Every source uses the same config: the server's /client URL plus the asset name
        // client.json. The fallback test needs both.
        return new CustomClientConfig(source, server.url("/client").toString(), "client.json");
    }

    @Test
    public void readsTheShippedAsset() {
        CustomClient client = loader.fetchCustomClient(config(CustomClientSource.FILE));
        assertEquals("Recent events", client.getConfiguration().getStrings().getRecents().getEn_US());
        // The asset's first event has id 5845, while the remote body has no events at all, so this
        // value can only come from the file.
        assertEquals(5845, client.getEvents().get(0).getEventID());
    }

    @Test
    public void readsFromTheNetwork() throws Exception {
        server.enqueue(new MockResponse().setBody(REMOTE));
        CustomClient client = loader.fetchCustomClient(config(CustomClientSource.NETWORK));
        assertEquals("#FF0000", client.getConfiguration().getTheme_color());
        assertEquals(3, client.getConfiguration().getSplash().getDuration());
        // takeRequest returns the recorded request, which shows the loader fetched the exact path
        // given in the config.
        assertEquals("/client", server.takeRequest().getPath());
    }

    @Test
    public void fallsBackToTheFileWhenTheServerFails() {
        // A 500 with no body makes the network leg fail, so the search label below can only have
        // come from the asset.
        server.enqueue(new MockResponse().setResponseCode(500));
        CustomClient client = loader.fetchCustomClient(config(CustomClientSource.NETWORK_THEN_FILE));
        assertEquals("Search events", client.getConfiguration().getStrings().getSearch().getEn_US());
    }

    /**
     * The failure surfaces as a java.lang.Error or a subclass, not as an exception, because a
     * network-only source has no asset to fall back to.
     */
    @Test(expected = Error.class)
    public void networkOnlyFailsOnAServerError() {
        server.enqueue(new MockResponse().setResponseCode(500));
        loader.fetchCustomClient(config(CustomClientSource.NETWORK));
    }
}
