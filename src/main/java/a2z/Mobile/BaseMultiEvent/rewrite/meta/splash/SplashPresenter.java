/*
 * attach stores the view, sets the event id, then queues timeUp on the main looper for
 * SPLASH_MILLIS (2000 ms). When it fires, goOn calls goToEvent, but only if a view is still
 * attached. detach and onContinue both cancel the queued run, and detach also drops the view.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.meta.splash;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.BasePresenter;
import a2z.Mobile.BaseMultiEvent.utils.EventIntents;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Makes the event current, the one whose data the next screens show (every launch, from the
 * launcher, the event list or its search, passes through this splash), then shows the splash for a
 * while and goes on to the event unless the user tapped through first.
 */
public class SplashPresenter implements BasePresenter<SplashContract.SplashView>, SplashContract.SplashListener {

    static final long SPLASH_MILLIS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one field so removeCallbacks matches the same instance that postDelayed queued; a
     * fresh method reference would not match.
     */
    private final Runnable timeUp = this::goOn;
    private final String eventId;
    private SplashContract.SplashView view;

    SplashPresenter(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public void attach(SplashContract.SplashView view, Bundle args) {
        this.view = view;
        EventIntents.setEventId(eventId);
        handler.postDelayed(timeUp, SPLASH_MILLIS);
    }

    @Override
    public void detach() {
        handler.removeCallbacks(timeUp);
        view = null;
    }

    @Override
    public void onContinue() {
        handler.removeCallbacks(timeUp);
    }

    private void goOn() {
        if (view != null) {
            view.goToEvent();
        }
    }
}
