/*
 * Shows one event session and its actions: the title, a date range, an HTML body, and buttons for
 * map, notes, calendar, favorite, rating and Q&A. onCreate binds the views, builds the presenter
 * and attaches it with a bundle holding the intent's session or session id, with a saved session
 * overriding the intent's. bindSession, from the view contract, stores the session that every
 * click handler and onActivityResult later read. It also hides the actions that the session cannot
 * support. Actions that change the session set sessionUpdated, which is kept across recreation.
 * finish returns that session to the caller as a RESULT_OK intent. The app bar offset listener
 * shows a compact action toolbar as the header collapses.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.session.detail;

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsTracker;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.EventTracker;
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.BaseActivity2;
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore;
import a2z.Mobile.BaseMultiEvent.rewrite.data.provider.DataProvider;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.NoteItem;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Session;
import a2z.Mobile.BaseMultiEvent.rewrite.map.detail.MapActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.notes.detail.NoteActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.other.WebviewFragment;
import a2z.Mobile.BaseMultiEvent.utils.DateUtils2;
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity;
import a2z.Mobile.BaseMultiEvent.widget.DetailWebView2;
import a2z.Mobile.Event5845.R;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

public class SessionDetailActivity extends BaseActivity2 implements SessionDetailContract.View {
    /**
     * Key used in saved state, the intent extras, the presenter arguments and the result intent
     * alike.
     */
    private static final String KEY_SESSION = "session";
    /**
     * Key for the changed flag in saved state, in the notes or calendar result read by
     * onActivityResult, and in the result returned to the caller.
     */
    private static final String KEY_UPDATED = "updated";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;
    @BindView(R.id.header)
    LinearLayout expandedTitlebar;
    @BindView(R.id.svlabel)
    TextView sessionTitle;
    @BindView(R.id.session_start_time)
    TextView sessionSubTitle;
    @BindView(R.id.detail_body)
    DetailWebView2 detailBody;
    @BindView(R.id.main_content)
    CoordinatorLayout mainContent;
    @BindView(R.id.session_actions_toolbar)
    FrameLayout sessionActionsToolbar;
    @BindView(R.id.notes_scroll_view)
    LinearLayout notesScrollView;
    @BindView(R.id.mapit_scroll_view)
    LinearLayout mapItScrollView;
    @BindView(R.id.calendar_scroll_view)
    LinearLayout calendarScrollView;
    @BindView(R.id.fab_session)
    FloatingActionButton fabSession;
    @BindView(R.id.notes_toolbar)
    LinearLayout notesToolbar;
    @BindView(R.id.mapit_toolbar)
    LinearLayout mapItToolbar;
    @BindView(R.id.calendar_toolbar)
    LinearLayout calendarToolbar;
    @BindView(R.id.notes_icon)
    ImageView notesIcon;
    @BindView(R.id.map_icon)
    ImageView mapItIcon;
    @BindView(R.id.calendar_icon)
    ImageView calendarIcon;
    @BindView(R.id.notes_sv_label)
    TextView notesSvLabel;
    @BindView(R.id.mapit_sv_label)
    TextView mapItSvLabel;
    @BindView(R.id.calendar_sv_label)
    TextView calendarSvLabel;
    @BindView(R.id.rate_this_session)
    AppCompatButton rateThisSession;
    @BindView(R.id.session_qna)
    AppCompatButton sessionQnA;

    /**
     * Null until bindSession runs; map, notes, calendar, favorite, rating, Q&A and the notes
     * reload all dereference it.
     */
    private Session session;

    private SessionDetailContract.Presenter presenter;

    /**
     * True once a favorite toggle, a calendar add or a notes result has changed the session; it
     * decides in applyResult whether the caller gets RESULT_OK.
     */
    private boolean sessionUpdated;

    /**
     * Tracks whether the action toolbar is currently shown, so onOffsetChanged animates only on a
     * change and not on every scroll callback.
     */
    private boolean isActionBarShown;
    /**
     * Target translationY used when the action toolbar is shown.
     */
    int actionToolbarHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_detail);

        ButterKnife.bind(this);

        applyThemeColors();

        initToolbar();

        // The same preferences lookup for this event is passed for both preference arguments.
        presenter = new SessionDetailPresenter(
                getEventId(),
                PreferenceStore.getInstance(this).getPreferences(getEventId()),
                PreferenceStore.getInstance(this).getPreferences(getEventId()),
                DataProvider.getInstance());

        Bundle arguments = getSessionArguments();

        // A saved session replaces the intent's, so a recreated activity starts from the last
        // bound copy, including favorite changes; an intent sessionid is kept alongside it.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_SESSION)) {
                arguments.putParcelable(KEY_SESSION, savedInstanceState.getParcelable(KEY_SESSION));
            }

            if (savedInstanceState.containsKey(KEY_UPDATED)) {
                sessionUpdated = savedInstanceState.getBoolean(KEY_UPDATED);
            }
        }

        // Attached last, after views are bound and themed and the arguments are final.
        presenter.attach(this, arguments);
    }

    @Override
    public void setLabels() {
        mapItSvLabel.setText(getLabel(6028));
        notesSvLabel.setText(getLabel(6027));
        calendarSvLabel.setText(getLabel(6451));
        rateThisSession.setText(getLabel(6030));
        sessionQnA.setText(getLabel(6031));
    }

    private void initToolbar() {
        // This activity is the offset listener; see onOffsetChanged.
        appBarLayout.addOnOffsetChangedListener(this);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void applyThemeColors() {
        int themeColor = AppConfig.getInstance().getColor("ThemeColor");
        setStatusBarColor(darkenColor(themeColor));

        expandedTitlebar.setBackgroundColor(themeColor);
        appBarLayout.setBackgroundColor(themeColor);
        toolbar.setBackgroundColor(themeColor);
        sessionActionsToolbar.setBackgroundColor(themeColor);
        notesIcon.setColorFilter(themeColor);
        mapItIcon.setColorFilter(themeColor);
        calendarIcon.setColorFilter(themeColor);

        fabSession.setBackgroundTintList(AppConfig.getInstance().getColorStateList(3));

        ViewCompat.setBackgroundTintList(rateThisSession, AppConfig.getInstance().getColorStateList(1));
        ViewCompat.setBackgroundTintList(sessionQnA, AppConfig.getInstance().getColorStateList(1));

        toolbar.setTitleTextAppearance(this, R.style.SessionDetailsTitle);
        toolbar.setSubtitleTextAppearance(this, R.style.SessionDetailsSubtitleToolbar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 22 is shared by notes and calendar; only a result carrying updated=true
        // reloads the session by its current id and marks it changed for the caller.
        if (resultCode == RESULT_OK && requestCode == 22) {
            if (data.getBooleanExtra(KEY_UPDATED, false)) {
                sessionUpdated = true;

                // Reload session since it changed
                presenter.loadSession(session.getId());
            }
        }
    }

    @Override
    protected void trackScreenView() {
        Bundle arguments = getSessionArguments();

        int sessionId;
        // Uses the session parcelable from the intent when present, otherwise the int sessionid,
        // which is 0 if that extra is also missing.
        if (arguments.containsKey(KEY_SESSION)) {
            sessionId = ((Session) arguments.getParcelable(KEY_SESSION)).getId();
        } else {
            sessionId = arguments.getInt("sessionid");
        }

        AnalyticsTracker.getInstance(this).track(
                AnalyticsEventBuilder
                        .create()
                        .action("Load")
                        .category("SessionDetail")
                        .label(AnalyticsEventBuilder.param("SessionDetail", "SessionID", sessionId))
                        .referrer(getIntent().hasExtra("referrer") ? getIntent().getStringExtra("referrer") : "")
                        .value(String.valueOf(sessionId))
                        .build()
        );
        // The same id is also reported to the second tracker as a "SessionId=<id>" string.
        EventTracker.getInstance().trackEvent(String.format("SessionId=%d", sessionId), "SESSION_DETAIL", "SESSION_DETAIL", 0, 0, 0, "");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(KEY_UPDATED, sessionUpdated);
        // The bound session is saved so onCreate can pass it to the presenter on recreation.
        outState.putParcelable(KEY_SESSION, session);
    }

    @OnClick(R.id.mapit_toolbar)
    void showMap() {
        Intent i = new Intent(this, MapActivity.class);
        // bindSession hides the map entries when the map id or either coordinate is below 1, so
        // this click only comes through with positive values; the coordinates travel as strings.
        i.putExtra("mapid", session.getMapId());
        i.putExtra("session_x", session.getMapX().toString());
        i.putExtra("session_y", session.getMapY().toString());
        i.putExtra("animate_exit", true);
        startActivity(i);
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);

        AnalyticsTracker.getInstance(this).track(
                AnalyticsEventBuilder
                        .create()
                        .action("MapIt")
                        .category("SessionDetail")
                        .label(AnalyticsEventBuilder.param("SessionDetail", "SessionID", session.getId()))
                        .value(String.valueOf(session.getId()))
                        .referrer(getIntent().hasExtra("referrer") ? getIntent().getStringExtra("referrer") : "")
                        .build()
        );
    }

    @OnClick(R.id.notes_toolbar)
    void showNotes() {
        Intent i = new Intent(this, NoteActivity.class);
        // The note is created for this session alone, and request code 22 lets a saved note flow
        // back through onActivityResult.
        i.putExtra("note_item", NoteItem.create(session, null, null));
        i.putExtra("animate_exit", true);
        startActivityForResult(i, 22);
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);

        AnalyticsTracker.getInstance(this).track(
                AnalyticsEventBuilder
                        .create()
                        .action("Notes")
                        .category("SessionDetail")
                        .label(AnalyticsEventBuilder.param("SessionDetail", "SessionID", session.getId()))
                        .value(String.valueOf(session.getId()))
                        .referrer(getIntent().hasExtra("referrer") ? getIntent().getStringExtra("referrer") : "")
                        .build()
        );
    }

    @OnClick(R.id.calendar_toolbar)
    void showCalendar() {
        // Matches strings built as "<date>-<time>", e.g. a full weekday, day, month name and year,
        // then a dash and an h:m am/pm time, parsed in the event location's zone.
        String templateDate = "cccc', 'd' 'MMMM' 'yyyy'-'h':'m' 'a";
        String timeZone = AppConfig.getInstance().getString("EventLocationTimeZone");

        String sessionStart = String.format("%s-%s", session.getDate(), session.getStartTime());
        String sessionEnd = String.format("%s-%s", session.getDate(), session.getEndTime());

        Date startDate = DateUtils2.parseDate(sessionStart, timeZone, templateDate);
        Date endDate = DateUtils2.parseDate(sessionEnd, timeZone, templateDate);

        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, session.getTitle())
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate.getTime())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.getTime());

        if (!TextUtils.isEmpty(session.getLocation())) {
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION,
                    String.format("%s %s", getLabel(6351), session.getLocation()));
        }

        // Adding to the calendar also favorites the session if it was not already; it never
        // unfavorites.
        if (!session.isFavorite()) {
            presenter.setFavorite(session, true);
            sessionUpdated = true;
        }

        intent.putExtra(CalendarContract.Events.DESCRIPTION, session.getDescription());
        try {
            // Uses request code 22 like notes; without a calendar app, a message is shown instead,
            // and the analytics below are still recorded.
            startActivityForResult(intent, 22);
        } catch (ActivityNotFoundException e) {
            showMessage(6482);
        }

        AnalyticsTracker.getInstance(this).track(
                AnalyticsEventBuilder
                        .create()
                        .action("AddMeeting")
                        .category("SessionDetail")
                        .label(AnalyticsEventBuilder.param("SessionDetail", "SessionID", session.getId()))
                        .value(String.valueOf(session.getId()))
                        .build()
        );
    }

    @OnClick(R.id.fab_session)
    void onFabSessionClick() {
        // Flips whatever the bound session currently says; sessionUpdated is set even when a
        // second tap restores the original state, so the caller still gets a result.
        presenter.setFavorite(session, !session.isFavorite());
        sessionUpdated = true;
    }

    @OnClick(R.id.rate_this_session)
    void rateButtonClick() {
        // The presenter decides the rating target; openOverlayScreen receives its title key and
        // URL.
        presenter.rateSession(session, AppConfig.getInstance());
        EventTracker.getInstance().trackEvent("SessionId=" + session.getId(), "SESSIONSURVEY", "ContentPage", 0, 0, 0, "SessionDetails");
    }

    @OnClick(R.id.session_qna)
    void sessionQnAClick() {
        presenter.openQnA(session, AppConfig.getInstance());
        EventTracker.getInstance().trackEvent("SessionId=" + session.getId(), "SESSIONQA", "ContentPage", 0, 0, 0, "SessionDetails");
    }

    @Override
    protected void onResume() {
        super.onResume();
        detailBody.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        detailBody.onPause();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Shown once the remaining scroll is within one action bar height of full collapse. With a
        // total range of 400 and an actionBarHeight of 56, the threshold is 344: offset -350 shows
        // it, and scrolling back to -300 hides it.
        if (-verticalOffset >= appBarLayout.getTotalScrollRange() - actionBarHeight && !isActionBarShown) {
            sessionActionsToolbar.setVisibility(View.VISIBLE);
            sessionActionsToolbar.animate().translationY(actionToolbarHeight);

            isActionBarShown = true;
        } else if (-verticalOffset < appBarLayout.getTotalScrollRange() - actionBarHeight && isActionBarShown) {
            sessionActionsToolbar.animate().translationY(0);
            sessionActionsToolbar.setVisibility(View.GONE);

            isActionBarShown = false;
        }

        // Elevation is raised only when the header is fully collapsed (offset equals the full
        // range), and only on API 21+ where setElevation exists.
        if (-verticalOffset == appBarLayout.getTotalScrollRange()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                sessionActionsToolbar.setElevation(10);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                sessionActionsToolbar.setElevation(0);
            }
        }
    }

    /**
     * Does nothing unless the session changed. Then it returns the flag and the current session,
     * plus the caller's "position" extra echoed back when it was supplied.
     */
    private void applyResult() {
        if (sessionUpdated) {
            Intent data = new Intent();
            data.putExtra(KEY_UPDATED, true);
            data.putExtra(KEY_SESSION, session);
            if (getIntent().getExtras().containsKey("position")) {
                data.putExtra("position", getIntent().getExtras().getInt("position"));
            }

            setResult(RESULT_OK, data);
        }
    }

    @Override
    public void showMessage(int resourceId) {
        Snackbar.make(mainContent, getLabel(resourceId), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void finish() {
        // The result must be set before super.finish for the caller to receive it, so every exit
        // that goes through finish carries it.
        applyResult();
        super.finish();
    }

    @Override
    public void bindSession(Session session) {
        this.session = session;

        sessionTitle.setText(session.getTitle());

        // Same "<date>-<time>" shape as in showCalendar, but here parseMillis is called without
        // the event zone argument.
        String fullStart = String.format("%s-%s", session.getDate(), session.getStartTime());
        String fullEnd = String.format("%s-%s", session.getDate(), session.getEndTime());

        String templateDate = "cccc', 'd' 'MMMM' 'yyyy'-'h':'m' 'a";

        long startTime = DateUtils2.parseMillis(fullStart, templateDate);
        long endTime = DateUtils2.parseMillis(fullEnd, templateDate);

        // The range shows weekday, date and times with abbreviated weekday and month names.
        String sessionDate = DateUtils.formatDateRange(getApplicationContext(), startTime, endTime,
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH);

        // With a location, the subtitle becomes "<label> <location> • <date range>"; without one
        // it is the date range only.
        if (!TextUtils.isEmpty(session.getLocation())) {
            sessionDate = String.format("%s %s • %s", getLabel(6351), session.getLocation(), sessionDate);
        }
        sessionSubTitle.setText(sessionDate);

        toolbar.setTitle(session.getTitle());
        toolbar.setSubtitle(sessionDate);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(session.getTitle());
        }

        // Using the asset folder as base URL lets relative references in the HTML resolve to
        // bundled assets.
        detailBody.loadDataWithBaseURL("file:///android_asset/", session.getDetailHtml(), "text/html", "utf-8",
                null);

        // Map entries are hidden if any of map id, x or y is below 1, e.g. x = 0 hides them even
        // with a valid map id.
        if (session.getMapId() < 1 || session.getMapX() < 1 || session.getMapY() < 1) {
            mapItScrollView.setVisibility(View.GONE);
            mapItToolbar.setVisibility(View.GONE);
        }

        if (session.isFavorite()) {
            fabSession.setImageResource(R.drawable.ic_star);
        } else {
            fabSession.setImageResource(R.drawable.ic_star_border);
        }

        // Rating is hidden when no rating URL is configured; Q&A is hidden when the session has
        // none.
        if (TextUtils.isEmpty(AppConfig.getInstance().getString("SessionRatingURL"))) {
            rateThisSession.setVisibility(View.GONE);
        }

        if (!session.hasQnA()) {
            sessionQnA.setVisibility(View.GONE);
        }

        // If the start time is already past, adding to the calendar is hidden. The session's time
        // is read in English and in the event location's zone, as showCalendar reads it. If
        // parsing fails, the calendar entries stay visible and the error is only logged.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMMM yyyy-hh:mm a", Locale.US);
        String timeZone = AppConfig.getInstance().getString("EventLocationTimeZone");
        if (!TextUtils.isEmpty(timeZone)) sdf.setTimeZone(TimeZone.getTimeZone(timeZone));

        try {
            // When parsing, SimpleDateFormat accepts full or short weekday names for EEE and one
            // or two digits for dd and hh, so this pattern reads the same strings built above.
            Date starTime = sdf.parse(fullStart);
            Timber.d("starTime: " + starTime.toString());
            if (starTime.before(new Date())) {
                calendarScrollView.setVisibility(View.GONE);
                calendarToolbar.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            Timber.e(e);
        }
    }

    @Override
    public void openOverlayScreen(String title, String url) {
        Intent i = new Intent(this, OverlayActivity.class);
        // The config and fragment type are passed as they stand to OverlayActivity.
        i.putExtra("key_fragment_type", 15);

        i.putExtra("config", new WebviewFragment.Config(url,
                false,
                true,
                true));

        // Only the two presenter keys map to a label; any other title leaves the overlay without a
        // title extra.
        switch (title) {
            case "rate_session":
                i.putExtra("key_title", getLabel(6030));
                break;
            case "session_qa":
                i.putExtra("key_title", getLabel(6031));
                break;
        }

        startActivity(i);
    }

    @Override
    public Bundle getSessionArguments() {
        // Missing extras give an empty bundle. Only the session and sessionid are copied, so
        // extras such as position and referrer never reach the presenter. Each call builds a fresh
        // bundle, which is why onCreate's saved-state override does not affect trackScreenView.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();

        Bundle bundle = new Bundle();

        if (extras.containsKey(KEY_SESSION)) {
            Session session = extras.getParcelable(KEY_SESSION);
            bundle.putParcelable(KEY_SESSION, session);
        }
        if (extras.containsKey("sessionid")) {
            bundle.putInt("sessionid", extras.getInt("sessionid"));
        }

        return bundle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached only after the base class has finished its own teardown.
        presenter.detach();
    }
}
