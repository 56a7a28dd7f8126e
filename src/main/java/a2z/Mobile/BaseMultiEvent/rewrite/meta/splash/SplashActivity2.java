/*
 * Shows the event's splash picture, tints the screen from its colors, and on a tap or a call
 * through the view contract moves on to the event's start screen. The image is a bundled drawable
 * named after the event when one exists; otherwise it is a remote image chosen by orientation,
 * with a built-in splash on error. Once the image loads, a palette color fills the background and
 * a darker shade colors the status bar. The presenter comes from a factory over the event's
 * database, preferences and API client, and is kept as the listener told before navigation.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.meta.splash;

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsTracker;
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.MvpActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.MvpPresenter;
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.ImageUrls;
import a2z.Mobile.BaseMultiEvent.rewrite.data.manager.NavigationManager;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.ApiClient;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ChirpeEvent;
import a2z.Mobile.BaseMultiEvent.utils.ImageUtils;
import a2z.Mobile.BaseMultiEvent.utils.v2.ImageLoader;
import a2z.Mobile.Event5845.R;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;

import timber.log.Timber;

public class SplashActivity2
        extends MvpActivity<SplashPresenter, SplashContract.SplashView>
        implements SplashContract.SplashView {


    /**
     * Both views are bound by the generated binding class, which also routes background taps to
     * click.
     */
    ImageView eventSplashImageView;

    View background;

    SplashContract.SplashListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash2);
        ButterKnife.bind(this);

        RequestCreator builder = null;

        // Requires the launching intent to carry extras, or getExtras returns null and this line
        // throws.
        String eventId = getIntent().getExtras().getString("chirpe_event_id");

        // Prefer a splash drawable bundled for this event
        if (!TextUtils.isEmpty(ImageUrls.getInstance().getUrl("Splash"))) {
            // Example: a base name of splash and event 12 look up the drawable splash_12, and
            // getIdentifier gives 0 when no such drawable exists.
            String image = ImageUrls.getInstance().getUrl("Splash") + "_" + eventId;
            int drawableResourceId = this.getResources().getIdentifier(image, "drawable", this.getPackageName());
            if (drawableResourceId != 0) {
                builder = Picasso.with(this).load(drawableResourceId);
            }
        }

        // Also reached when no base name is configured; the remote image then depends on the
        // current orientation.
        if (builder == null) {
            String orientationSuffix;
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientationSuffix = "-landscape";
            } else {
                orientationSuffix = "-portrait";
            }

            builder = ImageLoader.load(ImageUrls.getInstance().getUrl(eventId, "Splash", orientationSuffix));
        }

        // The transform and palette callback apply to either source, and a failed load shows the
        // built-in chirpe_splash drawable instead.
        builder.transform(ImageUtils.getTransformation()).error(R.drawable.chirpe_splash).into(eventSplashImageView, new ImageUtils.PaletteCallback(eventSplashImageView) {
            @Override
            public void onGenerated(Palette palette) {
                // Take the first swatch color the palette provides
                int color = palette.getMutedColor(Color.WHITE);
                // White is the fallback each getter returns for a missing swatch, so the chain
                // moves on only while the color is still white; a picture with only a vibrant
                // swatch ends at the last getter.
                if (color == Color.WHITE) {
                    color = palette.getDarkMutedColor(Color.WHITE);
                }
                if (color == Color.WHITE) {
                    color = palette.getLightMutedColor(Color.WHITE);
                }
                if (color == Color.WHITE) {
                    color = palette.getLightMutedColor(Color.WHITE);
                }
                if (color == Color.WHITE) {
                    color = palette.getLightVibrantColor(Color.WHITE);
                }
                if (color == Color.WHITE) {
                    color = palette.getDarkVibrantColor(Color.WHITE);
                }
                if (color == Color.WHITE) {
                    color = palette.getVibrantColor(Color.WHITE);
                }

                background.setBackgroundColor(color);
                setStatusBarColor(darkenColor(color));
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * If opening the event database or preferences throws IOException, the error goes to Timber.e
     * and null is returned.
     */
    @Override
    protected MvpPresenter<SplashPresenter> createPresenter() {
        MvpPresenter<SplashPresenter> presenter = null;
        try {
            presenter = new SplashPresenterFactory(AppConfig.getInstance(),
                    DatabaseManager.getInstance(this).getDatabase(getEventId()),
                    PreferenceStore.getInstance(this).getPreferences(getEventId()),
                    PreferenceStore.getInstance(this).getPreferences(getEventId()),
                    getEventId(),
                    ApiClient.getInstance(this));
        } catch (IOException e) {
            Timber.e(e);
        }
        return presenter;
    }

    @Override
    protected void setPresenter(SplashPresenter presenter) {
        // Stores the presenter in its listener role; goToEvent notifies it before leaving.
        this.listener = presenter;
    }

    public void click(View view) {
        goToEvent();
    }

    @Override
    public void goToEvent() {
        // The listener stays null if setPresenter never ran, and navigation still happens.
        if (listener != null) {
            listener.onContinue();
        }

        Intent intent = NavigationManager.getInstance().buildIntent(this, AppConfig.getInstance());
        // Asks the next screen to start with the navigation drawer open when the app config
        // enables that flag.
        if (AppConfig.getInstance().getFlag("OpenNavDrawer")) {
            intent.putExtra("openNavDrawer", true);
        }


        // Passes the event and the icon flag through unchanged, and only when the launching intent
        // had them.
        if (getIntent().hasExtra("chirpe_event")) {
            intent.putExtra("chirpe_event", (ChirpeEvent) getIntent().getParcelableExtra("chirpe_event"));
        }

        if (getIntent().hasExtra("chirpe_icon_present")) {
            intent.putExtra("chirpe_icon_present", getIntent().getBooleanExtra("chirpe_icon_present", false));
        }

        startActivity(intent);
        // The fade pair applies to this switch, replacing the default transition.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public Bundle createBundle() {
        // No state is kept for the presenter, so the bundle is empty.
        return new Bundle();
    }

    @Override
    protected void trackScreenView() {
        // Logs one splash-screen load event.
        AnalyticsTracker.getInstance(this).track(AnalyticsEventBuilder.create()
                .setAction("Load")
                .setCategory("SplashScreen")
                .setLabel("SplashScreen")
                .build()
        );
    }
}
