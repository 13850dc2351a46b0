/*
 * Keeps a static snapshot of gamepad input that callers can poll. CreateInputInterceptor must run
 * first: it allocates four button maps and four axis maps, then gives a new InputEventListener to
 * a new InputInterceptor. The interceptor's callbacks write key actions, axis values, mouse data
 * and touch data into those shared lists. The Get methods read the latest stored value for a
 * gamepad slot and fall back to false or 0 when nothing has arrived yet. OnStart and OnDestroy
 * forward lifecycle calls to that same interceptor. Separately, CheckIsGamesir decides from a
 * device name, the scanned input devices and a JSON list whether a controller is treated as a
 * Gamesir device.
 */
package com.xj.gamesir.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.xj.gamesir.sdk.bluetooth.DeviceInfo;
import com.xj.gamesir.sdk.bluetooth.GamesirUtils;
import com.xj.gamesir.sdk.bluetooth.GamepadUtils;
import com.xj.gamesir.sdk.bluetooth.InputDeviceScanner;
import com.xj.gamesir.sdk.bluetooth.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class InputStatusManager {
    /**
     * One map per gamepad slot, four in all, added once by CreateInputInterceptor; the list index
     * is the event's gamepad index, so valid indices are 0 to 3. Each map holds the last action
     * seen for each key code.
     */
    private static List<Map<Integer, Integer>> buttonStates = new ArrayList<>();
    /**
     * Uses the same four slots as buttonStates, but keyed by axis name; slot 1 also receives mouse
     * and touch values.
     */
    private static List<Map<String, Float>> axisStates = new ArrayList<>();
    /**
     * Last touch position as {x, y}; GetTouch returns this very array, so a caller holding it sees
     * later writes.
     */
    private static int[] touchPosition = {0, 0};
    /**
     * Assigned only by CreateInputInterceptor; the lifecycle methods dereference it, so they
     * depend on that call having happened.
     */
    private static InputInterceptor interceptor;

    /**
     * Checks three things in order and returns true at the first match: "gamesir" anywhere in the
     * lower-cased name, then a case-insensitive driveName match in the stored list, then a vendor
     * and product id pair taken from the scanned input devices. A list that fails to parse returns
     * false through the JSONException branch.
     */
    public static boolean CheckIsGamesir(Context context, String name) {
        if (!TextUtils.isEmpty(name) && name.toLowerCase().contains("gamesir")) {
            DebugLog.log(GamesirUtils.TAG, "----CheckIsGamesir name  contains  gamesir return true");
            return true;
        }

        try {
            String cutDeviceName = GamepadUtils.normalizeDeviceName(name);
            DebugLog.log(GamesirUtils.TAG, "----CheckIsGamesir name!=gamesir cutDeviceName = " + cutDeviceName);

            int productId = 0;
            int vendorId = 0;
            // Looks for a scanned device whose trimmed name equals the normalised name and takes
            // the ids of the first match; with no match both ids stay 0, which skips the id
            // comparison below.
            Iterator iterator = new InputDeviceScanner().getDevices().iterator();
            while (iterator.hasNext()) {
                DeviceInfo device = (DeviceInfo) iterator.next();
                String deviceName = device.getName().trim();
                if (cutDeviceName.trim().equals(deviceName)) {
                    productId = device.getProduct();
                    vendorId = device.getVendor();
                    DebugLog.log(GamesirUtils.TAG, "----CheckIsGamesir name!=gamesir get pid = " + Integer.toHexString(productId));
                    break;
                }
            }

            // The list comes from shared preferences when a gamesir_gamesirlist entry is stored,
            // otherwise from the built-in JSON default; each entry carries driveName, keyName, vid
            // and pid strings.
            String gamesirList = context.getSharedPreferences("gamesir_config", Context.MODE_MULTI_PROCESS)
                    .getString("gamesir_gamesirlist",
                    "[{\"driveName\":\"Usb Joystick Usb Joystick\",\"keyName\":\"\u5c0f\u9e21\u624b\u67c4-AK47\",\"vid\":\"2358\",\"pid\":\"00d3\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"\u5c0f\u9e21\u624b\u67c4G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"Gamesir-G2\",\"keyName\":\"\u5c0f\u9e21\u624b\u67c4G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"xiaoji Gamesir-G2\",\"keyName\":\"\u5c0f\u9e21\u624b\u67c4G2\",\"vid\":\"05ac\",\"pid\":\"033c\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"\u5c0f\u9e21\u624b\u67c4G2\",\"vid\":\"05ac\",\"pid\":\"022c\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"\u5c0f\u9e21\u624b\u67c4\u84dd\u7259\",\"vid\":\"ffff\",\"pid\":\"046e\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"\u5c0f\u9e21\u624b\u67c4(2.4G)\",\"vid\":\"05ac\",\"pid\":\"022d\"},{\"driveName\":\"Gamesir-G3f\",\"keyName\":\"\u5c0f\u9e21\u624b\u67c4G3\",\"vid\":\"05ac\",\"pid\":\"055a\"},{\"driveName\":\"Gamesir-G3w\",\"keyName\":\"\u5c0f\u9e21\u624b\u67c4G3\",\"vid\":\"05ac\",\"pid\":\"055b\"},{\"driveName\":\"GameSir-G3\",\"keyName\":\"\u5c0f\u9e21\u624b\u67c4G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"\u5c0f\u9e21\u624b\u67c4G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"\u5c0f\u9e21\u624b\u67c4G3\",\"vid\":\"05ac\",\"pid\":\"033d\"}]");
            DebugLog.log(GamesirUtils.TAG, "----CheckIsGamesir  get gamesirList from sharedPreferences = " + gamesirList);

            JSONArray array = new JSONArray(gamesirList);
            for (int i = 0; i < array.length(); i++) {
                // Compares against the name as passed in, not the normalised name used for the
                // device scan.
                if (name.equalsIgnoreCase(array.getJSONObject(i).getString("driveName"))) {
                    DebugLog.log(GamesirUtils.TAG, "----CheckIsGamesir found the same driveName = " + name);
                    return true;
                }
            }

            // Only compare ids when the device was actually found
            if (productId != 0 || vendorId != 0) {
                for (int i = 0; i < array.length(); i++) {
                    // Ids are written as four hex digits, ignoring case. For example, pid 0x046d
                    // becomes "046d".
                    if (array.getJSONObject(i).getString("pid").equalsIgnoreCase(String.format("%04x", productId))
                            && array.getJSONObject(i).getString("vid").equalsIgnoreCase(String.format("%04x", vendorId))) {
                        DebugLog.log(GamesirUtils.TAG, "----CheckIsGamesir found the same pid = " + array.getJSONObject(i).getString("pid"));
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.log(GamesirUtils.TAG, "CheckIsGamesir  JSONException = " + e.toString());
            return false;
        }

        DebugLog.log(GamesirUtils.TAG, "----CheckIsGamesir not found the driveName or pid " + name);
        return false;
    }

    public static boolean GetButton(int keyCode) {
        // Defaults to gamepad slot 1.
        return GetButton(keyCode, 1);
    }

    /**
     * Returns true only when the last event stored for this key carried action 0; a key that has
     * never been reported reads as false. gamepadIndex must be 0 to 3, because the list holds four
     * maps.
     */
    public static boolean GetButton(int keyCode, int gamepadIndex) {
        Integer value = buttonStates.get(gamepadIndex).get(keyCode);
        if (value == null) {
            return false;
        }

        return value == 0;
    }

    public static float GetAxis(String name) {
        return GetAxis(name, 1);
    }

    /**
     * Returns the last value stored under this name for the slot, or 0 if no event has written it
     * yet. Names are the keys written by InputEventListener, such as AXIS_X or its alias L3D_X.
     */
    public static float GetAxis(String name, int gamepadIndex) {
        Float value = axisStates.get(gamepadIndex).get(name);
        if (value == null) {
            return 0;
        }

        return value;
    }

    /**
     * The index argument is not used; every call returns the shared touchPosition array itself.
     */
    public static int[] GetTouch(int index) {
        return touchPosition;
    }

    public static void SetDebug(boolean switchValue) {
        InputInterceptor.SetDebug(switchValue);
    }

    /**
     * Packs the three connection flags into a bitmask: HID adds 1, SPP adds 2 and BLE adds 4. For
     * example, HID plus BLE gives 1 + 4 = 5, and nothing connected gives 0.
     */
    public static int GameSirConnected() {
        int ret = 0;

        if (InputInterceptor.gamesirHidConnected) {
            ret += 0x01;
        }

        if (InputInterceptor.gamesirSppConnected) {
            ret += 0x02;
        }

        if (InputInterceptor.gamesirBLEConnected) {
            ret += 0x04;
        }

        return ret;
    }

    /**
     * Forwards to the interceptor's onResume; CreateInputInterceptor must have run first, because
     * interceptor is null until then.
     */
    public static void OnStart() {
        DebugLog.log(GamesirUtils.TAG,"----OnStart");
        interceptor.onResume();


    }

    /**
     * OnDestroy and OnDestory make the same interceptor call.
     */
    public static void OnDestroy() {
        interceptor.OnDestory();
    }

    public static void OnDestory() {
        interceptor.OnDestory();
    }

    public static InputInterceptor CreateInputInterceptor(Context context) {
		DebugLog.log(GamesirUtils.TAG,"----CreateInputInterceptor");
        // A repeated call returns the existing interceptor before the slot lists are touched, so
        // each list keeps exactly four maps and the first call's context stays in use.
        if (interceptor != null) {
            return interceptor;
        }

        for (int i = 1; i <= 4; i++) {
            Map<Integer, Integer> buttonMap = new HashMap<>();
            buttonStates.add(buttonMap);
        }

        for (int i = 1; i <= 4; i++) {
            Map<String, Float> axisMap = new HashMap<>();
            axisStates.add(axisMap);
        }

        // The listener is created after the maps exist, so its callbacks can index the lists
        // straight away.
        interceptor = new InputInterceptor(context, new InputEventListener());
        return interceptor;
    }

    /**
     * Reads a static field of InputInterceptor, but reports 0 until an interceptor has been
     * created here.
     */
    public static int getPackageNameSupportMode(){
        if (interceptor != null){
            return InputInterceptor.packageNameSupprotMode;
        }else {
            return 0;
        }
    }

    /**
     * Copies interceptor callbacks into the static state. Every write replaces the previous value,
     * so only the latest event per key or axis name is kept.
     */
    static class InputEventListener implements IGameSirEventListener {
        @Override
        public void onGamesirButtonEvent(ButtonEvent event) {
            DebugLog.log(GamesirUtils.TAG,"----buttonEvent\uff1a" + event.getKeyCode() + ", " + event.getAction());
            // Stores the raw action under the key code in the event's slot; GetButton reads action
            // 0 as pressed.
            buttonStates.get(event.getGamepadIndex()).put(event.getKeyCode(), event.getAction());
        }
        @Override
        public void onGamesirCompositeButtonEvent(CompositeButtonEvent event) {
        }
        @Override
        public void onGamesirAxisEvent(AxisEvent event) {
            // Each value is written under two names, for example the hat X goes to both HAT_AXIS_X
            // and HAT_X, so callers may poll either naming.
            axisStates.get(event.getGamepadIndex()).put("HAT_AXIS_X", event.getHatX());
            axisStates.get(event.getGamepadIndex()).put("HAT_AXIS_Y", event.getHatY());
            axisStates.get(event.getGamepadIndex()).put("AXIS_X", event.getLeft3DX());
            axisStates.get(event.getGamepadIndex()).put("AXIS_Y", event.getLeft3DY());
            axisStates.get(event.getGamepadIndex()).put("AXIS_Z", event.getRight3DZ());
            axisStates.get(event.getGamepadIndex()).put("AXIS_RZ", event.getRight3DRZ());
            axisStates.get(event.getGamepadIndex()).put("AXIS_L2", event.getL2());
            axisStates.get(event.getGamepadIndex()).put("AXIS_R2", event.getR2());
            axisStates.get(event.getGamepadIndex()).put("HAT_X", event.getHatX());
            axisStates.get(event.getGamepadIndex()).put("HAT_Y", event.getHatY());
            axisStates.get(event.getGamepadIndex()).put("L3D_X", event.getLeft3DX());
            axisStates.get(event.getGamepadIndex()).put("L3D_Y", event.getLeft3DY());
            axisStates.get(event.getGamepadIndex()).put("R3D_Z", event.getRight3DZ());
            axisStates.get(event.getGamepadIndex()).put("R3D_RZ", event.getRight3DRZ());
            axisStates.get(event.getGamepadIndex()).put("TRIGGERL", event.getL2());
            axisStates.get(event.getGamepadIndex()).put("TRIGGERR", event.getR2());
        }
        @Override
        public void onGamesirMouseEvent(MouseEvent event) {
            // Mouse events carry no slot here and always go to slot 1, which is the slot read by
            // the one-argument GetAxis.
            axisStates.get(1).put("MOUSE_X",(float)event.getX());
            axisStates.get(1).put("MOUSE_Y",(float)event.getY());
            axisStates.get(1).put("WHEEL_W",(float)event.getWheel());
        }

        @Override
        public void onGamesirTouch(final int x, final int y) {
            // Touch is recorded twice: in the shared array for GetTouch and as float axes in slot
            // 1.
            touchPosition[0] = x;
            touchPosition[1] = y;
            axisStates.get(1).put("TOUCH_X",(float)x);
            axisStates.get(1).put("TOUCH_Y",(float)y);
        }

        @Override
        public void onGamesirStateEvent(StateEvent event) {

            DebugLog.log("sampledev","onGamesirStateEvent: inputStateusmanager:"+event.getState());
            // Only logs. Codes 7 to 12 each log a message tagged HID, SPP or GCM, two codes per
            // tag, and other codes do nothing; no stored state changes.
            switch (event.getState()) {
                case 7:
                    DebugLog.log(GamesirUtils.TAG,"HID \u6210\u529f\u8fde\u63a5");
                    break;
                case 8:
                    DebugLog.log(GamesirUtils.TAG,"HID \u65ad\u5f00\u8fde\u63a5");
                    break;
                case 9:
                    DebugLog.log(GamesirUtils.TAG,"SPP \u6210\u529f\u8fde\u63a5");
                    break;
                case 10:
                    DebugLog.log(GamesirUtils.TAG,"SPP \u65ad\u5f00\u8fde\u63a5");
                    break;
                case 11:
                    DebugLog.log(GamesirUtils.TAG,"GCM \u6210\u529f\u8fde\u63a5");
                    break;
                case 12:
                    DebugLog.log(GamesirUtils.TAG,"GCM \u65ad\u5f00\u8fde\u63a5");
                    break;
                default:
                    break;
            }
        }
    }
}
