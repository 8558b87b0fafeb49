/*
 * Five-page help walkthrough stepped through with next and previous buttons. m_page_idx holds the
 * page, and SetPage redraws the shared views for it. Moving past page 5 finishes the activity and
 * opens MainActivity, as does pressing any key.
 */
package com.elnoro.screenshot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HelpActivity extends Activity 
{
	/**
	 * Starts at page 1; prev is hidden there, so the buttons never take it below 1.
	 */
	private int m_page_idx = 1;
 	
   	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_help);

		Button next = (Button) findViewById(R.id.id_help_next);
		next.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view) 
			{
				m_page_idx++;
				SetPage(m_page_idx);
			}
		});

		Button prv = (Button) findViewById(R.id.id_help_prv);
		prv.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view) 
			{
				m_page_idx--;
				SetPage(m_page_idx);
			}
		});
		
		SetPage(m_page_idx);
	}


	/**
	 * Looks the views up on each call and first resets prev to visible and next to its normal
	 * label. Each case then changes only what differs from that default.
	 */
	private void SetPage(int idx)
	{
	    LinearLayout label_ly = (LinearLayout) findViewById(R.id.id_help_title_ly);
	    TextView label = (TextView) findViewById(R.id.id_help_title);
	    ImageView image = (ImageView) findViewById(R.id.id_help_image);
	    TextView text = (TextView) findViewById(R.id.id_help_text);
	    ImageView pages = (ImageView) findViewById(R.id.id_help_pages);
	    final Button next = (Button) findViewById(R.id.id_help_next);
		final Button prv = (Button) findViewById(R.id.id_help_prv);
		prv.setVisibility(View.VISIBLE);
		next.setText(MyApplication.GetConstantString(R.string.BTN_NEXT));
		
		switch (idx) 
		{
			case 1:
				label_ly.setBackgroundColor(0xFFDC3D1E);
				label.setText(MyApplication.GetConstantString(R.string.S_HELP_PAGE1_T));
				image.setImageResource(R.drawable.help_page1);
				text.setText(MyApplication.GetConstantString(R.string.S_HELP_PAGE1_S));
				pages.setImageResource(R.drawable.page1);
				// There is no page before the first.
				prv.setVisibility(View.GONE);
			    break;
			case 2:
				label_ly.setBackgroundColor(0xFFEAA613);
				label.setText(MyApplication.GetConstantString(R.string.S_HELP_PAGE2_T));
				image.setImageResource(R.drawable.help_page2);
				text.setText(MyApplication.GetConstantString(R.string.S_HELP_PAGE2_S));
				pages.setImageResource(R.drawable.page2);
			    break;
			case 3:
				label_ly.setBackgroundColor(0xFF2F6809);
				label.setText(MyApplication.GetConstantString(R.string.S_HELP_PAGE3_T));
				image.setImageResource(R.drawable.help_page3);
				text.setText(MyApplication.GetConstantString(R.string.S_HELP_PAGE3_S));
				pages.setImageResource(R.drawable.page3);
			    break;
			case 4:
				label_ly.setBackgroundColor(0xFF00A5C4);
				label.setText(MyApplication.GetConstantString(R.string.S_HELP_PAGE4_T));
				image.setImageResource(R.drawable.help_page4);
				text.setText(MyApplication.GetConstantString(R.string.S_HELP_PAGE4_S));
				pages.setImageResource(R.drawable.page4);
			    break;
			case 5:
				label_ly.setBackgroundColor(0xFF00A5C4);
				label.setText(MyApplication.GetConstantString(R.string.S_HELP_PAGE5_T));
				image.setImageResource(R.drawable.help_page5);
				text.setText(MyApplication.GetConstantString(R.string.S_HELP_PAGE5_S));
				pages.setImageResource(R.drawable.page5);
				// The last page's button reads as a start button; pressing it moves to case 6.
				next.setText(MyApplication.GetConstantString(R.string.BTN_START));
				
			    break;
			// Reached by pressing next on page 5: the help screen closes and MainActivity starts.
			case 6:
				finish();
               	Intent intent = new Intent(this, MainActivity.class); 
	        	startActivity(intent);
			    break;
		    // Any other value leaves the views unchanged.
		    default:
		        break;
		}
	}	
	
	/**
	 * Every key, not only back, closes help and opens MainActivity; returning true consumes the
	 * event.
	 */
	@Override        
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		finish();
		Intent intent = new Intent(HelpActivity.this, MainActivity.class);
		startActivity(intent);
		
		return true;
	}
	

}
