/*
 * Adapts a list of FileNode objects to list rows. The count and items come straight from the list
 * it was given, and positions double as ids. Each bound row is filled from its node and tagged
 * with a fresh ViewTag, so click handlers can read the node back from the view. The list is kept
 * as the same reference, so changes the owner makes show after the adapter is notified.
 */
package tw.com.pelnovan.IPCamViewer1.FileBrowser;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import tw.com.pelnovan.IPCamViewer1.FileBrowser.Model.FileNode;
import tw.com.pelnovan.IPCamViewer1.R;

/**
 * The album's rows: check box, file name, time and size, each row tagged with its node.
 */
public class LocalFileListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Shared with the caller; nothing in this adapter adds, removes or reorders entries.
     */
    private ArrayList<FileNode> mFileList;

    public LocalFileListAdapter(LayoutInflater inflater, ArrayList<FileNode> fileList) {
        mInflater = inflater;
        mFileList = fileList;
    }

    @Override
    public int getCount() {
        return mFileList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names whatever node sits at that index after a reload, not a
        // fixed file.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.local_filelist_row, parent, false);
        }
        FileNode fileNode = mFileList.get(position);
        // A new tag is set on every bind, recycled views included, so the tag always names the
        // node shown now and never the one the view showed before.
        ViewTag viewTag = new ViewTag();
        viewTag.mFileNode = fileNode;
        view.setTag(viewTag);

        CheckedTextView checkBox = (CheckedTextView) view.findViewById(R.id.fileListCheckBox);
        // Visibility and checked state come from the node, so a recycled row takes on the choose
        // mode and selection of the node it now shows.
        checkBox.setVisibility(fileNode.CheckBox_SHOW);
        // Below, only the last path segment of mName is shown (a path ending in /a.mov shows
        // a.mov), and the byte count is turned into a short readable size for the inflater's
        // context.
        checkBox.setChecked(fileNode.mSelected);
        ((TextView) view.findViewById(R.id.fileListName)).setText(new File(fileNode.mName).getName());
        ((TextView) view.findViewById(R.id.fileListTime)).setText(fileNode.mTime);
        ((TextView) view.findViewById(R.id.fileListSize))
                .setText(Formatter.formatFileSize(mInflater.getContext(), fileNode.mSize));
        return view;
    }
}
