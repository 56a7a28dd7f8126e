/*
 * Wires the splash layout's image and background views into the activity's fields and sends
 * background clicks to its click method; unbind clears them again.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.meta.splash;

import a2z.Mobile.Event5845.R;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SplashActivity2_ViewBinding implements Unbinder {
  private SplashActivity2 target;

  private View backgroundView;

  public SplashActivity2_ViewBinding(final SplashActivity2 target, View source) {
    this.target = target;

    View view;
    target.eventSplashImageView = Utils.findRequiredViewAsType(source, R.id.event_splash_image, "field 'eventSplashImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.event_splash_background, "field 'background' and method 'click'");
    target.background = view;
    backgroundView = view;
    // The debouncing listener drops repeated clicks that arrive before the first one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SplashActivity2 target = this.target;
    // A second unbind throws, since the target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventSplashImageView = null;
    target.background = null;

    // Removes the listener so the view no longer holds the activity.
    backgroundView.setOnClickListener(null);
    backgroundView = null;
  }
}
