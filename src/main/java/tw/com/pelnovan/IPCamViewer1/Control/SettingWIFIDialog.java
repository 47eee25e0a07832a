/*
 * Shows an editable Wi-Fi name and password pair and hands the accepted pair back through
 * OnCustomDialogListener. The constructor only stores the starting values and the listener.
 * onCreate inflates the layout, copies those values into the two fields and attaches one shared
 * click listener to both buttons. The yes button validates before calling back, so the listener
 * only receives values that passed the length checks.
 */
package tw.com.pelnovan.IPCamViewer1.Control;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import tw.com.pelnovan.IPCamViewer1.R;

public class SettingWIFIDialog extends Dialog{
	
	private String name;
	private String password;
	private OnCustomDialogListener customDialogListener;
	EditText etName;
	EditText etpassword;
	TextView no;
	TextView yes;
	
	
	
	public SettingWIFIDialog(Context context, String name, String password,
			OnCustomDialogListener customDialogListener) {  
		
		super(context);
		
		this.name = name;
		this.password = password;
		this.customDialogListener = customDialogListener;
		 
		
	}
	             
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
			
		setContentView(R.layout.wifi_dialog); 
		setTitle(R.string.label_setting_change_wifi);
		          
		etName = (EditText)findViewById(R.id.wifiname); 
		etpassword = (EditText)findViewById(R.id.wifipassword); 
		no = (TextView)findViewById(R.id.dialog_no);
		yes = (TextView)findViewById(R.id.dialog_yes);   
		
		no.setOnClickListener(clickListener);
		yes.setOnClickListener(clickListener);
		                          
		etName.setText(name);
		etpassword.setText(password); 
		
	}
	
	/**                           
	 * 設定Button的Click Listener                           
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {  
		         
	@Override    
		public void onClick(View v) {   
	                                    
			switch(v.getId()) {               
			// Cancel closes without calling the listener, so the caller keeps its old values.
			case R.id.dialog_no:        
				SettingWIFIDialog.this.dismiss(); 
				break;         
			case R.id.dialog_yes:  
				// Both entries need at least 8 characters, and the name is checked first: if both
				// are short, only the name warning shows. On either warning the dialog stays open
				// for correction.
				if(etName.length()<8){
					AlertDialog.Builder builder = new AlertDialog.Builder(SettingWIFIDialog.this.getContext());
					builder.setTitle(R.string.label_setting_hint);
					builder.setMessage(R.string.label_setting_wifi_name_lenth_waring);
					builder.create().show();
				}
				else if(etpassword.length()<8){
					AlertDialog.Builder builder = new AlertDialog.Builder(SettingWIFIDialog.this.getContext());
					builder.setTitle(R.string.label_setting_hint);
					builder.setMessage(R.string.label_setting_wifi_password_lenth_waring);
					builder.create().show();
				}
				else{
					// The callback gets the field text as it is at the moment of the tap, and only
					// then does the dialog close.
					customDialogListener.back(etName.getText().toString(),
							etpassword.getText().toString());    
					SettingWIFIDialog.this.dismiss();  
				}
				break;             
			}                 
		}        
	};
	          
	/**
	 * Implemented by the caller to receive the name and password once both pass validation.
	 */
	public interface OnCustomDialogListener {       
		public void back(String name, String password); 
	}
                              
}
