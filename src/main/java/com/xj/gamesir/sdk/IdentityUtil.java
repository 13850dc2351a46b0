/*
 * Builds a device identity string and compares device-info strings against it. The constructor
 * reads the Android ID, the ro.serialno system property and the wlan0 MAC address into static
 * fields. It keeps the first non-null, non-empty one as the shared identity, which getIdentity and
 * Verify then use. Because all of that state is static, each new instance overwrites the values
 * seen by every other.
 */
package com.xj.gamesir.sdk;

import android.content.Context;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class IdentityUtil {

    private static String serialNumber;
    private static  String androidId;
    private  static String macAddr;
    static private String identity = "";
    private static int verifyCount;
    private final String separator = "|";//分隔字符串

    /**
     * The fallback order is Android ID, then serial, then MAC. Since getMacAddr never returns
     * null, identity ends up non-null, though it is empty when wlan0 has no hardware address.
     */
    public IdentityUtil(Context context) {
        /**获取设备出厂序列号**/
        serialNumber = getSerialNumber();
        /**获取设备唯一id**/
        androidId = getAndroid_id(context);

        /**获取Mac address**/
        macAddr = getMacAddr();

        /**获取设备信息字符串**/
        identity = androidId;
        if (identity == null || identity.isEmpty()) {
            identity = serialNumber;
        }
        if (identity == null || identity.isEmpty()) {
            identity = macAddr;
        }
    }

    // 获取设备信息字符串
    static public String getIdentity(Context mContext) {
        // Builds a fresh instance on every call, so all three sources are read again each time.
        IdentityUtil  util = new IdentityUtil(mContext);
        return util.getIdentity();
    }

    /**
     * 验证是否为同一设备
     *
     * @param deviceInfo
     * @return true为同一设备返回true
     */
    public boolean Verify(String deviceInfo) {

        // Only odd-indexed pieces of both strings are compared. Each equal pair adds one, so a
        // repeated piece counts more than once. A null deviceInfo throws NullPointerException.
        // The separator is split on as plain text, not as a regular expression.
        verifyCount = 0;
        String[] deviceInfos = deviceInfo.split(Pattern.quote(separator));

        String[] deviceInfos_p = identity.split(Pattern.quote(separator));

        //终端信息
        for (int i = 1; i < deviceInfos.length; i = i + 2) {
            if (!deviceInfos[i].equals(null)) {
                for (int j = 1; j < deviceInfos_p.length; j = j + 2) {
                    if (deviceInfos[i].equals(deviceInfos_p[j])) {
                        verifyCount++;
                    }
                }
            }
        }
        // At least two matches are needed: comparing a|x|b|y with an identity of c|x|d|y matches x
        // and y, giving a count of 2 and true, while a single match returns false.
        if (verifyCount > 1) {
            return true;
        }
        return false;
    }

    /**
     * 获取设备出厂序列号
     *
     * @return 读取失败时为null
     */
    public String getSerialNumber() {
        try {
            // Any failure in the class lookup, method lookup or invoke is caught and turned into
            // null; the receiver passed to invoke is ignored because get is static.
            Class<?> clazz=Class.forName("android.os.SystemProperties");
            Method method=clazz.getMethod("get",String.class);
            return (String) method.invoke(clazz,"ro.serialno");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取设备唯一id
     *
     * @param context
     * @return 为空时返回null
     */
    public String getAndroid_id(Context context) {
        // Also writes the static androidId as a side effect; an empty string becomes null, so
        // callers see one value for both cases.
        androidId = Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if ("".equals(androidId)) {
            androidId = null;
        }
        return androidId;
    }


    /**
     * 获取mac地址
     *
     * @return
     */
    public String getMacAddr() {
        String macSerial = "";
        try {
            List<NetworkInterface> all = Collections
                    .list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0, compared without regard to case, is used, and
                // the first match decides the result.
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X prints each byte as two uppercase hex digits, with negative bytes shown
                    // unsigned, so {0x0A, (byte) 0xFF} builds 0A:FF: and the trailing colon is
                    // removed below.
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                macSerial = res1.toString();
                return macSerial;
            }
        } catch (Exception e) {

        }
        // Reached when no wlan0 interface exists or when listing interfaces throws, since the
        // catch above discards the exception.
        return "02:00:00:00:00:00";

    }

    public String getIdentity() {
        return identity;
    }
}
