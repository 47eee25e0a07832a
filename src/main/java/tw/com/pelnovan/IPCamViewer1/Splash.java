/*
 * Shows the splash layout for about one second of visible time, then opens either the disclaimer
 * screen or MainActivity and finishes itself. The choice comes from the "code" flag in the private
 * "lock" preferences, which stays true until the disclaimer is accepted.
 */
package tw.com.pelnovan.IPCamViewer1;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

public class Splash extends Activity {
	private long ms = 0;
	private long splashTime = 1000;
	private boolean splashActive = true;
	private boolean paused = false;
	private boolean disclaimer_flag = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);

		// Only a fresh start begins the timer, so recreating the activity, for example on
		// rotation, does not launch a second thread.
		if(savedInstanceState == null){
			
			SharedPreferences prefs= getSharedPreferences("lock", MODE_PRIVATE); 
		    disclaimer_flag= prefs.getBoolean("code", true); 
					
		    
			if(disclaimer_flag){
				Thread mythread = new Thread(){
					public void run(){
						
						try {
							// ms grows by 100 per 100 ms sleep, but only while the activity is not
							// paused, so with a splashTime of 1000 the wait takes ten unpaused
							// ticks.
							while(splashActive && ms < splashTime){
								if(!paused)
									ms = ms+100;
								sleep(100);
								
							}
						} catch (Exception e) {
						}finally{
							// The next screen is started in finally, so an exception during the
							// wait still moves on.
							Intent intent= new Intent(Splash.this,discalimer.class);     
		
							startActivity(intent);	
							finish();
				        }
						
						
					};
					};
					mythread.start();
			}
			
			else
			{
				Thread mythread = new Thread(){
					public void run(){
						
						try {
							while(splashActive && ms < splashTime){
								if(!paused)
									ms = ms+100;
								sleep(100);
								
							}
						} catch (Exception e) {
						}finally{
							Intent intent= new Intent(Splash.this,MainActivity.class);     
		
							startActivity(intent);	
							finish();
				        }
						
						
					};
					};
					mythread.start();
			}
		}
		
	}

	// The wait counts only while the splash is shown.
	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		paused = false;
		super.onResume();
	}
}
