/*
 * Plays the camera's RTSP stream in a VideoViewer and, while the fragment is visible, runs a
 * worker thread that samples the phone's Wi-Fi signal and reports it to the camera over TCP port
 * 10505. onResume sets rate_ctrl_enable, starts the sampling thread and schedules playback;
 * onPause clears the flag, interrupts the thread and releases the player. The QoS button and the
 * worker share qos_enable: the button writes a pending request with bit 0x10 set, and the worker
 * consumes it on its next cycle.
 */
package tw.com.pelnovan.IPCamViewer1.DroneCam;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

import tw.com.pelnovan.IPCamViewer1.R;
import tw.com.pelnovan.IPCamViewer1.VideoView.VideoViewer;

public class DroneCamViewer extends Fragment {

	private VideoViewer mVideoView;
	private String TAG = "DroneCamViewer";
	/**
	 * The camera's host, from the "camera_host" preference; it names both the RTSP stream and the
	 * rate-control port 10505.
	 */
	private String mCameraHost = "192.168.1.1";
	private String mMediaUrl = "rtsp://192.168.1.1/720P_1M";
	private FrameLayout mSurfaceFrame;
	
	private WifiManager wifi;
	private WifiInfo info;
	private int total_rssi_value;
	private int total_link_speed;
	private TextView RSSI_VIEW;
	private Button QOS_button;
	private int qos_enable = 1;

	private Thread rssi_thread;
	private Socket rate_socket;
	private OutputStream rate_out;
	private int rate_ctrl_enable;
	
	Handler handler;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
        // Receives messages from the video view, which is given this handler in onCreateView, and
        // only logs their arg1.
        handler = new Handler() {
            public void handleMessage(Message msg){
            	Log.e(TAG, "Handler= " + msg.arg1);
            }     
        };
		
		
		mCameraHost = PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getString("camera_host", mCameraHost);
		mMediaUrl = "rtsp://" + mCameraHost + "/720P_1M";
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dronecam_view,container,false);

		mVideoView = (VideoViewer) view.findViewById(R.id.dronecam_surface);
		mSurfaceFrame = (FrameLayout)view.findViewById(R.id.dronecam_surface_frame);
		mVideoView.setHandler(handler);
		
		RSSI_VIEW = (TextView)view.findViewById(R.id.rssi_text);
		RSSI_VIEW.setTextColor(Color.YELLOW);
		RSSI_VIEW.setText("RSSI:" + total_rssi_value);
		
		QOS_button = (Button)view.findViewById(R.id.qos_button);
		QOS_button.setOnClickListener(QOS_BUTTON);
		// The click listener decides by this label, so the text shown must match the strings it
		// compares.
		if(qos_enable == 1)
	    	 QOS_button.setText("Disable QOS");
		
	    return view;
	}

	public void play(final boolean isRTSP) {

		Activity activity = getActivity();
		if (activity != null) {
			Handler handler = new Handler();

			// Posting with no delay runs createPlayer on a later pass of the calling thread's
			// message loop, after the current lifecycle call has returned.
			handler.postDelayed(new Runnable() {
				public void run() {
					mVideoView.createPlayer(mMediaUrl, isRTSP, 200);
				}
			}, 0);
		}
	}
	 
	 View.OnClickListener QOS_BUTTON =new View.OnClickListener() {
	    	public void onClick(View v) {
	    		
	    		Button qos = (Button)v;
	    		String cmp = qos.getText().toString();
	    		
	    		// A click only queues a request: 0x10 asks to turn QoS off and 0x11 asks to turn
	    		// it on. The worker sends the matching command and then reduces the value to 0 or
	    		// 1.
	    		if(cmp.equals("Disable QOS")){
	    			qos_enable = 0x10;
	    			qos.setText("Enable QOS");
	    		}    			
	    		else if(cmp.equals("Enable QOS")){
	    			qos_enable = 0x11;
	    			qos.setText("Disable QOS");
	    		}    				
	    		
	    	}           
	    };

	@Override
	public void onResume() {

		 Log.d(TAG, "onResume");
		 
		 // This must be set before the thread starts, or its loop would exit at once.
		 rate_ctrl_enable = 1;
		 rssi_thread = new Thread(rssi_poll);
		 rssi_thread.start();

		 play(true);
		 super.onResume();
	}
	
	@Override
	public void onPause() {
		
		 Log.d(TAG, "onPause");
		 rate_ctrl_enable = 0;
		 
		 // The interrupt breaks the worker out of its sleep; it then sees the cleared flag and
		 // ends.
		 rssi_thread.interrupt();
		 
		 try {
			 Thread.sleep(200);
		 } catch (InterruptedException e) {
			 e.printStackTrace();
		 }
	 	
		 mVideoView.releasePlayer();
		 super.onPause();
    }
	
	private Runnable rssi_poll = new Runnable(){
		 public void run(){

			 while(rate_ctrl_enable == 1){
		
				 try {
					 
					 // Four samples 250 ms apart make one cycle of about a second, and the sums
					 // are then divided by four. For example, RSSI readings of -50, -52, -54 and
					 // -56 sum to 212 and average to 53.
					 for(int i = 0; i<4; i++){
						 update_rssi_value();	
						 Thread.sleep(250);
					 }
					 
					 total_rssi_value = total_rssi_value/4;
					 total_link_speed = total_link_speed/4;
					 Log.d(TAG, "Send value = " + total_rssi_value);
				
					 // This runs on a worker thread, so the view is updated on the UI thread. The
					 // text is built now, before the sums are cleared below.
					 final String signal = "RSSI:" + total_rssi_value + ",Link_SPEED:" + total_link_speed;
					 getActivity().runOnUiThread(new Runnable() {
						 public void run() {
							 RSSI_VIEW.setText(signal);
						 }
					 });  
				
					// A pending 0x10 sends command 3 and leaves 0, so reports stop. A pending 0x11
					// sends command 4 and leaves 1, so a report follows in the same cycle.
					if((qos_enable&0x10) == 0x10){
						send_cmd((qos_enable&0x01)+3);
						qos_enable = qos_enable&0x01;
					}
					
					if(qos_enable == 1)			 	
					 	send_cmd(0);

					 total_rssi_value = 0;
					 total_link_speed = 0;
					 
				 } catch (InterruptedException e) {
					// An interrupt skips the rest of the cycle, and the loop then rechecks
					// rate_ctrl_enable.
					e.printStackTrace();
				 }

			}
		  } 
	  };
	 
	  /*   
	   * QOS 
	   */
	 private void QOS_enable(int enable)
	 {
		 try {
			 byte[] sendstr = new byte[2];
			 rate_socket = new Socket(mCameraHost, 10505);
			 OutputStream rate_out = rate_socket.getOutputStream();
				    	
			 sendstr[0] = (byte) (3+enable);
			 sendstr[1] = 0;
			 rate_out.write(sendstr);
			 rate_socket.close();	
				    	
		 } catch (UnknownHostException e1) {
		    	  e1.printStackTrace();
		 } catch (IOException e1) {
		    	  e1.printStackTrace();
		    	  // A failed write leaves the socket open.
		    	  try {
		    		  if(rate_socket != null) rate_socket.close();
		    	  } catch (IOException e2) {
		    	  }
		 }	 
	 }
	 
	  /**
	   * Each command opens a new connection and closes it after writing. Command 0 sends 0, 0, 4,
	   * 0 and then the averaged RSSI as a little-endian 32-bit value, so an average of 53 goes out
	   * as 53, 0, 0, 0. Commands 3 and 4 send only the command byte and a zero. Any other value
	   * connects and writes nothing.
	   */
	  private void send_cmd(int cmd)
	  {
		  
		  try {
			 byte[] sendstr = new byte[8];
			 rate_socket = new Socket(mCameraHost, 10505);
			 OutputStream rate_out = rate_socket.getOutputStream();
			    	
			 if(cmd == 0){
				 sendstr[0] = 0;
			     sendstr[1] = 0;
			     sendstr[2] = 4;
			     sendstr[3] = 0;
			     sendstr[4] = (byte) (total_rssi_value&0xFF);
			     sendstr[5] = (byte) (total_rssi_value>>8&0xFF);
			     sendstr[6] = (byte) (total_rssi_value>>16&0xFF);
			     sendstr[7] = (byte) (total_rssi_value>>24&0xFF);
				 rate_out.write(sendstr);
			 }   	
			 else if(cmd == 3){
				 
				 sendstr[0] = 3;
				 sendstr[1] = 0;
				 rate_out.write(sendstr, 0, 2);
				 
			 }
			 else if(cmd == 4){
				 
				 sendstr[0] = 4;
				 sendstr[1] = 0;
				 rate_out.write(sendstr, 0, 2);
			 }
				    	
			rate_socket.close();
				    	
		 } catch (UnknownHostException e1) {
		     e1.printStackTrace();
		 } catch (IOException e1) {
		     e1.printStackTrace();
		     // A failed write leaves the socket open.
		     try {
		    	 if(rate_socket != null) rate_socket.close();
		     } catch (IOException e2) {
		     }
		 }
				    	
	  }
	  
	 /**
	  * Adds one sample to the running sums, taking the RSSI as an absolute value. A sample with no
	  * BSSID adds nothing, yet the cycle still divides by four.
	  */
	 private void update_rssi_value()
	 {
			 	
		wifi = (WifiManager)getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		
			info = wifi.getConnectionInfo();
		    if(info.getBSSID() != null){  
		    	int speed = info.getLinkSpeed();	  
		    	int raw_rssi = info.getRssi();
		    	total_rssi_value +=Math.abs(raw_rssi);
		    	total_link_speed += speed;
		    	Log.d(TAG, "total_rssi_value = " + total_rssi_value);
		    	Log.d(TAG, "total_link_speed = " + total_link_speed);
		    	
		    }
	 }
}
