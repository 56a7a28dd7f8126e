/*
 * Runs UserRepository against a local ExpoServer to check login, the offline queueing of itinerary
 * and appointment changes, and logout. Each test starts the server, reads its base URL from the
 * expo.base_url system property and resets the stored event user, so every test begins logged out.
 * Repository calls return Kotlin Deferred values, and await blocks on them. get and post call the
 * server directly to add or inspect its data. Changes made while the server is down stay in the
 * user's modification collections until a later call pushes them.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import a2z.Mobile.BaseMultiEvent.TestServer;
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.Appointment;
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.User;
import a2z.Mobile.BaseMultiEvent.utils.AppContainer;
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Deferred;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.ExpoServer;

@RunWith(RobolectricTestRunner.class)
public class UserRepositoryTest {
    private ExpoServer server;
    private String baseUrl;

    @Before
    public void startServer() throws IOException {
        server = TestServer.start();
        baseUrl = System.getProperty("expo.base_url");
        // Storing an empty User removes any user left over from a previous test.
        AppContainer.get().getLocalStorage().setCurrentEventUser(new User());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void loginByEmailStoresTheContactAndFetchesItsLists() throws Exception {
        // The itinerary item and the favourite booth are added on the server before login, so the
        // lists fetched at login must contain them.
        post("expo/itinerary/add?contactId=2101&itemId=7");
        post("expo/expoplan/add?eventId=5845&contactId=2101&boothId=3");
        UserRepository repository = new UserRepository(AppContainer.get());

        // Login returns null on success and the error text otherwise.
        assertNull(await(repository.loginWithEmail("ada@example.com", "lovelace")));

        User user = repository.getCurrentUser();
        assertEquals(Integer.valueOf(2101), user.getContactId());
        assertEquals("Ms. Ada Lovelace", user.getFullName());
        // The contact id is also written to the event preferences, as a string.
        assertEquals("2101", AppContainer.get().getEventSharedPrefs().getString("contact_id", null));
        assertEquals(Collections.singleton(7), user.getItinerarySessionIds());
        assertEquals(Collections.singleton(3), user.getFavoritedExhibitors());
        // Sessions 11 and 12 are not added here, so they come from the server's own data.
        assertEquals(new HashSet<>(Arrays.asList(11, 12)), user.getRegisteredSessionIds());
    }

    @Test
    public void aWrongPasswordReturnsTheLoginError() throws Exception {
        UserRepository repository = new UserRepository(AppContainer.get());

        // A wrong password returns the text of Strings key 6529 and leaves the user logged out.
        assertEquals(Strings.get(6529), await(repository.loginWithEmail("ada@example.com", "babbage")));
        assertFalse(repository.getCurrentUser().isLoggedIn());
    }

    @Test
    public void anItineraryChangeMadeOfflineIsQueuedAndPushedAtTheNextFetch() throws Exception {
        UserRepository online = new UserRepository(AppContainer.get());
        await(online.loginWithEmail("ada@example.com", "lovelace"));
        // Stopping the server makes the next push fail with a connection error.
        server.stop();

        try {
            await(online.updateItinerary(5, true));
            fail("pushed while offline");
        } catch (Exception expected) {
            assertTrue(expected instanceof IOException);
        }
        // The failed push still leaves the change in the user's itinerary modifications, as 5
        // mapped to true.
        assertEquals(Collections.singletonMap(5, true), online.getCurrentUser().getItineraryModifications());

        // Back online five minutes on, the next read fetches again.
        server = TestServer.start();
        User user = online.getCurrentUser();
        // The user is stored again through copy with its contact id and collections kept and a few
        // fields set to null or 0. The read below then contacts the server, as the pushed
        // itinerary shows.
        AppContainer.get().getLocalStorage().setCurrentEventUser(user.copy(user.getContactId(), null, null, null, null,
                user.getItinerarySessionIds(), user.getItineraryModifications(), user.getFavoritedExhibitors(),
                user.getExhibitorModifications(), user.getVisitedExhibitors(), user.getRegisteredSessionIds(),
                user.getAppointments(), user.getAppointmentModifications(), 0, user.getLastAppointmentFetch(),
                user.getLastFavoritedExhibitorsFetch(), user.getLastRegisteredSessionsFetch(), null, null));
        // Reading the itinerary pushes the queued change and returns the server's list, which now
        // holds 5.
        assertEquals(Collections.singleton(5), await(online.getItinerarySessionIds()));

        assertTrue(online.getCurrentUser().getItineraryModifications().isEmpty());
        assertTrue(get("expo/itinerary?eventId=5845&contactId=2101").contains("[5]"));
    }

    @Test
    public void anAppointmentSavedIsListed() throws Exception {
        UserRepository repository = new UserRepository(AppContainer.get());
        await(repository.loginWithEmail("ada@example.com", "lovelace"));
        Date start = new Date(1804582800000L);
        Date end = new Date(1804584600000L);

        // An Appointment with id 0 is new. The server assigns 1000, and the listed copy carries
        // that id with the title and times unchanged.
        assertTrue(await(repository.saveAppointment(new Appointment(0, 0, 1, start, end, null, "Hello", "Bring samples", "Coffee"))));

        List<Appointment> appointments = await(repository.getAppointments());
        assertEquals(1, appointments.size());
        Appointment saved = appointments.get(0);
        assertEquals(1000, saved.getId());
        assertEquals("Coffee", saved.getTitle());
        assertEquals(start, saved.getStartTime());
        assertEquals(end, saved.getEndTime());
        assertTrue(get("expo/appointments?eventId=5845&contactId=2101").contains("\"ID\":1000"));
    }

    @Test
    public void anAppointmentSavedOfflineStaysQueued() throws Exception {
        UserRepository repository = new UserRepository(AppContainer.get());
        await(repository.loginWithEmail("ada@example.com", "lovelace"));
        server.stop();

        try {
            // A local id of -2 marks an unsent appointment. After the failed save it stays queued
            // under that id.
            await(repository.saveAppointment(new Appointment(-2, 0, 1, new Date(), new Date(), null, null, null, "Coffee")));
            fail("saved while offline");
        } catch (Exception expected) {
            assertTrue(expected instanceof IOException);
        }
        assertEquals(Collections.singleton(-2), repository.getCurrentUser().getAppointmentModifications());
    }

    @Test
    public void anAppointmentSavedWhileAnotherIsSentIsKept() throws Exception {
        UserRepository repository = new UserRepository(AppContainer.get());
        await(repository.loginWithEmail("ada@example.com", "lovelace"));
        Deferred<Boolean> first;
        Deferred<Boolean> second;

        // The stand-in answers one request at a time: holding it holds the first save.
        synchronized (server) {
            first = repository.saveAppointment(new Appointment(-2, 0, 1, new Date(), new Date(), null, null, null, "Coffee"));
            Thread.sleep(300);
            second = repository.saveAppointment(new Appointment(-3, 0, 1, new Date(), new Date(), null, null, null, "Lunch"));
            Thread.sleep(300);
        }

        assertTrue(await(first));
        assertTrue(await(second));
        // Both saves end with server ids 1000 and 1001 and nothing left queued, so neither save
        // dropped the other's result.
        assertEquals(new HashSet<>(Arrays.asList(1000, 1001)), repository.getCurrentUser().getAppointments().keySet());
        assertTrue(repository.getCurrentUser().getAppointmentModifications().isEmpty());
    }

    @Test
    public void logoutClearsTheUser() throws Exception {
        UserRepository repository = new UserRepository(AppContainer.get());
        await(repository.loginWithEmail("ada@example.com", "lovelace"));

        assertTrue(await(repository.logout()));

        // Logout resets the user to an empty User and removes the stored contact id.
        assertEquals(new User(), repository.getCurrentUser());
        assertNull(AppContainer.get().getEventSharedPrefs().getString("contact_id", null));
    }

    /**
     * runBlocking suspends on the Deferred and blocks the test thread until it completes. A
     * failure inside is rethrown, which is how the offline tests catch an IOException.
     */
    private static <T> T await(Deferred<T> deferred) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> deferred.await(continuation));
    }

    private String get(String path) throws IOException {
        // Reads the server's response body as text so its raw JSON can be checked.
        return new OkHttpClient().newCall(new Request.Builder().url(baseUrl + path).build()).execute().body().string();
    }

    private void post(String path) throws IOException {
        // OkHttp's post needs a body, so an empty one with no media type is sent.
        new OkHttpClient().newCall(new Request.Builder().url(baseUrl + path).post(RequestBody.create(null, new byte[0])).build())
                .execute().close();
    }
}
