/*
 * Lets the user pick an app language from a spinner and stores the chosen position in shared
 * preferences. On open the spinner is set to the stored position. Picking a different position
 * shows a notice, then saves the position under both PRF_ST_LAN and PRF_ST_LAN_NEW, and pressing
 * OK on the notice closes the screen.
 */
package com.elnoro.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.elnoro.screenshot.R;
import com.elnoro.utils.util_sharedprf;

public class LanActivity extends Activity {

 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// Must come before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        
        setContentView(R.layout.activity_langauge);
        
        final Spinner sp_lan = (Spinner) findViewById(R.id.id_st_lan_sp);
        sp_lan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int pos, long arg3) {
				
				int Val=util_sharedprf.GetIntSharedPreferences(R.string.PRF_ST_LAN, 0);
			
				// Only a real change reacts: selecting the stored position, including the initial
				// selection set below, does nothing. Example: stored 0, user picks 2, so the
				// notice appears and 2 is saved to both keys.
				if(pos!=Val)
				{
					// The dialog does not block, so the saves below run at once, before OK is
					// pressed.
					LangauageChangeMassage();
					Val=arg0.getSelectedItemPosition();
					util_sharedprf.SetIntSharedPreferences(R.string.PRF_ST_LAN, Val);
					util_sharedprf.SetIntSharedPreferences(R.string.PRF_ST_LAN_NEW, Val);
				}
					
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
        
        // Defaults to 0 when nothing is stored, so the first entry is shown on first run.
        int Val=util_sharedprf.GetIntSharedPreferences(R.string.PRF_ST_LAN, 0);
        sp_lan.setSelection(Val);
    }

    
    private void LangauageChangeMassage()
    {
    
        new AlertDialog.Builder(this)
            .setIcon(R.drawable.ic_dialog_info)
            .setTitle(GetConstantString(R.string.ST_LOCALE))
            .setMessage(GetConstantString(R.string.ST_LOCALE_MSG))
            .setPositiveButton(GetConstantString(R.string.BTN_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	finish();
                }
                	
            })
           .show();                       

    }
    
  
    private String GetConstantString(int s)
    {
    	return getResources().getString(s);
    }
    
   
   
   
}
