/*
 * Shows the launch screen for the event app and starts the chosen event once its event code is
 * known. onCreate runs app set-up, reads the client configuration, locks the screen orientation
 * and hands any Firebase push payload in the launch intent to BuzzFirebaseMessagingService. The
 * activity implements the contract's view callbacks: initViews builds the splash screen,
 * initBranch asks Branch for a deep-link event id and passes the result to the tracker's
 * launchEvent, openEvent starts the event and closes the launch task, and showError reports
 * failure. The tracker is the LaunchView presenter handed in through setPresenter.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.launch;

import a2z.Mobile.BaseMultiEvent.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsTracker;
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.MvpActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.MvpPresenter;
import a2z.Mobile.BaseMultiEvent.rewrite.buzz.BuzzFirebaseMessagingService;
import a2z.Mobile.BaseMultiEvent.rewrite.clientCustomization.config.AppConfig;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.ApiClient;
import a2z.Mobile.BaseMultiEvent.utils.AppInitializer;
import a2z.Mobile.BaseMultiEvent.utils.EventIntents;
import a2z.Mobile.Event5845.R;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends MvpActivity<LaunchView, LaunchContract.LaunchContractView> implements LaunchContract.LaunchContractView
{

    /**
     * Set only in setPresenter; handleBranchData calls it, so that method depends on the presenter
     * having been set first.
     */
    LaunchContract.LaunchTracker tracker;
    ProgressBar progressBar;
    ImageView eventIcon;
    TextView launchingText;
    RelativeLayout eventInfo;
    ProgressBar eventLoading;
    TextInputLayout inputLayout;
    Handler handler;
    FrameLayout container;
    ImageView launchImage;

    /**
     * Client configuration read in onCreate; applySplashBackground reads its splash colour and
     * image URL.
     */
    AppConfig customization;
    @Override
    protected MvpPresenter createPresenter()
    {
        return buildPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initUtils();
        customization = A2zApplication.getInstance().getClientConfig();
        handler = new Handler();
        applyOrientation();
        forwardPushMessage();
    }

    /**
     * Extras holding google.message_id come from a Firebase Cloud Messaging message, so their
     * entries are copied into a string map and handed on. For example, extras {google.message_id:
     * m1, title: Hi} become the map {google.message_id=m1, title=Hi}; String.valueOf turns a null
     * extra into the text "null".
     */
    private void forwardPushMessage()
    {
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            if (extras.get("google.message_id") != null)
            {
                Map<String, String> messageMap = new HashMap<String, String>();
                for (String key : extras.keySet())
                {
                    messageMap.put(key, String.valueOf(extras.get(key)));
                }
                BuzzFirebaseMessagingService.handlePayload(messageMap, getApplicationContext());
            }
        }
    }


    /**
     * Keeps the screen in whatever orientation it started in, letting the sensor flip only between
     * the two landscape or the two portrait directions, so the launch screen does not switch
     * between portrait and landscape.
     */
    private void applyOrientation()
    {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * Relies on initViews having set container and launchImage, and on customization from
     * onCreate. With no splash URL the bundled background drawable is used; otherwise Picasso
     * loads the URL scaled and cropped to the image view, with R.drawable.splash shown if the load
     * fails.
     */
    private void applySplashBackground()
    {
        int backgroundColor = customization.getSplashBackgroundColor();
        String backgroundUrl = customization.getSplashImageUrl();
        container.setBackgroundColor(backgroundColor);
        if (backgroundUrl == null)
        {
            Drawable splash = ContextCompat.getDrawable(this, R.drawable.background_splash);
            launchImage.setBackground(splash);
        }
        else
        {
            Picasso.with(this).load(backgroundUrl)
                    .fit()
                    .centerCrop()
                    .error(R.drawable.splash)
                    .into(launchImage);
        }
    }

    /**
     * Protected so a subclass can supply a different presenter; the collaborators come from the
     * application instance and per-context singletons.
     */
    protected LaunchPresenter buildPresenter()
    {
        return new LaunchPresenter(ApiClient.getInstance(this),
                A2zApplication.getInstance().getEventRepository(),
                A2zApplication.getInstance().getUserRepository(),
                PreferenceStore.getInstance(this),
                A2zApplication.getInstance().getSettingsRepository(),
                AnalyticsTracker.getInstance(this));
    }

    @Override
    protected void setPresenter(LaunchView presenter)
    {
        tracker = presenter;
    }

    private void initUtils()
    {
        new AppInitializer(getApplicationContext()).initialize();
    }

    @Override
    public void openEvent(String siteKey, boolean fromLogin, boolean sharedEvent)
    {
        // finishAffinity closes this activity and the ones below it in the task, so Back from the
        // event does not return to the launch screen.
        startActivity(EventIntents.createLaunchIntent(this, siteKey));
        finishAffinity();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void initBranch()
    {
        // Passing getIntent().getData() gives Branch the link that opened the activity;
        // onNewIntent replaces the intent, so a later session uses the newest link.
        Branch.getInstance().initSession((referringParams, error) -> handleBranchData(referringParams, error), getIntent().getData(), this);
    }

    private void handleBranchData(JSONObject referringParams, BranchError error)
    {
        // Without a Branch error and with an eventid key, that id is launched with source Branch;
        // an error, a missing key or a JSONException all fall back to the fixed code 5845 with
        // source Other.
        if (error != null || !referringParams.has("eventid"))
        {
            tracker.launchEvent(String.valueOf(5845), "Other", "", "");
        }
        else
        {
            try
            {
                String code = referringParams.getString("eventid");
                tracker.launchEvent(code, "Branch", "", "");
            }
            catch (JSONException e)
            {
                tracker.launchEvent(String.valueOf(5845), "Other", "", "");
            }
        }
    }

    @Override
    public void showError()
    {
        Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        // The null checks let showError run whether or not each of these views has been bound.
        if (inputLayout != null)
        {
            inputLayout.setError("Invalid event or Network error ");
        }
        if (progressBar != null)
        {
            progressBar.setVisibility(View.GONE);
        }
        if (eventLoading != null)
        {
            eventLoading.setVisibility(View.GONE);
        }
        if (eventInfo != null)
        {
            eventInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAppReady(boolean shouldShow)
    {
        A2zApplication.getInstance().setAppReady(shouldShow);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        // Without setIntent, getIntent() would keep returning the first launch intent, and
        // getLaunchExtras and initBranch would read stale data.
        setIntent(intent);
    }

    @Override
    public Bundle getLaunchExtras()
    {
        return getIntent().getExtras();
    }

    @Override
    public void initViews()
    {
        setContentView(R.layout.launch_chirpe);
        eventLoading = findViewById(R.id.event_loading);
        eventIcon = findViewById(R.id.mep_event_icon);
        launchingText = findViewById(R.id.mep_launching_text);
        eventInfo = findViewById(R.id.mep_event_info);
        launchImage = findViewById(R.id.launch_image);
        container = findViewById(R.id.launch_container);

        applySplashBackground();
        // SRC_IN tints the spinner with the splash progress colour while keeping its shape; the
        // check skips tinting when the progress bar has no indeterminate drawable.
        if (eventLoading.getIndeterminateDrawable() != null)
        {
            eventLoading.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this,R.color.splash_progress_color), android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }
}
