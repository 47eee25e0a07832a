/*
 * Steps the app through its screens the way a launcher and a user would, under Robolectric, where
 * activities started with startActivity are only recorded. asked polls for the next recorded
 * intent, start builds and sets up that activity, and next does both. waitFor and within alternate
 * main-looper idles with short sleeps, so background threads can finish and post back. screen
 * walks a window's views and dumps the visible texts.
 */
package tw.com.pelnovan.IPCamViewer1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Does the launcher's part under Robolectric: starts Splash, lets the main looper and the app's
 * threads run, and starts each activity the app asks for.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        if (!within(10000, condition)) {
            throw new AssertionError("timed out");
        }
    }

    /** Runs the main looper until the condition holds or the time is up; tells which. */
    public static boolean within(long millis, Callable<Boolean> condition) throws Exception {
        // The condition is checked at least once even with zero millis, because time is tested
        // only after each pass.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            // The sleep lets other threads run between idles; at about 20 ms a pass, ten seconds
            // allows roughly 500 checks.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** The intent of the next activity the app asks for within two seconds, or null. */
    public static Intent asked() throws Exception {
        final Intent[] asked = new Intent[1];
        within(2000, new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so each call to asked
                // consumes one request.
                asked[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return asked[0] != null;
            }
        });
        // null when nothing was asked for within two seconds.
        return asked[0];
    }

    /** Starts the next activity the app asks for, or returns null when it asks for none. */
    public static Activity next() throws Exception {
        Intent intent = asked();
        return intent == null ? null : start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component; its class name is loaded by reflection.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible, so the returned activity is
        // already showing.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the app as the launcher does: the splash. */
    public static Activity launch() throws Exception {
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Starts the app, accepts the disclaimer and returns the main screen. */
    public static MainActivity toMainScreen() throws Exception {
        // The splash is expected to ask for the disclaimer, which next starts; ticking box1 and
        // then clicking text is what moves on.
        launch();
        Activity disclaimer = next();
        ((android.widget.CheckBox) disclaimer.findViewById(R.id.box1)).setChecked(true);
        disclaimer.findViewById(R.id.text).performClick();
        // The cast fails if the disclaimer asks for anything but MainActivity.
        return (MainActivity) next();
    }

    /** The texts of the shown views, one a line. */
    public static String screen(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // isShown also checks ancestors, so a hidden view and everything under it are skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out, so blank labels add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first in layout order, so texts appear in the order the
            // views are nested.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
