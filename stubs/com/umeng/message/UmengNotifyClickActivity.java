// Plain stand-in for Umeng push (not served): no push service is reached, so no notification
// message ever arrives and onMessage is never called; the screen a notification click opens.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;

public class UmengNotifyClickActivity extends Activity {
    public void onMessage(Intent intent) {
    }
}
