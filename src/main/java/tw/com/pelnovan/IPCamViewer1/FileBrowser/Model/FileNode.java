/*
 * A plain record of one listed file whose public fields adapters and screens read and write
 * directly. Selection and check-box visibility live on the node, so they follow it into whichever
 * row shows it.
 */
package tw.com.pelnovan.IPCamViewer1.FileBrowser.Model;

import android.view.View;

/**
 * One listed file: its full path, format, size, attributes ("r", "w") and time as
 * "yyyy-MM-dd HH:mm".
 */
public class FileNode {

    public enum Format {
        all, jpeg, avi, mov, mp4
    }

    public String mName;
    public Format mFormat;
    public long mSize;
    public String mAttr;
    public String mTime;
    public boolean mSelected = false;
    /**
     * Visibility of the row's check box: View.GONE until selection mode sets View.VISIBLE.
     */
    public int CheckBox_SHOW = View.GONE;

    /**
     * Stores the arguments as given, with no checks; callers must still handle the declared
     * ModelException.
     */
    public FileNode(String name, Format format, long size, String attr, String time)
            throws FileBrowserModel.ModelException {
        mName = name;
        mFormat = format;
        mSize = size;
        mAttr = attr;
        mTime = time;
    }
}
