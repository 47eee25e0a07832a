/*
 * Gives the album's browser entry a fragment to open, made through a factory that takes an ip,
 * port and path.
 */
package tw.com.pelnovan.IPCamViewer1.FileBrowser;

import android.app.Fragment;

/**
 * Stand-in for the camera-side file browser, which lies in the part of the program that is not
 * here: a fragment with only what the album's browser entry uses.
 */
public class FileBrowserFragment extends Fragment {

    /**
     * Each call returns a new fragment, and no arguments bundle is set on it.
     */
    public static FileBrowserFragment newInstance(String ip, String port, String path) {
        return new FileBrowserFragment();
    }
}
