/*
 * Shows and handles the preferences for one event, stored in a SharedPreferences file named by
 * that event's id. The factory puts the id in the arguments, onCreate points the preference
 * manager at that file and inflates the screen, and onResume attaches this fragment as click and
 * change listener. Clicks share the analytics ids or the token summary as plain text, warn that
 * message display needs a reload, or drive a tap countdown that crashes the app on purpose. A
 * change to message display is also written to the beacon repository.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.meta;

import a2z.Mobile.BaseMultiEvent.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.BeaconRepository;
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.User;
import a2z.Mobile.BaseMultiEvent.utils.AppContainer;
import a2z.Mobile.BaseMultiEvent.utils.RxUtils;
import a2z.Mobile.Event5845.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.Toast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Holds the latest countdown-reset timer, which onStop disposes; each new timer overwrites it,
     * so only the newest is tracked.
     */
    Disposable disposable;

    /**
     * Taps left before the deliberate crash; set to 7 when preferences are created and again by
     * the reset timer.
     */
    int crashCountdown = 0;

    public static SettingsFragment newInstance(String eventId) {
        SettingsFragment instance = new SettingsFragment();
        Bundle bundle = new Bundle();
        // Read back in onCreate as the preferences file name, so each event keeps separate
        // settings.
        bundle.putString("chirpeevent", eventId);
        instance.setArguments(bundle);
        return instance;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before inflating the XML so the preferences load from and save to this event's
        // file.
        getPreferenceManager().setSharedPreferencesName(getArguments().getString("chirpeevent"));
        addPreferencesFromResource(R.xml.preferences);
        // The ids the analytics know the user by: the logged-in contact, else an anonymous user,
        // and the app's session.
        User user = AppContainer.get().getUserRepository().getCurrentUser();
        // The share action on this preference depends on this summary, splitting it on two colons
        // into the user id and the session.
        findPreference("analytics_values").setSummary(getString(R.string.settings_analytics_values_summary,
                user.isLoggedIn() ? String.valueOf(user.getContactId()) : getString(R.string.settings_anonymous_user),
                A2zApplication.getInstance().getSession()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each key must exist in the preferences XML, since findPreference would return null and
        // the listener call would fail.
        getPreferenceScreen().findPreference("app_version").setOnPreferenceClickListener(this);
        getPreferenceScreen().findPreference("message_display").setOnPreferenceClickListener(this);
        getPreferenceScreen().findPreference("message_display").setOnPreferenceChangeListener(this);
        getPreferenceScreen().findPreference("analytics_values").setOnPreferenceClickListener(this);
        getPreferenceScreen().findPreference("gcm_token").setOnPreferenceClickListener(this);
    }


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The library calls this during creation; no preferences are added here, only the
        // countdown is armed.
        crashCountdown = 7;
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "app_version": {
                // Repeated taps on the version count down to a deliberate crash
                crashCountdown--;
                // Example: from 7, the first tap gives 6 and starts a one-shot 5 second timer back
                // to 7; taps four to six show the 3, 2 and 1 toasts, and the seventh reaches 0 and
                // throws, so all seven taps must land within those 5 seconds.
                switch (crashCountdown) {
                    case 3:
                        Toast.makeText(getActivity(), "Crashing in 3 \uD83D\uDCA3\uD83D\uDCA5", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(getActivity(), "Crashing in 2 \uD83D\uDCA3\uD83D\uDCA5", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(getActivity(), "Crashing in 1 \uD83D\uDCA3\uD83D\uDCA5", Toast.LENGTH_SHORT).show();
                        break;
                    case 6:
                        // Reset the countdown if the taps stop for a while
                        disposable = Observable.interval(5, TimeUnit.SECONDS)
                                .take(1)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::resetCountdown);
                        break;

                }

                if (crashCountdown == 0) {
                    throw new RuntimeException("This is a crash. You asked for it.");
                }
                break;
            }
            case "message_display": {
                if (getView() != null) {
                    Snackbar.make(getView(), "You have to reload activity to see changes", Snackbar.LENGTH_LONG).show();
                }
                break;
            }
            case "analytics_values": {
                // Requires the summary to contain '::', or the second index is out of bounds;
                // given 'u1::s9' the text reads 'UserID : u1' and 'SessionID : s9'.
                String userInfoString = preference.getSummary().toString();
                String[] userInfoStringSplit = userInfoString.split("::");
                String stringContent = String.format("UserID : %s \n\nSessionID : %s",
                        userInfoStringSplit[0],
                        userInfoStringSplit[1]);

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, stringContent);
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
                break;
            }
            case "gcm_token": {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // Shares whatever text the preference currently shows as its summary.
                shareIntent.putExtra(Intent.EXTRA_TEXT, preference.getSummary());
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
                break;
            }
        }
        // Returning false leaves the preference's normal click handling to run as well.
        return false;
    }


    private void resetCountdown(Long aLong) throws Exception {
        crashCountdown = 7;
    }


    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onStop() {
        super.onStop();
        // Stops a pending reset timer when the screen stops, so the countdown keeps its value
        // until taps resume.
        RxUtils.dispose(disposable);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case "message_display": {
                BeaconRepository beaconRepository = BeaconRepository.getInstance(getContext());
                // The cast requires this preference to deliver a String value.
                beaconRepository.setMessageDisplay((String) newValue);
                break;
            }
        }
        // Returning true lets the preference save the new value.
        return true;
    }

}
