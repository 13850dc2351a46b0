/*
 * Static checks for the host app and small logging helpers. checkRequirements confirms six
 * permissions and three SDK services in turn and writes a log line for the first one missing.
 * isGamesirDevice filters device names by text. logCallStack logs the few frames above its caller.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.xj.gamesir.sdk.bluetooth.ble.BluetoothBLeService;
import com.xj.gamesir.sdk.floatwindow.FloatWindowService;

import java.util.List;

/**
 * 工具类
 */

public abstract class GamesirUtils {
    /**
     * A public, mutable static that is used as the log tag across the package, for example by
     * RfcommConnectTask.
     */
    public static String TAG = "gamesir";

    private static boolean isServiceDeclared(Context context, Class cls) {
        final PackageManager pm = context.getPackageManager();
        Intent serviceIntent = new Intent(context, cls);
        // An explicit intent resolves only when the app manifest declares the service, so an empty
        // list means the service is absent.
        List resolves = pm.queryIntentServices(serviceIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolves.size() > 0;
    }

    public static boolean isGamesirDevice(String str) {
        // Matching ignores case. For example, "my Gamesir pad" passes, while "my Gamesir pad BLE"
        // and any name containing "gcm" fail. Null or empty names fail first, which keeps
        // toLowerCase from being called on null.
        return !TextUtils.isEmpty(str) && str.toLowerCase().contains("gamesir") && !str.toLowerCase().contains("ble") && !str.toLowerCase().contains("gcm");
    }

    /**
     * Stops at the first missing item, so only one problem is logged per call. Nothing is returned
     * or thrown, so the outcome shows only in the log.
     */
    public static void checkRequirements(Context context) {
        if (!hasPermission(context, permission.BLUETOOTH)) {
            Log.e(TAG, "has not get android.permission.BLUETOOTH");
            return;
        }
        if (!hasPermission(context, permission.BLUETOOTH_ADMIN)) {
            Log.e(TAG, "has not get android.permission.BLUETOOTH_ADMIN");
            return;
        }
        if (!hasPermission(context, permission.ACCESS_COARSE_LOCATION)) {
            Log.e(TAG, "has not get android.permission.ACCESS_COARSE_LOCATION");
            return;
        }
        if (!hasPermission(context, permission.ACCESS_FINE_LOCATION)) {
            Log.e(TAG, "has not get android.permission.ACCESS_FINE_LOCATION");
            return;
        }
        if (!hasPermission(context, permission.SYSTEM_ALERT_WINDOW)) {
            Log.e(TAG, "has not get android.permission.SYSTEM_ALERT_WINDOW");
            return;
        }
        if (!hasPermission(context, permission.INTERNET)) {
            Log.e(TAG, "has not get android.permission.INTERNET");
            return;
        }
        if (!isServiceDeclared(context, GamesirService.class)) {
            Log.e(TAG, "has not get com.xj.gamesir.sdk.bluetooth.GamesirService");
            return;
        }
        if (!isServiceDeclared(context, FloatWindowService.class)) {
            Log.e(TAG, "has not get com.xj.gamesir.sdk.floatwindow.FloatWindowService");
            return;
        }
        if (!isServiceDeclared(context, BluetoothBLeService.class)) {
            DebugLog.error(TAG, "has not get com.xj.gamesir.sdk.bluetooth.ble.BluetoothBLeService");
        }
    }

    public static boolean hasPermission(Context context, String permissionName) {
        // During an IPC call, the calling process holding the permission also counts.
        return context.checkCallingOrSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    public static void logCallStack() {
        // A new Throwable records the stack at this point. Index 0 is logCallStack itself, which
        // is why the loop starts at 1.
        StackTraceElement[] stacks = new Throwable().getStackTrace();
        if (stacks != null) {
            // A depth of 5 logs at most four caller frames, indexes 1 to 4. The value is clamped
            // so that shorter stacks stay in bounds.
            int depth = 5;
            if (depth > stacks.length) {
                depth = stacks.length;
            }
            String stack = "callstack:\n";
            for (int i = 1; i < depth; i++) {
                stack = stack + stacks[i].getClassName() + "/" + stacks[i].getFileName() + "/" + stacks[i].getMethodName() + "\n";
            }
            DebugLog.debug(TAG, stack);
        }
    }

}
