/*
 * Asks the user to rate the app with a radio choice and two buttons. Later just closes. Rank also
 * closes, and then, if radio0 or radio1 is checked, turns off the rating prompt and opens the
 * store rating link, falling back to the install link and then to an error toast; with no such
 * choice it shows a thanks toast. The current language is applied before the layout is inflated.
 */
package com.elnoro.classes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.elnoro.screenshot.R;
import com.elnoro.utils.util_Language;
import com.elnoro.utils.util_sharedprf;

public class RankActivity extends Activity{
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util_Language.SetCurrentLanguage(this);
		setContentView(R.layout.activity_rank);
		
		final RadioGroup mRadioGroup = (RadioGroup)findViewById(R.id.RankGroup);
		Button mbtnClose = (Button)findViewById(R.id.Later);
		mbtnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
        });
		
		Button mbtnRank = (Button)findViewById(R.id.Rank);
		mbtnRank.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// finish only schedules closing, so the rest of this handler still runs and the
            	// store intent or toast follows.
            	finish();
            	int mRadioButtonSelectedId = mRadioGroup.getCheckedRadioButtonId();
        
            	Boolean bPlayRank=false;
            	
            	// With no button checked the id is -1, which lands in default like any other id,
            	// so bPlayRank stays false.
            	switch (mRadioButtonSelectedId)
            	{
	            	case R.id.radio0:
	            		bPlayRank=true;
	            	break;
	            	case R.id.radio1:
	            		bPlayRank=true;
	            	break;
	            	default:
	            	break;
        	
            	}
            
            	if(bPlayRank){
            		RankApp(); 
            	}
            	else
            	{
            		Toast.makeText(RankActivity.this,GetConstantString(R.string.RANK_THANKS),
    					Toast.LENGTH_LONG).show();
            		
            	}
            	
            	
            }
        });
		
		
		
		
		
	}
	
	private String GetConstantString(int s)
    {
    	return getResources().getString(s);
    }
	
	private void RankApp(){
		
		// Cleared before launching, so the prompt stays off even if no app can open the link;
		// SetUpgradeData reads this flag to decide whether to show this screen.
		util_sharedprf.SetBooleanSharedPreferences(R.string.PRF_RANK_SHOW_EN, false);
		
		final Intent intent1 = new Intent(Intent.ACTION_VIEW);
		intent1.setData(Uri.parse(GetConstantString(R.string.google_play_rank_path)));
		try {
			startActivity(intent1);
		} catch (ActivityNotFoundException e) {
			intent1.setData(Uri
					.parse(GetConstantString(R.string.google_play_install_path)));
			try {
				startActivity(intent1);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(RankActivity.this,GetConstantString(R.string.RANK_ERROR),
					Toast.LENGTH_SHORT).show();
			}
		}
	}

}
