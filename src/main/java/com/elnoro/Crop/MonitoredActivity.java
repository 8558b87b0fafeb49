package com.elnoro.Crop;

import android.app.Activity;

/**
 * The Activity base class of the crop screen. Util.startBackgroundJob takes it as the owner of
 * its progress dialog.
 */
public class MonitoredActivity extends Activity {
}
