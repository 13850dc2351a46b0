/*
 * Shows a two-button screen. The enter button scans this app's own manifest activities and
 * launches the one tagged as entry, showing any failure as a toast. The exit button ends the whole
 * process.
 */
package com.example.happypatch;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patch);

		Button btn = findViewById(R.id.patch_enter);
		btn.setOnClickListener(this);

		btn = findViewById(R.id.patch_exit);
		btn.setOnClickListener(this);
	}

	// Starts the first declared activity whose meta-data "role" is "entry"
	private void enter() throws Exception {
		PackageManager pm = getPackageManager();
		// Both flags are needed: without GET_META_DATA every metaData stays null, so no activity
		// could match.
		PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
		for (ActivityInfo ai : pi.activities) {
			if (ai.metaData != null) {
				String role = ai.metaData.getString("role");
				if ("entry".equals(role)) {
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(ai.packageName, ai.name));
					startActivity(intent);
					// Stops at the first match, so any later activity also tagged entry is
					// ignored; with no match nothing happens and no message appears.
					return;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.patch_enter) {
			try {
				enter();
			} catch (Exception e) {
				Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.patch_exit) {
			// Kills the current process outright rather than finishing the activity.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Opens the fixed web address in whatever app handles a view intent; the view argument is
	 * unused.
	 */
	public void subscribe(View view) {
		Uri uri = Uri.parse("https://youtube.com/channel/UCexampleChannel000000000");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
