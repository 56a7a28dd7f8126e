/*
 * Drives the real app under Robolectric, starting from its launcher intent. Each activity is
 * created and resumed, and the run waits for it to start the next one, stopping at a screen that
 * starts none. The last screen's visible texts are printed depth-first, and its decor view is
 * drawn to a PNG file. Native graphics mode is what gives that drawing real pixels.
 */
package a2z.Mobile.BaseMultiEvent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: the app as a user starts it, from its launcher, followed screen by screen to the
 * event's first screen, whose texts it prints and which it draws to target/home.png. run.sh runs it
 * (mvn test -Dtest=AppRun) with the stand-in server up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        // The launcher intent is explicit, so getComponent below names the activity class.
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = null;
        while (next != null) {
            // setup drives the activity through create, start and resume.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            // Waits up to 15 rounds of 200 ms, about three seconds, for the screen to start
            // another activity. When none comes, next stays null and the outer loop ends on this
            // screen.
            for (int i = 0; i < 15 && (next = shadowOf(screen).getNextStartedActivity()) == null; i++) {
                Thread.sleep(200);
                // Sleeping lets background work finish; idling the looper then runs whatever that
                // work posted to the main thread.
                ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Texts on " + screen.getClass().getSimpleName() + ":");
        printTexts(root);
        // The bitmap is sized from the laid-out decor view, and ARGB_8888 keeps full colour.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // try-with-resources closes the file even if compression throws.
        try (FileOutputStream png = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Drawn to target/home.png");
    }

    private static void printTexts(View view) {
        // Only texts a user could see are printed: views that are shown and not empty.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Recursion visits children in layout order, so the texts print top-down through
                // the view tree.
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
