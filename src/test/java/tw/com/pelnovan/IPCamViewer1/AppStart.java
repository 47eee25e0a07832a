package tw.com.pelnovan.IPCamViewer1;

import android.app.Activity;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here, and prints each screen it shows. The camera's
 * host setting points at this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // commit writes at once, so the value is stored before the first screen starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("camera_host", "127.0.0.1").commit();
        for (Activity screen = AppDriver.launch(); screen != null; screen = AppDriver.next()) {
            System.out.println("== " + screen.getClass().getSimpleName() + "\n" + AppDriver.screen(screen));
        }
    }
}
