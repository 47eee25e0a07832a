/*
 * Lists the image or video files found in the directory returned by MainActivity.getAppDir(),
 * newest first, and lets the user open, multi-select, delete or share them. onCreateView inflates
 * the layout and wires every listener: the video and photo tabs, selection mode, select-all,
 * delete, share and the bottom navigation. Every reload goes through LoadFileListTask, which
 * clears the shared mFileList and mSelectedFiles on the UI thread, scans and filters the directory
 * in the background by the current tab, then refills the list and shows either the list or an
 * empty placeholder. The listeners share path, choice_flag and Cancel_flag, and the selection rule
 * that a FileNode's mSelected flag is true exactly when it is in mSelectedFiles. onResume starts a
 * load and shows the progress indicator; onPause hides it.
 */
package tw.com.pelnovan.IPCamViewer1.FileBrowser;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import tw.com.pelnovan.IPCamViewer1.Control.CameraSettingsFragment;
import tw.com.pelnovan.IPCamViewer1.FileBrowser.Model.FileBrowserModel;
import tw.com.pelnovan.IPCamViewer1.FileBrowser.Model.FileNode;
import tw.com.pelnovan.IPCamViewer1.FunctionListFragment;
import tw.com.pelnovan.IPCamViewer1.MainActivity;
import tw.com.pelnovan.IPCamViewer1.R;

/**
 * All UI state lives in instance fields that the anonymous listeners and the inner task read and
 * write on the UI thread. The one exception is doInBackground, which reads path from a worker
 * thread.
 */
public class LocalFileBrowserFragment extends Fragment {
   
	/**
	 * Built over the same mFileList instance that is shown, so any change to mFileList must be
	 * followed by notifyDataSetChanged for the ListView to match.
	 */
	private LocalFileListAdapter mFileListAdapter;
    /**
     * mDeleteButton and delete_bg are both looked up by R.id.Localdelete, and mShareButton and
     * share_bg by R.id.LocalShare, so each pair refers to one view.
     */
    private TextView mDeleteButton,mShareButton,LocalFilesNum,browserChoice,browserCancel,browserVideo,browserPhoto,
            delete,browserALL,FileType,delete_bg,share_bg;



    private ListView fileListView;

    private LinearLayout browser_item, browser_func,Choice_line,browser_item2,Photo_line,video_line,LocalbrowserNoFile,function_item;

    /**
     * Files shown for the current tab. It is only cleared and refilled, never reassigned, because
     * the adapter keeps this same reference.
     */
    private ArrayList<FileNode> mFileList = new ArrayList<FileNode>();

    /**
     * Files the user has ticked. Each entry also has mSelected set to true, and the item-click and
     * select-all handlers update both together.
     */
    private List<FileNode> mSelectedFiles = new LinkedList<FileNode>();

    /**
     * Current tab: 0 shows videos (mov, mp4, avi) and 1 shows photos (jpeg). It drives the
     * background filter, the share type and the tab styling restored on cancel.
     */
    private int path = 0;
    /**
     * True when every listed file is selected, so the next tap on browserALL clears all instead of
     * selecting all.
     */
    private boolean Cancel_flag = false;
    /**
     * True while selection mode is on, when row taps toggle checkboxes instead of opening the
     * file.
     */
    private boolean choice_flag = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.local_browser1, container, false);
        // Sets the status bar to the browser's gray and hides the action bar, so this screen shows
        // only its own header rows.
        setWindowStatusBarColor(getActivity(), R.color.browser_gray);
        getActivity().getActionBar().hide();
        // On ACTION_DOWN it shows a pressed background and on ACTION_UP or ACTION_CANCEL it
        // removes it. It returns false, so the touch is not consumed and normal click handling
        // still runs.
        View.OnTouchListener touchSelected = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.selected_background); // 按下：设置选中的背景图片
                } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setBackgroundResource(0); // 抬起：去掉背景
                }
                return false;
            }
        };
        mFileListAdapter = new LocalFileListAdapter(inflater, mFileList);


        LocalFilesNum = (TextView) view.findViewById(R.id.LocalbrowserFileCount);
        browserVideo = (TextView) view.findViewById(R.id.LocalVideo);
        browserPhoto = (TextView) view.findViewById(R.id.LocalbrowserPhoto);
        FileType = (TextView)view.findViewById(R.id.LocalFileCount);
        delete_bg = (TextView)view.findViewById(R.id.Localdelete);
        share_bg = (TextView)view.findViewById(R.id.LocalShare);
        browserChoice = (TextView) view.findViewById(R.id.LocalbrowserChoice);
        browserCancel = (TextView) view.findViewById(R.id.LocalbrowserCancel);
        browserALL = (TextView) view.findViewById(R.id.LocalbrowserAll);
        video_line = (LinearLayout) view.findViewById(R.id.Localvideo_line);
        Photo_line = (LinearLayout) view.findViewById(R.id.LocalPhoto_line);
        browser_func = (LinearLayout) view.findViewById(R.id.Localbrowser_func);
        browser_item = (LinearLayout) view.findViewById(R.id.Localbrowser_item);
        browser_item2 = (LinearLayout) view.findViewById(R.id.Localbrowser_item2);
        function_item = (LinearLayout) view.findViewById(R.id.functionListView);
        LocalbrowserNoFile = (LinearLayout) view.findViewById(R.id.localbrowserNoFile);
        fileListView = (ListView) view.findViewById(R.id.LocalbrowserList);
        fileListView.setAdapter(mFileListAdapter);
        // Takes the FileNode from the row's ViewTag. In selection mode a tap toggles that row.
        // Otherwise it opens the file with ACTION_VIEW and a MIME type chosen from its format.
        fileListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileNode fileNode = mFileList.get(position);
                if (fileNode != null) {
                    ViewTag viewTag = (ViewTag) view.getTag();
                    if (viewTag != null) {
                        FileNode file = viewTag.mFileNode;
                        if (choice_flag == true) {
                            CheckedTextView checkBox = (CheckedTextView) view
                                    .findViewById(R.id.fileListCheckBox);
                            // Flips the checkbox first and then reads it back, so mSelected always
                            // matches what the row shows.
                            checkBox.setChecked(!checkBox.isChecked());
                            file.mSelected = checkBox.isChecked();
                            if (file.mSelected) {
                                mSelectedFiles.add(file);
                            } else {
                                mSelectedFiles.remove(file);
                            }
                            // Updates the select-all label by comparing counts. With 3 files
                            // listed, ticking the third makes 3 == 3, so the label becomes
                            // cancel-all and Cancel_flag becomes true. Unticking any one gives 2
                            // != 3 and restores the select-all label.
                            if (mSelectedFiles.size() > 0) {
                                localFunctionColorChange(true);
                                mDeleteButton.setEnabled(true);
                                mShareButton.setEnabled(true);
                                delete_bg.setBackgroundResource(R.drawable.delete_0);
                                share_bg.setBackgroundResource(R.drawable.share_0);
                                if (mSelectedFiles.size() != mFileList.size()) {
                                    browserALL.setText(R.string.label_browser_all);
                                    Cancel_flag = false;
                                } else {
                                    browserALL.setText(R.string.label_browser_Cancel_all);
                                    Cancel_flag = true;
                                }
                            } else {
                                localFunctionColorChange(false);
                                mDeleteButton.setEnabled(false);
                                mShareButton.setEnabled(false);
                                browserALL.setText(R.string.label_browser_all);
                                delete_bg.setBackgroundResource(R.drawable.delete_1);
                                share_bg.setBackgroundResource(R.drawable.share_1);
                            }

                        } else {
                            // mName holds the full path because doInBackground builds each
                            // FileNode from file.getPath(), so this File points at the stored
                            // file.
                            File localfile = new File(fileNode.mName);
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                            // Format.mov covers both .mov and .3gp extensions (see
                            // doInBackground), and both are handed to viewers as video/3gp.
                            if (fileNode.mFormat == FileNode.Format.mov) {
                                Uri uri = Uri.fromFile(localfile);
                                intent.setDataAndType(uri, "video/3gp");
                                startActivity(intent);
                            }else if(fileNode.mFormat == FileNode.Format.mp4){
                                Uri uri = Uri.fromFile(localfile);
                                intent.setDataAndType(uri, "video/mp4");
                                startActivity(intent);
                            }else if(fileNode.mFormat == FileNode.Format.avi){
                                // AVI 文件不打开
                            }else if(fileNode.mFormat == FileNode.Format.jpeg) {
                                Uri uri = Uri.fromFile(localfile);
                                intent.setDataAndType(uri, "image/jpeg");
                                startActivity(intent);
                            }
                            // Opening a file outside selection mode drops any earlier selection
                            // and disables delete and share, keeping mSelected and mSelectedFiles
                            // in step.
                            for (FileNode selected : mSelectedFiles) {
                                selected.mSelected = false;
                            }
                            mSelectedFiles.clear();
                            mDeleteButton.setEnabled(false);
                            mShareButton.setEnabled(false);

                        }
                    }
                }
            }
        });
        // Selection mode is entered only when files are listed: it swaps the header rows, shows
        // each row's checkbox, shows the delete/share bar and hides the navigation bar. With an
        // empty list it shows the placeholder instead.
        browserChoice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFileList.size() != 0) {
                    browser_item.setVisibility(View.GONE);
                    browser_item2.setVisibility(View.VISIBLE);
                    for (int i = 0; i < mFileList.size(); i++) {
                        // CheckBox_SHOW is stored on each FileNode, so the adapter can redraw the
                        // checkbox state per row after notifyDataSetChanged.
                        mFileList.get(i).CheckBox_SHOW = View.VISIBLE;
                        mFileListAdapter.notifyDataSetChanged();
                    }
                    choice_flag = true;
                    browser_func.setVisibility(View.VISIBLE);
                    function_item.setVisibility(View.GONE);
                    // mSelectedFiles is not cleared when leaving selection mode, so a selection
                    // kept from before re-enables delete and share here.
                    if(mSelectedFiles.size()>0){
                        mDeleteButton.setEnabled(true);
                        mShareButton.setEnabled(true);
                    }
                }else {
                    LocalbrowserNoFile.setVisibility(View.VISIBLE);
                    fileListView.setVisibility(View.GONE);
                }
            }
        });
        // Leaves selection mode. It hides the checkboxes and the delete/share bar, brings back the
        // navigation bar and re-applies the highlight of the tab given by path, without reloading.
        browserCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                browser_item2.setVisibility(View.GONE);
                browser_item.setVisibility(View.VISIBLE);
                for (int i = 0; i < mFileList.size(); i++) {
                    mFileList.get(i).CheckBox_SHOW = View.GONE;
                    mFileListAdapter.notifyDataSetChanged();
                }
                browser_func.setVisibility(View.GONE);
                mDeleteButton.setEnabled(false);
                mShareButton.setEnabled(false);
                localFunctionColorChange(false);
                choice_flag = false;
                function_item.setVisibility(View.VISIBLE);
                // Uses the same tab styling as the browserVideo and browserPhoto handlers, but
                // does not start a load.
                if (path == 0){
                    browserVideo.setTextColor(getResources().getColor(R.color.light_blue));
                    browserPhoto.setTextColor(getResources().getColor(R.color.white));
                    video_line.setBackgroundColor(getResources().getColor(R.color.light_blue));
                    Photo_line.setBackgroundColor(getResources().getColor(R.color.transparent));
                    FileType.setText(R.string.label_browser_video_num);
                }else if (path == 1){
                    browserVideo.setTextColor(getResources().getColor(R.color.white));
                    browserPhoto.setTextColor(getResources().getColor(R.color.light_blue));
                    video_line.setBackgroundColor(getResources().getColor(R.color.transparent));
                    Photo_line.setBackgroundColor(getResources().getColor(R.color.light_blue));
                    FileType.setText(R.string.label_browser_photo_num);
                }
            }
        });
        browserALL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all adds only files not yet selected, so mSelectedFiles never gets the
                // same node twice. The clear branch removes exactly the nodes whose flag was set.
                if (Cancel_flag == false) {
                    for (int i = 0; i < mFileList.size(); i++) {
                        if (mFileList.get(i).mSelected == false){
                            mFileList.get(i).mSelected = true;
                            mSelectedFiles.add(mFileList.get(i));
                        }
                    }
                    mFileListAdapter.notifyDataSetChanged();
                    browserALL.setText(R.string.label_browser_Cancel_all);
                    browser_func.setVisibility(View.VISIBLE);
                    localFunctionColorChange(true);
                    mDeleteButton.setEnabled(true);
                    mShareButton.setEnabled(true);
                    Cancel_flag = true;
                    delete_bg.setBackgroundResource(R.drawable.delete_0);
                    share_bg.setBackgroundResource(R.drawable.share_0);
                } else {
                    browserALL.setText(R.string.label_browser_all);
                    for (int i = 0; i < mFileList.size(); i++) {
                        if (mFileList.get(i).mSelected == true) {
                            mFileList.get(i).mSelected = false;
                            mSelectedFiles.remove(mFileList.get(i));
                        }
                    }
                    mFileListAdapter.notifyDataSetChanged();
                    localFunctionColorChange(false);
                    mDeleteButton.setEnabled(false);
                    mShareButton.setEnabled(false);
                    Cancel_flag = false;
                    delete_bg.setBackgroundResource(R.drawable.delete_1);
                    share_bg.setBackgroundResource(R.drawable.share_1);
                }
            }
        });
        // path must be set before the task starts, because doInBackground reads it to decide which
        // files to keep.
        browserVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                browserVideo.setTextColor(getResources().getColor(R.color.light_blue));
                browserPhoto.setTextColor(getResources().getColor(R.color.white));
                video_line.setBackgroundColor(getResources().getColor(R.color.light_blue));
                Photo_line.setBackgroundColor(getResources().getColor(R.color.transparent));
                FileType.setText(R.string.label_browser_video_num);
                path = 0 ;
                new LoadFileListTask().execute();
            }
        });
        browserPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                browserVideo.setTextColor(getResources().getColor(R.color.white));
                browserPhoto.setTextColor(getResources().getColor(R.color.light_blue));
                video_line.setBackgroundColor(getResources().getColor(R.color.transparent));
                Photo_line.setBackgroundColor(getResources().getColor(R.color.light_blue));
                FileType.setText(R.string.label_browser_photo_num);
                path = 1 ;
                new LoadFileListTask().execute();
            }
        });
        // mDeleteButton is assigned here, after the item-click listener that uses it. This works
        // because those listeners only run after onCreateView has returned.
        mDeleteButton = (TextView) view.findViewById(R.id.Localdelete);

        mDeleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes each selected file from disk. The reload that follows clears
                // mSelectedFiles in onPreExecute and reads the directory again, so deleted files
                // drop out of the list.
                for (FileNode fileNode : mSelectedFiles) {
                    File file = new File(fileNode.mName);
                    file.delete();
                }
                localFunctionColorChange(false);
                mDeleteButton.setEnabled(false);
                new LoadFileListTask().execute();
                // After a delete nothing stays selected, so the select-all label and Cancel_flag
                // go back to their select-all state.
                if (Cancel_flag == true) {
                    browserALL.setText(R.string.label_browser_all);
                    Cancel_flag = false;
                }
            }
        });
        mShareButton = (TextView) view.findViewById(R.id.LocalShare);
        mShareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share is disabled straight away. path chooses photo or video sharing, so the
                // MIME type follows the current tab.
                mShareButton.setEnabled(false);
                if (path == 1){
                    sharefilePhoto();
                }else if (path == 0){
                    sharefileVideo();
                }
                if (Cancel_flag == true) {
                    browserALL.setText(R.string.label_browser_all);
                    Cancel_flag = false;
                }
            }
        });
        // The navigation bar goes to camera settings, to a browser screen, or home, each through
        // MainActivity.addFragment. In engineer mode the browser entry opens
        // BrowserSettingFragment, and otherwise FileBrowserFragment.newInstance(null, null, null).
        LinearLayout control = (LinearLayout) view.findViewById(R.id.functionListControl);
        control.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.addFragment(LocalFileBrowserFragment.this, new CameraSettingsFragment());
            }
        });
        LinearLayout browser = (LinearLayout) view.findViewById(R.id.functionListBrowser);
        browser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean engineerMode = ((MainActivity) getActivity()).mEngineerMode;
                if (engineerMode) {
                	MainActivity.addFragment(LocalFileBrowserFragment.this, new BrowserSettingFragment());
                } else {
                	Fragment fragment = FileBrowserFragment.newInstance(null, null, null);
                 	MainActivity.addFragment(LocalFileBrowserFragment.this, fragment);
                }
            }
        });
        LinearLayout home = (LinearLayout) view.findViewById(R.id.functionListHomePage);
        home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	MainActivity.addFragment(LocalFileBrowserFragment.this, new FunctionListFragment());
            }
        });
        return view;
    }

    private void sharefilePhoto() {
        ArrayList<Uri> file = new ArrayList<Uri>();
        for(FileNode fileNode : mSelectedFiles) {
            File localfile = new File(fileNode.mName);
            Uri u = Uri.fromFile(localfile);
            file.add(u);

        }
        Intent mulIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

        mulIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, file);

        mulIntent.setType("image/*");

        startActivity(Intent.createChooser(mulIntent,"文件分享"));
    }

    private void sharefileVideo() {
        boolean multiple = false ;
        ArrayList<Uri> file = new ArrayList<Uri>();
        for(FileNode fileNode : mSelectedFiles) {
            File localfile = new File(fileNode.mName);
            Uri u = Uri.fromFile(localfile);
            file.add(u);
        }
        multiple = file.size() > 1 ;
        System.out.println(multiple);
        Intent mulIntent = new Intent(multiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        if (multiple){
            mulIntent.setType("*/*");
            mulIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, file);
        }else{
            mulIntent.setType("video/*");
            mulIntent.putExtra(Intent.EXTRA_STREAM,file.get(0) );
        }

        startActivity(Intent.createChooser(mulIntent,"文件分享"));
    }

    private void localFunctionColorChange(boolean isSelected) {
    }

    /**
     * mWaitingState records whether a load is running. mWaitingVisible records whether the
     * fragment is resumed, which is when the indicator may be shown.
     */
    private boolean mWaitingState = false;
    private boolean mWaitingVisible = false;

    /**
     * Acts only when the state changes. It passes mWaitingVisible on, so a load that finishes
     * while paused updates the state without touching the activity's progress bar.
     */
    private void setWaitingState(boolean inProgress) {
        if (mWaitingState != inProgress) {
        	mWaitingState = inProgress;
            setWaitingIndicator(mWaitingState, mWaitingVisible);
        }
    }
    
    /**
     * Updates the activity's indeterminate progress indicator only when inRestore is true, and
     * does nothing if the fragment is detached and getActivity() returns null.
     */
    private void setWaitingIndicator(boolean inProgress, boolean inRestore) {
		if (inRestore) {
			Activity parent = getActivity();
			if (parent != null) {
				parent.setProgressBarIndeterminate(true);
				parent.setProgressBarIndeterminateVisibility(inProgress);
			}
		}
    }
    
    /**
     * Marks the indicator hidden and forces it off, so a load still running after pause shows
     * nothing.
     */
    private void clearWaitingIndicator() {
    	mWaitingVisible = false;
		setWaitingIndicator(false, true);
    }
    
    /**
     * Marks the indicator visible and shows whatever load state was recorded while paused.
     */
    private void restoreWaitingIndicator() {
    	mWaitingVisible = true;
		setWaitingIndicator(mWaitingState, true);
    }

 
    @Override
    public void onResume() {
    	restoreWaitingIndicator(); 
        // Reloads on every resume, so files added or removed while away are picked up.
        // SERIAL_EXECUTOR runs these loads one after another.
        new LoadFileListTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        super.onResume();
    }

    @Override
    public void onPause() {
    	clearWaitingIndicator();
        super.onPause();
    }

    /**
     * On Android M and later it sets the status bar color and resets the system UI flags. Each
     * step is wrapped in try/catch, so a failure only prints a stack trace.
     */
    private static void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = activity.getWindow();

                //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                //设置状态栏颜色
                window.setStatusBarColor(activity.getResources().getColor(R.color.browser_gray));

                try {
                    //清除系统 UI 标志
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The Integer parameters are not read. The tab comes from the path field.
     */
    private class LoadFileListTask extends AsyncTask<Integer, Integer, ArrayList<FileNode>> {
        @Override
        protected void onPreExecute() {
        	// Runs on the UI thread before the scan. It empties the list and selection and
        	// disables both buttons, so nothing can act on stale entries while loading.
        	setWaitingState(true);
            // Clear before load.
            mFileList.clear();
            mFileListAdapter.notifyDataSetChanged();
            mSelectedFiles.clear();
            mDeleteButton.setBackgroundResource(R.drawable.delete_1);
            mDeleteButton.setEnabled(false);
            mShareButton.setBackgroundResource(R.drawable.share_1);
            mShareButton.setEnabled(false);
            super.onPreExecute();
        }

        @Override
        protected ArrayList<FileNode> doInBackground(Integer... params) {
            File appHomePath = MainActivity.getAppDir();
            // Lists only the top level of the app directory. Subdirectories are not entered.
            File files[] = appHomePath.listFiles();
            ArrayList<FileNode> fileList = new ArrayList<FileNode>();
            for (File file : files) {
                String fileName = file.getName();
                Log.i("LOCAL FILE", "list file name  : " + fileName);
                // Takes the text after the last dot as the extension. For "clip.MP4" this gives
                // "MP4", which matches mp4 because the checks ignore case. A name with no dot
                // yields the whole name, which matches no format.
                String format = fileName.substring(fileName.lastIndexOf(".") + 1);
                // attr is "rw", "r", "w" or "", depending on the file's permissions.
                String attr = (file.canRead() ? "r" : "") + (file.canWrite() ? "w" : "");
                long size = file.length();
                // The time is kept only to the minute. FileComparator parses this same pattern and
                // locale, so the two must stay identical.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                String time = simpleDateFormat.format(new Date(file.lastModified()));
                // Format.all marks an unrecognised extension. Files left at all are skipped below.
                FileNode.Format fileFormat = FileNode.Format.all;

                if (format.equalsIgnoreCase("jpeg") || format.equalsIgnoreCase("jpg"))
                    fileFormat = FileNode.Format.jpeg;
                else if (format.equalsIgnoreCase("avi"))
                    fileFormat = FileNode.Format.avi;
                else if (format.equalsIgnoreCase("mov") || format.equalsIgnoreCase("3gp"))
                    fileFormat = FileNode.Format.mov;
                else if (format.equalsIgnoreCase("mp4"))
                    fileFormat = FileNode.Format.mp4;

                if (fileFormat != FileNode.Format.all) {
                    FileNode fileNode;
                    try {
                        fileNode = new FileNode(file.getPath(), fileFormat, size, attr, time);
                        // The video tab keeps mov, mp4 and avi, and the photo tab keeps only jpeg.
                        // Files of the other kind are built and then dropped.
                        if (path == 0 && (fileFormat == FileNode.Format.mov || fileFormat == FileNode.Format.mp4 || fileFormat == FileNode.Format.avi)) {
                            fileList.add(fileNode);
                        }else if (path == 1 && fileFormat == FileNode.Format.jpeg) {
                            fileList.add(fileNode);
                        }

                    } catch (FileBrowserModel.ModelException e) {
                        // A file whose FileNode cannot be built is logged and left out, and the
                        // scan goes on with the next file.
                        e.printStackTrace();
                    }
                }
            }
            // Sorts newest first. Files modified in the same minute compare equal and keep their
            // listing order, because Collections.sort is stable.
            Collections.sort(fileList, new FileComparator());
            return fileList;
        }

        @Override
        protected void onPostExecute(ArrayList<FileNode> result) {
            // Loads started close together each cleared the list before any result came, so the
            // last result replaces what is listed.
            mFileList.clear();
            mFileList.addAll(result);
           // In selection mode the freshly loaded rows get visible checkboxes, matching the mode
           // the user is still in.
           if (choice_flag == true) {
                for (int i = 0; i < mFileList.size(); i++) {
                    mFileList.get(i).CheckBox_SHOW = View.VISIBLE;
                    mFileListAdapter.notifyDataSetChanged();
                }

            }
            mFileListAdapter.notifyDataSetChanged();
            // An empty result shows the placeholder instead of the ListView, and a non-empty one
            // swaps them back.
            if (mFileList.size() == 0){
                LocalbrowserNoFile.setVisibility(View.VISIBLE);
                fileListView.setVisibility(View.GONE);
            }else {
                LocalbrowserNoFile.setVisibility(View.GONE);
                fileListView.setVisibility(View.VISIBLE);
            }

            // Shows how many files of the current tab are listed.
            LocalFilesNum.setText(""+mFileList.size());
            setWaitingState(false);
            super.onPostExecute(result);
        }
    }

    // Sorts newest first.
    public class FileComparator implements Comparator<FileNode> {
        /**
         * Parses both stored times and compares them in reverse. When file2 is newer it returns 1,
         * so file2 goes before file1. Equal minutes give 0 and older gives -1.
         */
        @Override
        public int compare(FileNode file1, FileNode file2) {
            int a = -1;
            Date dt1 = null;
            Date dt2 = null;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            try {
                dt1 = simpleDateFormat.parse(file1.mTime);
                dt2 = simpleDateFormat.parse(file2.mTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (dt2.getTime() > dt1.getTime())
                a = 1;
            else if (dt2.getTime() == dt1.getTime())
                a = 0;
            else if (dt2.getTime() < dt1.getTime())
                a = -1;

            return a;
        }
    }
}
