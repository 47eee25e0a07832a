/*
 * Hosts one screen at a time in a single container: onCreate adds the home screen only on a first
 * start, and addFragment swaps screens while keeping a back stack. The menu's engineer item flips
 * a public flag that other screens read. getAppDir gives the shared folder on external storage,
 * named after the application id.
 */
package tw.com.pelnovan.IPCamViewer1;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;

/**
 * The main screen: holds the shown fragment in R.id.mainMainFragmentLayout, starting with the
 * home screen. The options menu toggles engineer mode.
 */
public class MainActivity extends Activity {

    /**
     * Read by the album's browser entry: true opens the browser settings instead of the browser.
     */
    public boolean mEngineerMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On a restart the fragment manager brings back the shown fragment by itself; adding here
        // too would put a second home screen over it.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.mainMainFragmentLayout, new FunctionListFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.engineerMode) {
            // A checkable options item does not flip itself when selected, so it is toggled here
            // and its new state copied to the flag; flag and check mark always agree.
            item.setChecked(!item.isChecked());
            mEngineerMode = item.isChecked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The folder of the phone-side copies of the camera's files, made if missing.
     */
    public static File getAppDir() {
        // The folder sits at the external storage root under the application id; mkdirs also makes
        // missing parents, and the same File is returned either way.
        File appDir = new File(Environment.getExternalStorageDirectory(), BuildConfig.APPLICATION_ID);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        return appDir;
    }

    /**
     * Shows next in place of current, on the back stack.
     */
    public static void addFragment(Fragment current, Fragment next) {
        // Works through the current fragment's manager and replaces whatever the container holds;
        // with a null back-stack name, each Back pops exactly one screen.
        current.getFragmentManager().beginTransaction()
                .replace(R.id.mainMainFragmentLayout, next)
                .addToBackStack(null)
                .commit();
    }
}
