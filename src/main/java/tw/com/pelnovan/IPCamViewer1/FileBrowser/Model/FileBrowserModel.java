/*
 * Groups the checked exception that the FileNode constructor declares.
 */
package tw.com.pelnovan.IPCamViewer1.FileBrowser.Model;

/**
 * Holds the exception that building a file node may throw.
 */
public class FileBrowserModel {

    public static class ModelException extends Exception {
    }
}
