package tw.com.pelnovan.IPCamViewer1.FileBrowser;

import android.app.Fragment;

/**
 * Stand-in for the browser's engineer settings, which lie in the part of the program that is not
 * here: a fragment with only what the album's browser entry uses.
 */
public class BrowserSettingFragment extends Fragment {
}
