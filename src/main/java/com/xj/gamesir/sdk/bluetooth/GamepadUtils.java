/*
 * Detects a connected gamepad among Android input devices and keeps its display name and a found
 * flag in static fields of BleConnectionState. updateGamepadInfo walks the device ids and uses
 * isGamepad to pick the first joystick with an X axis. It shortens that name with
 * normalizeDeviceName, then swaps it for a keyName from a JSON list, matching first by name and
 * then by product and vendor id. When no gamepad is seen, the found flag is cleared, and connected
 * is also cleared if a gamepad was detected before and its stored name no longer appears.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.content.Context;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.xj.gamesir.sdk.floatwindow.BleConnectionState;

public abstract class GamepadUtils {


	/**
	 * Only names containing gamesir in any case are shortened; others come back unchanged, and a
	 * null name throws. A name that also contains xiaoji yields its first word preceded by
	 * whitespace, so "xiaoji Gamesir-G2" gives "Gamesir-G2". Otherwise it yields the first word
	 * followed by whitespace, so "Gamesir-G2 Pro" gives "Gamesir-G2". A single word falls through
	 * to the trimmed name.
	 */
	public static String normalizeDeviceName(String deviceName) {
        if (deviceName.toLowerCase().contains("gamesir")) {
            deviceName = deviceName.trim();
            if (deviceName.toLowerCase().contains("xiaoji")){
                Pattern nameP = Pattern.compile("\\s+[^\\s]+");
                Matcher customerMatcher =  nameP.matcher(deviceName);
                if(customerMatcher.find()) {
                    return customerMatcher.group(0).trim();
                }
            }else{
                Pattern nameP = Pattern.compile("[^\\s]+\\s+");
                Matcher customerMatcher =  nameP.matcher(deviceName);
                if(customerMatcher.find()) {
                    return customerMatcher.group(0).trim();
                }
            }

            return deviceName.trim();
        }

        
        return deviceName;
    }

    /**
     * The device needs every bit of SOURCE_JOYSTICK in its sources, an X-axis range for that
     * source, and a name other than eventserver-Joystick.
     */
    public static boolean isGamepad(InputDevice device) {
        boolean isGamepad = hasFlag(device.getSources(), InputDevice.SOURCE_JOYSTICK) &&
                device.getMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK) != null &&
                !"eventserver-Joystick".equals(device.getName());

        return isGamepad;
    }
    public static void updateGamepadInfo (Context context) {
        int [] ids = InputDevice.getDeviceIds();
        boolean hasMatch = false;
        // The JSON loops below reuse i, which does not disturb this scan because every path
        // through the gamepad branch returns.
        for (Integer i = 0; i < ids.length; i++) {
            InputDevice dev = InputDevice.getDevice(ids[i]);

            // A device removed since the ids were listed is skipped.
            if (dev == null) {
                continue;
            }
            // Compares against the name saved by an earlier call, before normalization; when no
            // name was saved, equals with null gives false.
            if (dev.getName().equals(BleConnectionState.deviceName)) hasMatch = true;
            if (isGamepad(dev)) {
                BleConnectionState.gamepadFound = true;
                BleConnectionState.deviceName = normalizeDeviceName(dev.getName());
                int device_id = dev.getProductId();
                int vendor_id = dev.getVendorId();
                DebugLog.debug(GamesirUtils.TAG,"get pid = " +  Integer.toHexString(device_id) + "  vid = " + Integer.toHexString(vendor_id));
                //检测pid和vid   然后转换手柄名称
                String handarr = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
                        .getString("gamesir_gamesirlist", "[{\"driveName\":\"Usb Joystick Usb Joystick\",\"keyName\":\"小鸡手柄-AK47\",\"vid\":\"2358\",\"pid\":\"00d3\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"Gamesir-G2\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"xiaoji Gamesir-G2\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"05ac\",\"pid\":\"033c\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"05ac\",\"pid\":\"022c\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"小鸡手柄蓝牙\",\"vid\":\"ffff\",\"pid\":\"046e\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"小鸡手柄(2.4G)\",\"vid\":\"05ac\",\"pid\":\"022d\"},{\"driveName\":\"Gamesir-G3f\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"055a\"},{\"driveName\":\"Gamesir-G3w\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"055b\"},{\"driveName\":\"GameSir-G3\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"033d\"}]");
                try {
                    JSONArray jsonarr = new JSONArray(handarr);
                    for (i = 0; i < jsonarr.length(); i++) {
                        JSONObject jsonobj = jsonarr.getJSONObject(i);
                        //首先检测  手柄名称是否在我们的配置列表里
                        if(BleConnectionState.deviceName.equalsIgnoreCase(jsonobj.getString("driveName"))) {
                            BleConnectionState.deviceName = jsonarr.getJSONObject(i).getString("keyName");
                            return;
                        }
                    }
                    //效验不过   再通过pid和vid匹配手柄型号

                    for(i = 0; i < jsonarr.length(); i++) {
                        // Ids are written as four hex digits, ignoring case. For example, pid 0xd3
                        // gives "00d3".
                        if(jsonarr.getJSONObject(i).getString("pid").equalsIgnoreCase(String.format("%04x", device_id))
                                && jsonarr.getJSONObject(i).getString("vid").equalsIgnoreCase(String.format("%04x", vendor_id))) {
                            BleConnectionState.deviceName = jsonarr.getJSONObject(i).getString("keyName");
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return;
            }
        }
        // Reached only when no input device passed isGamepad.
        if (BleConnectionState.wasDetected && !hasMatch) {
            BleConnectionState.connected = false;
        }
        BleConnectionState.gamepadFound = false;
    }
    /**
     * True only when every bit of flag is also set in field.
     */
    private static boolean hasFlag(int field, int flag) {
        return (field & flag) == flag;
    }

}
