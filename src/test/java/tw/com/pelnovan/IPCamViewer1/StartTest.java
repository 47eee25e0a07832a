/*
 * Drives app start-up through Splash, discalimer and MainActivity, using the boolean "code" in the
 * "lock" preferences to tell a first run from a later one. On a first run the disclaimer moves on
 * only if its box is checked when the text is clicked, and it then stores false. Once that value
 * is stored, the splash waits at least a second and opens the main screen directly. A splash that
 * is paused during its wait starts nothing until it resumes.
 */
package tw.com.pelnovan.IPCamViewer1;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsDisclaimerThatActsOnlyWhileChecked() throws Exception {
        Activity splash = AppDriver.launch();
        assertTrue(splash instanceof Splash);
        Activity disclaimer = AppDriver.next();
        assertTrue(disclaimer instanceof discalimer);
        assertTrue(splash.isFinishing());

        CheckBox box = (CheckBox) disclaimer.findViewById(R.id.box1);
        // Clicking while unchecked, then checking and unchecking the box, shows that only the
        // state at click time counts: nothing is started and the disclaimer stays open.
        disclaimer.findViewById(R.id.text).performClick();
        box.setChecked(true);
        box.setChecked(false);
        disclaimer.findViewById(R.id.text).performClick();
        assertNull(AppDriver.asked());
        assertFalse(disclaimer.isFinishing());

        box.setChecked(true);
        disclaimer.findViewById(R.id.text).performClick();
        Activity main = AppDriver.next();
        assertTrue(main instanceof MainActivity);
        assertTrue(disclaimer.isFinishing());
        // The default of true makes this fail unless false was actually written.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("lock", Context.MODE_PRIVATE)
                .getBoolean("code", true));
        String screen = AppDriver.screen(main);
        assertTrue(screen, screen.contains("Local album") && screen.contains("Live view"));
    }

    @Test
    public void laterStartGoesFromSplashStraightToMainScreen() throws Exception {
        // Stores the value that an accepted disclaimer leaves, so this launch counts as a later
        // start.
        RuntimeEnvironment.getApplication().getSharedPreferences("lock", Context.MODE_PRIVATE).edit()
                .putBoolean("code", false).commit();
        long start = System.currentTimeMillis();
        Activity splash = AppDriver.launch();
        assertTrue(AppDriver.next() instanceof MainActivity);
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeftDuringItsWaitOpensNothingUntilShownAgain() throws Exception {
        // setup() followed by pause() leaves the splash during its wait, before it has opened
        // anything.
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup().pause();
        assertNull(AppDriver.asked());
        splash.resume();
        // The pending start runs only after resume, and goes to discalimer because no value was
        // stored in this test.
        assertTrue(AppDriver.next() instanceof discalimer);
    }
}
