package a2z.Mobile.BaseMultiEvent.rewrite.meta.splash;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.BasePresenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows the splash for a while, then goes on to the event unless the user tapped through first.
 */
public class SplashPresenter implements BasePresenter<SplashContract.SplashView>, SplashContract.SplashListener {

    static final long SPLASH_MILLIS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeUp = this::goOn;
    private SplashContract.SplashView view;

    @Override
    public void attach(SplashContract.SplashView view, Bundle args) {
        this.view = view;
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
