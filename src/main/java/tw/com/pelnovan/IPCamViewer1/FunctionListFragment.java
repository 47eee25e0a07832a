/*
 * Builds the home screen, makes sure the action bar is showing, and wires two entries. Each entry
 * replaces this fragment through MainActivity.addFragment, which puts the switch on the back stack
 * so Back returns here.
 */
package tw.com.pelnovan.IPCamViewer1;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tw.com.pelnovan.IPCamViewer1.DroneCam.DroneCamViewer;
import tw.com.pelnovan.IPCamViewer1.FileBrowser.LocalFileBrowserFragment;

/**
 * The home screen: its entries open the local album and the live view.
 */
public class FunctionListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.function_list, container, false);
        // The album hides the action bar; the home screen brings it, and its menu, back.
        getActivity().getActionBar().show();
        view.findViewById(R.id.functionListLocalAlbum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new fragment is built on every click, so each visit to the album starts from a
                // fresh instance.
                MainActivity.addFragment(FunctionListFragment.this, new LocalFileBrowserFragment());
            }
        });
        view.findViewById(R.id.functionPreview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.addFragment(FunctionListFragment.this, new DroneCamViewer());
            }
        });
        return view;
    }
}
