// Replacement for an unserved app-info helper: the installed version of the app.
package appinfo;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {
    /** The app's versionName from its package info; empty when the package is not found. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
