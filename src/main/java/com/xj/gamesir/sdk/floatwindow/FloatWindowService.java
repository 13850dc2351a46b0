/*
 * Keeps the floating gamepad icon in step with the connection state and with whether this app is
 * visible. Once created, the service runs a timer that checks BleConnectionState and the app's
 * process importance every second. Based on that check, it posts show, hide or remove calls to the
 * main-thread handler. Bound clients reach the service through LocalBinder and can post the same
 * view operations directly. Unbinding shows the icon again, and onDestroy cancels the timer.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.xj.gamesir.sdk.bluetooth.DebugLog;
import com.xj.gamesir.sdk.bluetooth.GamesirUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowService extends Service {

    private LocalBinder binder = null;

    /**
     * Created when the service instance is constructed, so it is tied to the main looper. Every
     * view change in this class is posted through it because the Timer thread must not touch
     * views.
     */
    private Handler handler = new Handler();

    /**
     * Runs on the Timer's own background thread and acts in three cases. If disconnected while
     * both the AppState flag and the process report foreground, it creates the float view. If
     * connected, the flag says background and the process is visible, it hides and removes the
     * view. If connected and the process is not visible, it hides, removes and shows the view
     * again. Any other mix, such as disconnected with the process in the background, does nothing.
     */
    class StateCheckTask extends TimerTask {
        @Override
        public void run() {
            if (!BleConnectionState.isConnected() && AppState.isForeground && isAppForeground()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BleConnectionState.initFloatView(getApplicationContext());
                    }
                });
            } else if (BleConnectionState.isConnected() && !AppState.isForeground && isAppForeground()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BleConnectionState.hideFloatView(getApplicationContext());
                        BleConnectionState.removeFloatView(getApplicationContext());
                    }
                });
            } else if (BleConnectionState.isConnected() && !isAppForeground()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BleConnectionState.hideFloatView(getApplicationContext());
                        BleConnectionState.removeFloatView(getApplicationContext());
                        BleConnectionState.showFloatView(getApplicationContext());
                    }
                });
            }
        }
    }

    // The app counts as in front when its process is visible or in the foreground
    private boolean isAppForeground() {
        // Any exception, or a null process list, ends in the false result below.
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            if (appProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    // Only a process whose name equals the package name counts, so a process named
                    // with an extra suffix is not matched.
                    if (appProcess.processName.equals(getPackageName())) {
                        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                                || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }


    private Timer timer = null;

    @Override
    public void onCreate() {
        DebugLog.log(GamesirUtils.TAG, "FloatWindowService onCreate");
        super.onCreate();
        // The timer is null on a new instance, so each created service starts one timer. onDestroy
        // cancels it and sets it back to null.
        if (null == timer) {
            timer = new Timer();
            // A delay of 0 runs the first check at once, then one check every 1000 ms at a fixed
            // rate.
            timer.scheduleAtFixedRate(new StateCheckTask(), 0, 1000);
        }
    }


    /**
     * This and the three methods below may be called from any thread through the binder. They only
     * queue the work, so the view changes after the call returns, on the handler's thread.
     */
    public void showFloatView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BleConnectionState.showFloatView(getApplicationContext());
            }
        });

    }

    public void removeFloatView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BleConnectionState.removeFloatView(getApplicationContext());
            }
        });

    }


    public void pauseFloatView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BleConnectionState.pauseFloatView(getApplicationContext());
            }
        });

    }

    public void resumeFloatView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BleConnectionState.resumeFloatView(getApplicationContext());
            }
        });
    }


    /**
     * Hands bound clients the service object itself, which only works for clients in the same
     * process.
     */
    public class LocalBinder extends Binder {


        public FloatWindowService getService() {
            return FloatWindowService.this;
        }
    }

    public FloatWindowService() {
        binder = new LocalBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        DebugLog.log(GamesirUtils.TAG, "FloatWindowService onBind");
        // The binder is set in the constructor, so this branch returns it.
        if (binder != null) {
            return binder;
        } else {
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.log(GamesirUtils.TAG, "FloatWindowService onDestroy  ");
        // Cancelling stops further checks but does not remove runnables already posted to the
        // handler.
        timer.cancel();
        timer = null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        DebugLog.log(GamesirUtils.TAG, "FloatWindowService onUnbind  ");
        // Runs the same hide, remove and show sequence as the state check uses when connected and
        // not visible.
        handler.post(new Runnable() {
            @Override
            public void run() {
                BleConnectionState.hideFloatView(getApplicationContext());
                BleConnectionState.removeFloatView(getApplicationContext());
                BleConnectionState.showFloatView(getApplicationContext());
            }
        });
        return super.onUnbind(intent);
    }
}
