package com.zenneno.gamecc.ui.component.dagger;

import dagger.android.support.DaggerAppCompatActivity;

/**
 * Base of the app's screens: an AppCompat activity (action bar from the toolbar) whose injected
 * members are filled by the application's dispatcher in onCreate, and which hands the same
 * dispatcher on to its fragments.
 */
public class DaggerActionBarActivity extends DaggerAppCompatActivity {
}
