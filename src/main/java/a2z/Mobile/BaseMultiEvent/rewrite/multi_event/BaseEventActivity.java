/*
 * Shared base for the event-list screens: it builds the presenter from application-wide
 * singletons, darkens the primary color into the status bar, and turns list clicks into either a
 * home-screen shortcut or an event launch. A launch shows a bottom-sheet progress dialog and asks
 * the presenter to launch; the presenter answers with onLaunchReady, which posts openEventDetail
 * to the handler, or with onLaunchFailed. Both answers dismiss the dialog. progressDialog is set
 * in launchEvent and handler in onCreate, so those must run before the callbacks arrive. Many view
 * callbacks are empty here so that subclasses override only what they use.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.multi_event;

import a2z.Mobile.BaseMultiEvent.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsTracker;
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.MvpActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.MvpPresenter;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.ApiClient;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ChirpeEvent;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore;
import a2z.Mobile.BaseMultiEvent.utils.EventIntents;
import a2z.Mobile.BaseMultiEvent.utils.EventPager;
import a2z.Mobile.BaseMultiEvent.utils.ParseUtils;
import a2z.Mobile.BaseMultiEvent.utils.ShortcutHelper;
import a2z.Mobile.Event5845.R;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public abstract class BaseEventActivity extends MvpActivity<ChirpeEventPresenter, MultiEventContract.View2> implements ChirpeEventAdapter.ItemListener, MEPEventAdapter.MEPEventClickListener,
        MultiEventContract.View2, ShortcutHelper.ShortcutListener {
    /**
     * Set by setPresenter and null until then, which is why the launch and cancel paths check it.
     */
    MultiEventContract.Presenter presenter;
    ChirpeEventAdapter chirpeAdapter;
    MEPEventAdapter mepAdapter;
    AlphaInAnimationAdapter adapter;
    ScaleInAnimationAdapter itemHelper;
    BottomSheetDialog progressDialog;
    Handler handler;

    @Override
    protected MvpPresenter<ChirpeEventPresenter> createPresenter() {
        // Only the parent folder of this database path is used, so the factory is handed the app's
        // database directory, not a file.
        File dataDirectory = getDatabasePath("dummy").getParentFile();
        return new MultiEventPresenterFactory(
                A2zApplication.getInstance().getEventRepository(),
                A2zApplication.getInstance().getClientConfig(),
                A2zApplication.getInstance().getEventDatabase(),
                A2zApplication.getInstance().getSchedulers(),
                AnalyticsTracker.getInstance(this),
                ApiClient.getInstance(this),
                dataDirectory);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Handler created in onCreate is tied to this thread's looper, which onLaunchReady
        // relies on to get back to the UI thread.
        handler = new Handler();
        applyStatusBarColor(darkenColor(ContextCompat.getColor(this, R.color.colorPrimary)));
    }

    public void applyStatusBarColor(int color) {
        // FLAG_TRANSLUCENT_STATUS is cleared from API 19, but the status bar color itself can only
        // be set from API 21.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if(Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            }
        }
    }

    /**
     * Scales only the HSV value (brightness) by 0.7 and keeps hue and saturation; for example, a
     * value of 1.0 becomes 0.7 and 0.5 becomes 0.35. Color.HSVToColor(float[]) returns an opaque
     * color, so the input's alpha is not kept.
     */
    public int darkenColor(int color) {
        final float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.7f; //value component
        color = Color.HSVToColor(hsv);
        return color;
    }

    @Override
    protected void setPresenter(ChirpeEventPresenter model) {
        presenter = model;
    }

    @Override
    public void onEventsLoaded(List<ChirpeEvent> events) {
    }

    @Override
    public void onLoadingChanged(boolean loading) {
    }

    @Override
    public void onRefreshComplete() {
    }

    protected abstract void showMessage(String message);

    @Override
    public void onEventClick(ChirpeEvent event, int position) {
        // A click counts as shortcut creation only when the activity was started with
        // ACTION_CREATE_SHORTCUT; the isEmpty check also covers a null action. In that case a
        // shortcut is created instead of a launch.
        if (!TextUtils.isEmpty(getIntent().getAction()) && getIntent().getAction().equals(Intent.ACTION_CREATE_SHORTCUT)) {
            Toast.makeText(this, event.getName(), Toast.LENGTH_SHORT).show();
            ShortcutHelper.createShortcut(event, this, this, false);
        } else {
            // "List" is the launch type passed through to the presenter.
            launchEvent(event, "List");
        }
    }

    @Override
    public void onEventClick2(ChirpeEvent event, int position) {
        // The adapter's "2" callbacks run the same code as their counterparts, so both adapters
        // behave alike.
        onEventClick(event, position);
    }

    @Override
    public boolean onEventLongClick(ChirpeEvent event, int position) {
        // Shows the numeric event id; returning true consumes the long press, so no normal click
        // follows it.
        showMessage(Integer.toString(event.getId()));
        return true;
    }

    @Override
    public boolean onEventLongClick2(ChirpeEvent event, int position) {
        showMessage(Integer.toString(event.getId()));
        return true;
    }

    @Override
    public void onFavoriteChanged(ChirpeEvent event, boolean favorite) {
        presenter.setFavorited(event, favorite);
    }

    @Override
    public void onFavoriteChanged2(ChirpeEvent event, boolean favorite) {
        presenter.setFavorited(event, favorite);
    }

    @Override
    public void onCountLoaded(Integer count) {
        // do nothing
    }

    @Override
    public void launchEvent(ChirpeEvent event, String launchType) {
        // Reset here and set to true only in openEventDetail, once the detail activity has been
        // started.
        A2zApplication.getInstance().setEventLaunched(false);
        // Each launch builds a new dialog and replaces the reference; touches outside it don't
        // close it, so only the cancel button or a presenter callback does.
        progressDialog = new BottomSheetDialog(this);
        progressDialog.setContentView(R.layout.bottom_progress);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // These lookups return null when the layout lacks the id; text and cancel are checked
        // below before use.
        ImageView icon = progressDialog.findViewById(R.id.progress_icon);
        TextView text = progressDialog.findViewById(R.id.progress_text);
        Button cancel = progressDialog.findViewById(R.id.progress_cancel);

        Picasso.with(this)
                .load(event.getIconUrl())
                .transform(new EventPager(20, 2))
                .into(icon);

        if (text != null) {
            text.setText(String.format("Launching %s", event.getName()));
        }

        // The dialog is already showing before the request goes out, so a fast presenter callback
        // always finds a dialog to dismiss.
        if (presenter != null) {
            presenter.launchEvent(event, launchType);
        }

        if(cancel != null) {
            cancel.setOnClickListener(this::cancelLaunch);
        }
    }

    private void cancelLaunch(View v) {
        if (presenter != null) {
            // When presenter is null, nothing is disposed and the dialog stays open.
            presenter.dispose();
            progressDialog.dismiss();
        }
    }

    @Override
    public Bundle getShortcutArgs() {
        Bundle extra = new Bundle();
        // Same shortcut test as onEventClick, stored under "shortcut_intent" so the presenter
        // learns how the screen was opened.
        boolean isShortcut = !TextUtils.isEmpty(getIntent().getAction()) && getIntent().getAction().equals(Intent.ACTION_CREATE_SHORTCUT);
        extra.putBoolean("shortcut_intent", isShortcut);
        return extra;
    }

    /**
     * The presenter is attached with the shortcut arguments.
     */
    @Override
    public Bundle createBundle() {
        return getShortcutArgs();
    }

    // The screens show one event list, with no separate My Events section or tab, and a list that
    // is simply empty when nothing is recommended: these calls of the presenter change nothing.
    @Override
    public void showMyEventsTab() {
    }

    @Override
    public void showEventListTab() {
    }

    @Override
    public void setMyEventsVisible(boolean visible) {
    }

    @Override
    public void showNoRecommendations() {
    }

    // What one of the two screens handles, the other ignores.
    public void onPanelHidden() {
    }

    public void setSearchEnabled(boolean enableSearch) {
    }

    public void onDataRefresh() {
    }

    public void onLoadStarted() {
    }

    public void onLoadFinished() {
    }

    public void onRefreshChanged(boolean refreshing) {
    }

    @Override
    public void onLaunchFailed(ChirpeEvent event) {
        // Null when a failure arrives before any launchEvent has run in this activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The event name is passed through ParseUtils.truncate with a limit of 50, which keeps the
        // message short.
        showMessage(String.format("Unable to launch %s. Please retry.", ParseUtils.truncate(event.getName(), 50)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the stored "current_app_state" is "mep" whenever this screen is
        // in front.
        PreferenceStore.getInstance(this).putString("chirpe", "current_app_state", "mep").apply();
    }

    @Override
    public void onLaunchReady(ChirpeEvent event, boolean openAsFragment) {
        // Posting hands the work to the handler's thread, even when the presenter calls back from
        // another thread.
        handler.post(() -> openEventDetail(event, openAsFragment));
    }

    private void openEventDetail(ChirpeEvent event, boolean openAsFragment) {
        progressDialog.dismiss();

        // The intent is built from the event id as a string and also carries the event and the
        // openAsFragment flag (as "chirpe_icon_present").
        Intent launch = EventIntents.createLaunchIntent(this, String.valueOf(event.getId()));
        launch.putExtra("chirpe_event", event);
        launch.putExtra("chirpe_icon_present", openAsFragment);
        startActivity(launch);
        A2zApplication.getInstance().setEventLaunched(true);
    }
}
