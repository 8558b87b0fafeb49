package com.elnoro.screenshot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elnoro.classes.LanActivity;
import com.elnoro.screenshot.Settings.SettingsActivity;
import com.elnoro.utils.util_Language;
import com.elnoro.utils.util_sharedprf;

/**
 * The launcher screen: opens the gallery, settings, language and help screens, and starts the
 * screenshot check when it is enabled.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// CropActivity comes back here with "Exit me" when it closes, so the app closes with it.
		if (getIntent().getBooleanExtra("Exit me", false)) {
			finish();
			return;
		}

		util_Language.SetCurrentLanguage(this);
		setContentView(R.layout.activity_main);

		SetButton(R.id.id_main_gallery, GalleryFileActivity.class);
		SetButton(R.id.id_main_settings, SettingsActivity.class);
		SetButton(R.id.id_main_language, LanActivity.class);
		SetButton(R.id.id_main_help, HelpActivity.class);

		// Defaults to true, as SchedulerSetupReceiver reads it.
		if (util_sharedprf.GetBooleanSharedPreferences(R.string.PRF_SERVICE_ACTIVE, true))
			MyApplication.StartService();
	}

	private void SetButton(int id, final Class<?> screen) {
		Button button = (Button) findViewById(id);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, screen));
			}
		});
	}
}
