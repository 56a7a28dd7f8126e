/*
 * The two sides of the splash screen: the view that opens the event, and the listener for
 * tap-through.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.meta.splash;

/**
 * The event's splash screen and its presenter, which moves it on to the event.
 */
public interface SplashContract {

    interface SplashView {
        void goToEvent();
    }

    interface SplashListener {
        /** The splash is going on to the event. */
        void onContinue();
    }
}
