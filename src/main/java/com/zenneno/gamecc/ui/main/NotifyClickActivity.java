/*
 * Handles a tapped push notification: creation opens MainActivity in a fresh task, and each
 * delivered message body is logged.
 */
package com.zenneno.gamecc.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.umeng.message.UmengNotifyClickActivity;

public class NotifyClickActivity extends UmengNotifyClickActivity {
    private static String TAG = NotifyClickActivity.class.getName();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Intent intent = new Intent(this, MainActivity.class);
        // TASK_ON_HOME makes backing out of that task return to the home screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        Log.i(TAG,String.valueOf(body));

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
