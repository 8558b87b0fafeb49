package com.elnoro.classes;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad banner helper: no ad network. CreateAds makes a plain "Ad" banner,
 * addToView shows it in the ad layout with the close button, DestroyAds removes and hides both.
 */
public class myAdMobClass {

	private Activity m_Activity;
	private LinearLayout m_AdLayout;
	private ImageButton m_CloseButton;
	private TextView m_AdView = null;
	// Set once added, so a banner made again (after a rotation) shows again.
	private boolean m_isAdded = false;

	public myAdMobClass(Activity activity, LinearLayout adLayout, ImageButton closeButton) {
		m_Activity = activity;
		m_AdLayout = adLayout;
		m_CloseButton = closeButton;
	}

	public void CreateAds() {
		m_AdLayout.removeView(m_AdView);
		m_AdView = new TextView(m_Activity);
		m_AdView.setText("Ad");
		m_AdView.setGravity(Gravity.CENTER);
		m_AdView.setBackgroundColor(Color.LTGRAY);
		m_AdView.setMinHeight((int) (50 * m_Activity.getResources().getDisplayMetrics().density));
		if (m_isAdded) addToView();
	}

	public void addToView() {
		m_isAdded = true;
		if (m_AdView == null) return;
		m_AdLayout.removeView(m_AdView);
		m_AdLayout.addView(m_AdView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		m_AdLayout.setVisibility(View.VISIBLE);
		if (m_CloseButton != null) m_CloseButton.setVisibility(View.VISIBLE);
	}

	public void DestroyAds() {
		m_AdLayout.removeView(m_AdView);
		m_AdView = null;
		m_AdLayout.setVisibility(View.GONE);
		if (m_CloseButton != null) m_CloseButton.setVisibility(View.GONE);
	}

	public boolean isLoaded() {
		return m_AdView != null;
	}
}
