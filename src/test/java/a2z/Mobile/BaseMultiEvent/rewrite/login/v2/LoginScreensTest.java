/*
 * Tests email login, badge login, logout, registration and password reset against a stub server
 * that is started fresh for each test. An empty User is stored first, so every test begins logged
 * out. The login screen is a LoginFragment whose tabs are ViewPager pages, hosted either in the
 * overlay that openLogin builds or in the drawer. submit fills one page's inputs and taps the
 * shared login button. Results arrive off the main thread, so waitFor polls a condition while
 * draining the main looper, and await blocks on the Deferred returned by direct UserRepository
 * calls. user() reads the repository's current user for the final checks.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.login.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.components.TextInputComponent;
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2.FragmentDrawerActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.data.manager.NavigationManager;
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.UserRepository;
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.User;
import a2z.Mobile.BaseMultiEvent.utils.AppContainer;
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity;
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings;
import a2z.Mobile.Event5845.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Deferred;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import a2z.Mobile.BaseMultiEvent.TestServer;
import stubs.server.ExpoServer;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    private ExpoServer server;

    @Before
    public void startServer() throws IOException {
        // The server must be running before any screen or repository call, since every login,
        // registration and reset in these tests talks to it.
        server = TestServer.start();
        // Storing an empty User clears any login a previous test left behind.
        AppContainer.get().getLocalStorage().setCurrentEventUser(new User());
    }

    @After
    public void stopServer() {
        // Running in @After means the server is stopped even when a test fails.
        server.stop();
    }

    @Test
    public void anEmailLoginWelcomesTheUserByNameClosesTheScreenAndStoresTheUser() throws Exception {
        OverlayActivity activity = openLogin();
        LoginFragment login = loginFragment(activity);

        // Page 0 is the email page, where inputOne takes the email and inputTwo the password.
        submit(login, 0, "ada@example.com", "lovelace");
        // The login completes asynchronously, so the test waits for the overlay to finish instead
        // of asserting at once.
        waitFor(activity::isFinishing);

        assertEquals("Welcome Ms. Ada Lovelace! You are now logged in.", ShadowToast.getTextOfLatestToast());
        // The contact id comes from the server's login reply and is stored on the current user.
        assertEquals(Integer.valueOf(2101), user().getContactId());
    }

    @Test
    public void anEmptyEmailIsRefusedUnsentAndAWrongPasswordWithTheLoginError() throws Exception {
        OverlayActivity activity = openLogin();
        LoginFragment login = loginFragment(activity);
        View progress = login.getView().findViewById(R.id.progressView);

        // With an empty email the check fails before anything is sent: the error sits on inputOne
        // of page 0, the progress view stays GONE, and the view model's login result is never set.
        submit(login, 0, "", "lovelace");
        assertEquals(Strings.get(6126), errorOf(page(login, 0), R.id.inputOne));
        assertEquals(View.GONE, progress.getVisibility());
        assertNull(login.viewModel.getLoginResult().getValue());

        submit(login, 0, "ada@example.com", "babbage");
        // A wrong password is refused by the server, and the refusal appears as a dialog, so the
        // test waits for that dialog to exist.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(Strings.get(6529), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // After the refusal the progress view is hidden again, the overlay stays open and the user
        // remains logged out.
        assertEquals(View.GONE, progress.getVisibility());
        assertFalse(activity.isFinishing());
        assertFalse(user().isLoggedIn());
    }

    @Test
    public void aBadgeLoginOnTheSecondTabInTheDrawerTurnsItIntoTheLoggedInScreen() throws Exception {
        NavigationManager navigation = NavigationManager.getInstance();
        // Drawer item 12 hosts the login fragment directly under "current_fragment", instead of
        // inside an overlay.
        Intent intent = navigation.intentFor(RuntimeEnvironment.getApplication(), navigation.getNavigationMap().get(12));
        ActivityController<FragmentDrawerActivity> controller = Robolectric.buildActivity(FragmentDrawerActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        LoginFragment login = (LoginFragment) controller.get().getSupportFragmentManager().findFragmentByTag("current_fragment");
        ((ViewPager) login.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        // Idling lets the pager switch to page 1, whose login button label differs from the email
        // page's label.
        ShadowLooper.idleMainLooper();
        assertEquals("Log in with Badge ID", ((TextView) login.getView().findViewById(R.id.loginBtn)).getText().toString());

        // The badge page has only inputOne, so the second value is null and inputTwo is left
        // alone.
        submit(login, 1, "B-102", null);
        // In the drawer the screen is not expected to finish, so the toast is the signal that the
        // login completed.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Welcome Dr. Alan Turing OBE! You are now logged in.", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(2102), user().getContactId());
        // Another idle commits the fragment swap that followed the login, so the drawer's current
        // fragment is now LoggedInFragment.
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("current_fragment") instanceof LoggedInFragment);
    }

    @Test
    public void theLoggedInScreenShowsTheNameAndLogsOut() throws Exception {
        // The login goes straight through the repository, and a null result is what the test
        // expects on success.
        assertNull(await(UserRepository.Companion.getINSTANCE().loginWithEmail("ada@example.com", "lovelace")));
        OverlayActivity activity = openLogin();
        // With a user already logged in, the same overlay type holds LoggedInFragment instead of
        // the login fragment.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("overlay_frag_tag");
        assertTrue(page instanceof LoggedInFragment);
        assertEquals("Ms. Ada Lovelace", ((TextView) page.getView().findViewById(R.id.contactName)).getText().toString());

        page.getView().findViewById(R.id.logoutBtn).performClick();
        waitFor(activity::isFinishing);

        assertEquals(Strings.get(6410), ShadowToast.getTextOfLatestToast());
        assertFalse(user().isLoggedIn());
    }

    @Test
    public void aNewProfileRegisteredFromTheLoginMenuCanLogIn() throws Exception {
        OverlayActivity login = openLogin();
        shadowOf(login).clickMenuItem(R.id.login_sign_up);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());

        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        input(activity, R.id.fnameTic, "Grace");
        input(activity, R.id.lnameTic, "Hopper");
        input(activity, R.id.emailTic, "grace@example.com");
        input(activity, R.id.passwordTic, "cobol");
        input(activity, R.id.passwordConfTic, "cobol");
        View submit = activity.findViewById(R.id.submitBtn);
        // All fields are filled, yet submit stays disabled until the terms checkbox is ticked.
        assertFalse(submit.isEnabled());
        activity.findViewById(R.id.termsCb).performClick();
        submit.performClick();
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Logging in with the new credentials proves the server stored the profile, and the full
        // name joins the first and last names entered.
        assertNull(await(UserRepository.Companion.getINSTANCE().loginWithEmail("grace@example.com", "cobol")));
        assertEquals("Grace Hopper", user().getFullName());
    }

    @Test
    public void aPasswordResetIsAcceptedForAKnownEmailAndRefusedForAnUnknownOne() throws Exception {
        OverlayActivity login = openLogin();
        // The intent started by the forgot-password button is built twice over, once for an
        // unknown email and once for a known one.
        loginFragment(login).getView().findViewById(R.id.forgotPwBtn).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();

        ForgotPasswordActivity unknown = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        input(unknown, R.id.emailInput, "nobody@example.com");
        unknown.findViewById(R.id.submitBtn).performClick();
        // An unknown email produces a dialog, and the screen stays open.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(unknown.isFinishing());

        ForgotPasswordActivity known = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        input(known, R.id.emailInput, "alan@example.com");
        known.findViewById(R.id.submitBtn).performClick();
        waitFor(known::isFinishing);
        assertEquals(Strings.get(6176), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Overlay type 14 holds the login fragment under "overlay_frag_tag". Idling before returning
     * lets posted fragment work finish, so the fragment's view exists.
     */
    private static OverlayActivity openLogin() {
        Intent intent = new OverlayActivity.Builder(14).createIntent(RuntimeEnvironment.getApplication());
        OverlayActivity activity = Robolectric.buildActivity(OverlayActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static LoginFragment loginFragment(OverlayActivity activity) {
        return (LoginFragment) activity.getSupportFragmentManager().findFragmentByTag("overlay_frag_tag");
    }

    private static Fragment page(LoginFragment login, int position) {
        // This is the tag FragmentPagerAdapter gives its pages, "android:switcher:<pager
        // id>:<position>". A page that has not been created yet returns null.
        return login.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    private static void submit(LoginFragment login, int position, String one, String two) {
        View page = page(login, position).getView();
        ((TextInputComponent) page.findViewById(R.id.inputOne)).setText(one);
        if (two != null) ((TextInputComponent) page.findViewById(R.id.inputTwo)).setText(two);
        login.getView().findViewById(R.id.loginBtn).performClick();
    }

    private static String errorOf(Fragment page, int id) {
        // The id names a TextInputComponent, and its error is read from the inner TextInputLayout
        // with id tip. The method returns null when no error is set.
        CharSequence error = ((android.support.design.widget.TextInputLayout) page.getView().findViewById(id).findViewById(R.id.tip)).getError();
        return error == null ? null : error.toString();
    }

    private static void input(Activity activity, int id, String text) {
        ((TextInputComponent) activity.findViewById(id)).setText(text);
    }

    private static User user() {
        return UserRepository.Companion.getINSTANCE().getCurrentUser();
    }

    /**
     * The loop runs at most 500 rounds of a 10 ms sleep, about 5 seconds in all. Sleeping gives
     * background threads time, and idling runs what they posted to the main thread. The final
     * assert makes a timeout fail the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T> T await(Deferred<T> deferred) throws InterruptedException {
        // Java calls the suspend function await by passing the continuation explicitly, and
        // runBlocking holds this thread until the Deferred completes, then returns its value.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> deferred.await(continuation));
    }
}
