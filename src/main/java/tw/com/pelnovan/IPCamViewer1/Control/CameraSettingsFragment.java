/*
 * Builds the camera settings screen and keeps the Wi-Fi name and password in this fragment's own
 * fields. Clicking the Wi-Fi row opens a dialog filled with the current pair. The dialog's back
 * callback writes the returned pair into those fields and the row's label, so the next opening
 * shows the last returned values.
 */
package tw.com.pelnovan.IPCamViewer1.Control;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tw.com.pelnovan.IPCamViewer1.R;

/**
 * Camera settings: the Wi-Fi row shows the current name and opens SettingWIFIDialog, whose
 * confirmed name and password become the current ones.
 */
public class CameraSettingsFragment extends Fragment {

    /**
     * Both start empty, so the first dialog opens with blank fields and the label shows nothing;
     * the pair lasts only as long as this fragment instance.
     */
    private String mWifiName = "";
    private String mWifiPassword = "";
    private TextView mWifiDefault;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_settings, container, false);
        mWifiDefault = (TextView) view.findViewById(R.id.wifiDefault);
        mWifiDefault.setText(mWifiName);
        view.findViewById(R.id.wifiItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read again on every click, so the dialog is always filled with
                // the newest pair, not the one from when the view was built.
                new SettingWIFIDialog(getActivity(), mWifiName, mWifiPassword,
                        new SettingWIFIDialog.OnCustomDialogListener() {
                            @Override
                            public void back(String name, String password) {
                                // The fields are updated before the label, so the next click
                                // passes the new pair even if the label were never redrawn.
                                mWifiName = name;
                                mWifiPassword = password;
                                mWifiDefault.setText(name);
                            }
                        }).show();
            }
        });
        return view;
    }
}
