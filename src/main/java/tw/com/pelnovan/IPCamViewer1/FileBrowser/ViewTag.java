/*
 * Carries the FileNode a row shows; the adapter sets it on every bind and click handlers read it
 * back from the view.
 */
package tw.com.pelnovan.IPCamViewer1.FileBrowser;

import tw.com.pelnovan.IPCamViewer1.FileBrowser.Model.FileNode;

/**
 * Tags a list row with the node it shows.
 */
public class ViewTag {

    public FileNode mFileNode;
}
