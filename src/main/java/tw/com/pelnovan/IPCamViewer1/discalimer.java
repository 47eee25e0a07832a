/*
 * Requires the user to tick a checkbox and then tap a text view to accept the disclaimer.
 * Accepting stores code=false in the private "lock" preferences, which Splash reads to skip this
 * screen on later starts. It then opens MainActivity and finishes.
 */
package tw.com.pelnovan.IPCamViewer1;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

public class discalimer extends Activity{
	private CheckBox box1;
	private TextView text;
	private Boolean checked=false;
	
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.disclaimer);
		
		box1 = (CheckBox) findViewById(R.id.box1);
		text= (TextView)findViewById(R.id.text);

		box1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Mirrors the checkbox so that the tap handler can read its current state.
				checked=isChecked;
				
				
			}
		});
		
		text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
				// A tap while the box is unticked does nothing, and the screen stays.
				if(checked){
					
					SharedPreferences prefs = getSharedPreferences("lock", MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("code", false);
					// commit writes the flag synchronously, before the next activity is started.
					editor.commit();
					Intent intent= new Intent(discalimer.this,MainActivity.class);     
				  	startActivity(intent);
				  	finish();
					
					
				}
								
				
				
			}
		});
		
	
		
		
	}
	
	


}
