/*
 * Shows one exhibitor booth's profile: name, booth number, logo, HTML description, contact rows
 * and action buttons for map, notes, meetings, visited and favorite. onCreate builds the views and
 * the presenter, onResume attaches the presenter with the booth or booth id from the launching
 * intent, and bindBooth fills the screen and stores the booth that every click handler reads.
 * Favorite and visited toggles go through the presenter and set dataUpdated, as do child screens
 * that report an update. finish turns that flag into an activity result carrying the booth and the
 * caller's list position.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.detail;

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsTracker;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.EventTracker;
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.BaseActivity2;
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.BeaconRepository;
import a2z.Mobile.BaseMultiEvent.rewrite.data.provider.DataProvider;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Booth;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.NoteItem;
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.detail.ExhibitorProfileContract.ExhibitorProfilePresenter;
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.detail.ExhibitorProfileContract.ExhibitorProfileView;
import a2z.Mobile.BaseMultiEvent.rewrite.map.detail.MapActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.notes.detail.NoteActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.planner.AppointmentDetailFragment;
import a2z.Mobile.BaseMultiEvent.utils.v2.ImageLoader;
import a2z.Mobile.BaseMultiEvent.utils.v2.ImageSizes;
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity;
import a2z.Mobile.BaseMultiEvent.widget.DetailWebView2;
import a2z.Mobile.Event5845.R;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mikepenz.iconics.view.IconicsTextView;

/**
 * Acts as the view half of the exhibitor profile contract and as the app bar offset listener
 * registered in setupToolbar.
 */
public class ExhibitorProfileActivity extends BaseActivity2 implements
        ExhibitorProfileView {

    /**
     * Created once in onCreate, attached on every onResume and detached in onDestroy.
     */
    private ExhibitorProfilePresenter presenter;

    /**
     * Becomes true after a favorite or visited toggle or an updated child result, survives
     * recreation through the saved state, and decides in setResultForUpdates whether a result is
     * sent.
     */
    private boolean dataUpdated;
    /**
     * Null until bindBooth stores a found booth; the click handlers dereference it without a
     * check.
     */
    private Booth booth;
    /**
     * Tracks whether the compact action bar is showing, so onOffsetChanged switches it only on
     * threshold crossings.
     */
    private boolean actionsToolbarVisible;
    /**
     * Translation applied to the compact action bar when it is shown.
     */
    int actionToolbarHeight;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.abl)
    AppBarLayout appBarLayout;

    @BindView(R.id.exhibitor_title)
    TextView title;

    @BindView(R.id.exhibitor_subtitle)
    TextView subtitle;

    @BindView(R.id.exhibitor_map_it_sv_icon)
    ImageView mapItIcon;

    @BindView(R.id.exhibitor_map_it_sv_label)
    TextView mapItSvLabel;

    @BindView(R.id.exhibitor_notes_sv_icon)
    ImageView notesIcon;

    @BindView(R.id.exhibitor_notes_sv_label)
    TextView notesSvLabel;

    @BindView(R.id.exhibitor_calendar_sv_icon)
    ImageView calendarSvIcon;

    @BindView(R.id.exhibitor_calendar_sv_label)
    TextView calendarSvLabel;

    @BindView(R.id.exhibitor_visited_sv_icon)
    ImageView visitedIcon;

    @BindView(R.id.exhibitor_visited_sv_label)
    TextView visitedSvLabel;

    @BindView(R.id.exhibitor_fab)
    FloatingActionButton fab;

    @BindView(R.id.exhibitor_desc_web_view)
    DetailWebView2 detailBody;

    @BindView(R.id.exhibitor_toolbar_visited_icon)
    IconicsTextView visitedIconToolbar;

    @BindView(R.id.exhibitor_toolbar_calendar_icon)
    LinearLayout calendarTb;

    @BindView(R.id.exhibitor_logo)
    ImageView exhibitorLogo;

    @BindView(R.id.title_bar)
    CoordinatorLayout mainContent;

    @BindView(R.id.exhibitor_logo_crv)
    CardView exhibitorLogoCard;

    @BindView(R.id.company_website)
    TextView companyWebsite;

    @BindView(R.id.company_email)
    TextView companyEmail;

    @BindView(R.id.company_phone)
    TextView companyPhone;

    @BindView(R.id.expanded_titlebar)
    LinearLayout expandedTitlebar;

    @BindView(R.id.exhibitor_contact_crv)
    CardView exhibitorContactCard;

    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;

    @BindView(R.id.exhibitor_actions)
    LinearLayout exhibitorActions;

    @BindView(R.id.exhibitor_actions_toolbar)
    FrameLayout exhibitorActionsToolbar;

    @BindView(R.id.exhibitor_calendar_sv_icon_container)
    LinearLayout calendarSv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must follow setContentView and come before the setup calls, since they
        // all touch bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibitor_profile);
        ButterKnife.bind(this);
        setupToolbar();
        setContactIcons();
        applyThemeColors();
        updateCalendarVisibility();
        // The presenter gets the booth repository and the shared data provider; no booth is loaded
        // here, that waits for attach in onResume.
        presenter = new ExhibitorProfilePresenterImpl(getBoothRepository(),
                DataProvider.getInstance());
        Bundle arguments = getBoothArguments();

        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey("booth"))
                arguments.putParcelable("booth",
                        savedInstanceState.getParcelable("booth"));

            // Restoring the flag means changes made before a rotation or process restore are still
            // reported when the screen finishes.
            if (savedInstanceState.containsKey("updated"))
                dataUpdated = savedInstanceState.getBoolean("updated");
        }

        if (savedInstanceState != null
                && savedInstanceState.containsKey("updated"))
            dataUpdated = savedInstanceState.getBoolean("updated");
    }

    /**
     * Puts a globe, mail and phone icon at the start of the website, email and phone rows; loading
     * through AppCompatResources lets vector drawables work on older platform versions.
     */
    private void setContactIcons() {
        Drawable websiteIcon = AppCompatResources.getDrawable(
                this, R.drawable.ic_public_black_24dp);
        Drawable emailIcon = AppCompatResources.getDrawable(
                this, R.drawable.ic_mail_outline_black_24dp);
        Drawable phoneIcon = AppCompatResources.getDrawable(
                this, R.drawable.ic_call_black_24dp);

        companyWebsite.setCompoundDrawablesWithIntrinsicBounds(websiteIcon, null, null, null);
        companyEmail.setCompoundDrawablesWithIntrinsicBounds(emailIcon, null, null, null);
        companyPhone.setCompoundDrawablesWithIntrinsicBounds(phoneIcon, null, null, null);

    }

    private void updateCalendarVisibility() {
        // Meeting requests default to allowed when the config has no value; when off, both the
        // panel entry and the toolbar calendar icon are removed with GONE so they take no space.
        boolean visible = AppConfig.getInstance().getBoolean("AllowExhibMeetingReq", true);
        if (visible) {
            calendarSv.setVisibility(View.VISIBLE);
            calendarTb.setVisibility(View.VISIBLE);
        } else {
            calendarSv.setVisibility(View.GONE);
            calendarTb.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attach runs on each resume with a freshly built argument bundle, so the booth can be
        // bound again after returning from another screen.
        presenter.attach(this, getBoothArguments());
        // The web view is paused and resumed along with the activity.
        detailBody.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        detailBody.onPause();
    }

    @Override
    public void setLabels() {
        mapItSvLabel.setText(getLabel(6011));
        calendarSvLabel.setText(getLabel(6008));
        notesSvLabel.setText(getLabel(6009));
        visitedSvLabel.setText(getLabel(6010));
    }

    /**
     * The offset listener drives onOffsetChanged, which shows the compact action bar as the header
     * collapses.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Request code 22 is the one onNotesClick uses for the note screen. Only an OK result
            // whose data has updated set to true marks this screen dirty; a cancelled child leaves
            // the flag unchanged.
            if (requestCode == 22 || requestCode == 845) {
                if (data.getBooleanExtra("updated", false))
                    dataUpdated = true;
            }
        }

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // AppBarLayout reports zero when fully expanded and negative values as it collapses, so
        // target is the collapsed distance in pixels, from 0 up to the total scroll range.
        int target = -verticalOffset;

        // The compact action bar appears once the app bar is within actionBarHeight of fully
        // collapsed. For example, with a range of 400 and a threshold of 50 it shows at target >=
        // 350 and hides below 350. The visible flag makes each switch happen once instead of on
        // every offset callback.
        if (target >= (appBarLayout.getTotalScrollRange() - actionBarHeight)
                && !actionsToolbarVisible) {

            exhibitorActionsToolbar.setVisibility(View.VISIBLE);
            exhibitorActionsToolbar.animate().translationY(actionToolbarHeight);
            actionsToolbarVisible = true;

        } else if (target < (appBarLayout.getTotalScrollRange()
                - actionBarHeight) && actionsToolbarVisible) {

            exhibitorActionsToolbar.animate().translationY(0);
            exhibitorActionsToolbar.setVisibility(View.GONE);
            actionsToolbarVisible = false;

        }

        // Elevation is raised only when fully collapsed, e.g. target 400 of a 400 range, so the
        // compact bar casts a shadow over the content; setElevation exists only from Lollipop on,
        // hence the version checks.
        if (target == appBarLayout.getTotalScrollRange()) {
            // appbar scrolled so that the toolbar is at the top
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                exhibitorActionsToolbar.setElevation(10.0F);
        } else {
            // appbar is any other position
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                exhibitorActionsToolbar.setElevation(0);
        }
    }

    @Override
    protected void applyThemeColors() {
        // One theme color tints the toolbar, app bar, action icons, compact action bar and
        // expanded title bar, and a darkened version of it colors the status bar.
        int themeColor = AppConfig.getInstance().getInt("ThemeColor");

        setStatusBarColor(darkenColor(themeColor));
        toolbar.setTitleTextAppearance(this, R.style.SessionDetailsTitle);
        toolbar.setSubtitleTextAppearance(this, R.style.SessionDetailsSubtitleToolbar);
        toolbar.setBackgroundColor(themeColor);
        appBarLayout.setBackgroundColor(themeColor);

        mapItIcon.setColorFilter(themeColor);
        notesIcon.setColorFilter(themeColor);
        calendarSvIcon.setColorFilter(themeColor);
        visitedIcon.setColorFilter(themeColor);
        exhibitorActionsToolbar.setBackgroundColor(themeColor);
        expandedTitlebar.setBackgroundColor(themeColor);

        fab.setBackgroundTintList(AppConfig.getInstance().getColorStateList(3));
    }

    @OnClick(R.id.exhibitor_actions_map_it)
    void onMapItClick() {
        Intent mapIt = new Intent(this, MapActivity.class);
        // Requires bindBooth to have set booth. A map id that is no decimal integer string (none,
        // or empty) opens no map.
        try {
            mapIt.putExtra("mapid", Integer.parseInt(booth.getMapId()));
        } catch (NumberFormatException e) {
            return;
        }
        // The whole booth travels to the map along with the parsed map id; the tracking calls run
        // only after the map screen has been started.
        mapIt.putExtra("booth", booth);
        mapIt.putExtra("animate_exit", true);
        startActivity(mapIt);
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
        // The referrer is passed through from the launching intent, or empty when it has none.
        AnalyticsTracker.getInstance(this)
                .track(AnalyticsEventBuilder.create().setAction("MapIt").setCategory("BoothProfile")
                        .setLabel(AnalyticsEventBuilder.param("BoothProfile", "BoothID", booth.getId()))
                        .setValue(String.valueOf(booth.getId()))
                        .setReferrer(getIntent().hasExtra("referrer") ? getIntent().getStringExtra("referrer") : "")
                        .build());
        EventTracker.getInstance().trackEvent("MapId=" + booth.getMapId(), "FLOORPLAN", "ExhibitorDetail", booth.getId(), booth.getCompanyId(), 0, "ExhibitorDetail");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The booth is saved too, so the bound booth is available in the restored bundle.
        super.onSaveInstanceState(outState);
        outState.putBoolean("updated", dataUpdated);
        outState.putParcelable("booth", booth);
    }

    @OnClick(R.id.exhibitor_actions_notes)
    void onNotesClick() {
        Intent i = new Intent(this, NoteActivity.class);
        // The note item is built around this booth only; request code 22 lets onActivityResult
        // pick up an updated flag from the note screen.
        i.putExtra("note_item", NoteItem.create(null, booth, null));
        i.putExtra("animate_exit", true);
        startActivityForResult(i, 22);
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
        AnalyticsTracker.getInstance(this)
                .track(AnalyticsEventBuilder.create().setAction("Notes").setCategory("BoothProfile")
                        .setLabel(AnalyticsEventBuilder.param("BoothProfile", "BoothID", booth.getId()))
                        .setValue(String.valueOf(booth.getId()))
                        .setReferrer(getIntent().hasExtra("referrer") ? getIntent().getStringExtra("referrer") : "")
                        .build());
        EventTracker.getInstance().trackEvent("Booth=" + booth.getBoothNumber(), "EXHIBITORNOTES", "ExhibitorProfile", booth.getId(), booth.getCompanyId(), 0, "ExhibitorProfile");
    }

    /**
     * Bound to both the meeting action in the panel and the calendar icon in the compact toolbar,
     * so both open the same appointment form.
     */
    @OnClick({R.id.exhibitor_actions_meeting, R.id.exhibitor_toolbar_calendar_icon})
    void onMeetingClick() {
        Intent i = new Intent(this, OverlayActivity.class);
        i.putExtra("key_fragment_type", 13);
        // The appointment form is prefilled with this booth's id, name and email.
        i.putExtra("config", new AppointmentDetailFragment.Config(null,
                booth.getId(), booth.getName(),
                booth.getEmail()));
        startActivity(i);

        AnalyticsTracker.getInstance(this)
                .track(AnalyticsEventBuilder.create().setAction("Load").setCategory("BoothProfile").setLabel("ScheduleMeeting").setValue(String.valueOf(booth.getId()))
                        .build());
    }

    @OnClick(R.id.exhibitor_visited)
    void onVisitedClick() {
        // The presenter receives the inverted visited state; the screen itself changes no icon
        // here.
        presenter.setVisited(booth, !booth.isVisited());
        dataUpdated = true;

        // The label is picked from booth.isVisited() as read after the presenter call: true gives
        // BoothUnVisited, false gives BoothVisited.
        String action = booth.isVisited() ? "BoothUnVisited" : "BoothVisited";
        AnalyticsTracker.getInstance(this)
                .track(AnalyticsEventBuilder.create().setAction(action).setCategory("BoothProfile")
                        .setLabel(AnalyticsEventBuilder.param("BoothProfile", "BoothID", booth.getId()))
                        .setValue(String.valueOf(booth.getId()))
                        .build());
        // Here the ids go into the first string instead of the id arguments, e.g. booth 12 and
        // company 7 give ExhibitorProfile?BoothId=12&CoId=7 with zeros in the id slots.
        EventTracker.getInstance().trackEvent(String.format("ExhibitorProfile?BoothId=%d&CoId=%d", booth.getId(), booth.getCompanyId()),
                "BOOTHVISITED",
                "ExhibitorProfile",
                0,
                0,
                0, "ExhibitorProfile");
    }

    @OnClick(R.id.exhibitor_fab)
    void onExhibitorFabClick() {
        // Favorite toggles likewise go through the presenter and mark the screen dirty so the
        // caller is told on finish.
        presenter.setFavorite(booth, !booth.isFavorite());
        dataUpdated = true;
    }

    private void setResultForUpdates() {
        // Without changes no result is set, so the caller sees the default cancelled result.
        if (dataUpdated) {
            Intent data = new Intent();
            data.putExtra("updated", true);
            data.putExtra("booth", booth);
            // The list position is echoed back only when the launching intent carried one.
            if (getIntent().getExtras().containsKey("position"))
                data.putExtra("position", getIntent().getExtras()
                        .getInt("position"));
            setResult(RESULT_OK, data);
        }
    }

    @Override
    public void showSnackbar(int resId) {
        Snackbar.make(mainContent, getLabel(resId), Snackbar.LENGTH_SHORT)
                .show();
    }

    /**
     * Setting the result inside finish covers every exit path that goes through finish, including
     * the not-found case in bindBooth; a result set after finishing would not reach the caller.
     */
    @Override
    public void finish() {
        setResultForUpdates();
        super.finish();
    }

    @Override
    public void bindBooth(Booth booth) {
        // An id of -1 marks a missing booth: the screen shows a toast and closes without storing
        // it, so booth stays as it was.
        if (booth.getId() == -1) {
            Toast.makeText(this, "Booth not found", Toast.LENGTH_SHORT)
                    .show();
            finish();
        } else {
            this.booth = booth;

            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(booth.getName());

            title.setText(booth.getName());
            // Relative references in the description HTML resolve against the app's asset folder.
            detailBody.loadDataWithBaseURL("file:///android_asset/",
                    booth.getDescriptionHtml(),
                    "text/html",
                    "utf-8",
                    null);

            // compareToIgnoreCase against the empty string is positive for any non-empty number,
            // so the subtitle appears only when a booth number exists, e.g. A12 gives the
            // looked-up label followed by A12.
            if (booth.getBoothNumber().compareToIgnoreCase("") > 0) {
                String sub = String.format("%s %s", BeaconRepository.getInstance(this).getString(6013), booth.getBoothNumber());
                subtitle.setText(sub);
                getSupportActionBar().setSubtitle(sub);
            }

            // The favorite button shows a filled star for favorites and an outline star otherwise.
            if (booth.isFavorite())
                fab.setImageResource(R.drawable.ic_star);
            else
                fab.setImageResource(R.drawable.ic_star_border);

            // The visited state is mirrored in two places: the panel icon image and the icon-font
            // glyph in the compact toolbar.
            if (booth.isVisited()) {
                visitedIcon.setImageResource(R.drawable.fa_check_square_o);
                visitedIconToolbar.setText("{faw-check-square-o}");
            } else {
                visitedIcon.setImageResource(R.drawable.fa_square_o);
                visitedIconToolbar.setText("{faw-square-o}");
            }

            // Without a logo URL the whole logo card is hidden; otherwise the image is requested
            // at 250 by 120 dp, then center-cropped to the logo dimension resources.
            if (TextUtils.isEmpty(booth.getLogoUrl())) {
                exhibitorLogoCard.setVisibility(View.GONE);
            } else {
                ImageLoader.load(booth.getLogoUrl(),
                        ImageSizes.dp(250),
                        ImageSizes.dp(120))
                        .centerCrop()
                        .resize(getResources().getDimensionPixelSize(R.dimen.logo_width),
                                getResources().getDimensionPixelSize(R.dimen.logo_height))
                        .into(exhibitorLogo);
            }

            boolean showExhibEmail = AppConfig.getInstance().isEnabled("UseExhibEmail");
            boolean showExhibURL = AppConfig.getInstance().isEnabled("UseExhibURL");
            boolean showExhibPhone = AppConfig.getInstance().isEnabled("UseExhibPhone");

            // The card is hidden when the booth has no email, phone or website at all, or when
            // config turns off all three kinds of contact.
            if (TextUtils.isEmpty(booth.getEmail()) && TextUtils.isEmpty(booth.getPhone()) && TextUtils.isEmpty(booth.getWebsite())
                    ||
                    !showExhibEmail && !showExhibURL && !showExhibPhone) {
                exhibitorContactCard.setVisibility(View.GONE);
            } else {

                // Otherwise each row appears only when it has a value and its own config flag is
                // on, e.g. a phone with UseExhibPhone on shows while an email with UseExhibEmail
                // off stays hidden.
                if (!TextUtils.isEmpty(booth.getEmail()) && showExhibEmail) {
                    companyEmail.setVisibility(View.VISIBLE);
                    companyEmail.setText(booth.getEmail());
                } else
                    companyEmail.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(booth.getWebsite()) && showExhibURL) {
                    companyWebsite.setVisibility(View.VISIBLE);
                    companyWebsite.setText(booth.getWebsite());
                } else
                    companyWebsite.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(booth.getPhone()) && showExhibPhone) {
                    companyPhone.setVisibility(View.VISIBLE);
                    companyPhone.setText(booth.getPhone());
                } else
                    companyPhone.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void trackScreenView() {
        // The booth id comes from the parcelled booth when present, otherwise from the boothid
        // extra, which reads as 0 when that is missing too.
        Bundle arguments = getBoothArguments();
        int boothId;
        if (arguments.containsKey("booth")) {
            boothId = ((Booth) arguments.getParcelable("booth")).getId();
        } else {
            boothId = arguments.getInt("boothid");
        }
        AnalyticsTracker.getInstance(this)
                .track(AnalyticsEventBuilder.create().setAction("Load").setCategory("BoothProfile")
                        .setLabel(AnalyticsEventBuilder.param("BoothProfile", "BoothID", boothId))
                        .setValue(String.valueOf(boothId))
                        .setReferrer(getIntent().hasExtra("referrer") ? getIntent().getStringExtra("referrer") : "")
                        .build());
    }

    @Override
    public Bundle getBoothArguments() {
        // An intent without extras yields an empty bundle instead of null.
        Bundle extras = getIntent().getExtras() == null ? new Bundle()
                : getIntent().getExtras();
        // Only the booth and boothid entries are copied, and a new bundle is built on each call,
        // so changing the returned bundle leaves the intent unchanged.
        Bundle arguments = new Bundle();

        if (extras.containsKey("booth"))
            arguments.putParcelable("booth", extras.getParcelable("booth"));
        if (extras.containsKey("boothid"))
            arguments.putInt("boothid", extras.getInt("boothid"));
        return arguments;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching here pairs with the presenter created in onCreate.
        presenter.detach();
    }


    @OnClick({R.id.company_website, R.id.company_email, R.id.company_phone})
    public void onClick(View view) {
        // Each contact row maps to its own analytics action; this handler only records the tap and
        // opens nothing itself.
        String action = null;
        switch (view.getId()) {
            case R.id.company_website:
                action = "WebsiteUrlClickThrough";
                break;
            case R.id.company_phone:
                action = "Call";
                break;
            case R.id.company_email:
                action = "SendEmail";
                break;
        }
        AnalyticsTracker.getInstance(this)
                .track(AnalyticsEventBuilder.create().setAction(action).setCategory("BoothProfile")
                        .setLabel(AnalyticsEventBuilder.param("BoothProfile", "BoothID", booth.getId()))
                        .build());
    }
}
