/*
 * Connects a Bluetooth gamepad SDK's InputInterceptor to NvConnection and forwards its input to
 * the stream. Android key and motion events reach the interceptor only after a state callback has
 * set mConnected, and the SDK then calls gameSirEventListener. Axis and button callbacks share one
 * controller state (inputMap, triggers, sticks), and every controller send carries all of it.
 * connect() starts a scan whose callback sets the keyboard and controller mapping flags from the
 * device name and connects to the BLE device. The listener fields are initialized before the
 * constructor body runs, so the listener is ready when the constructor passes it to the
 * interceptor.
 */
package com.limelight.binding.input;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.limelight.nvstream.NvConnection;
import com.xj.gamesir.sdk.AxisEvent;
import com.xj.gamesir.sdk.ButtonEvent;
import com.xj.gamesir.sdk.CompositeButtonEvent;
import com.xj.gamesir.sdk.FoundDevice;
import com.xj.gamesir.sdk.IGameSirEventListener;
import com.xj.gamesir.sdk.IScanDeviceListener;
import com.xj.gamesir.sdk.InputInterceptor;
import com.xj.gamesir.sdk.MouseEvent;
import com.xj.gamesir.sdk.StateEvent;
import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.model.TouchMode;

import java.util.ArrayList;
import java.util.HashSet;

public class XiaojiControllerHandler {
    private static final String TAG = "XiaojiControllerHandler";
    private final NvConnection conn;
    private final Context mContext;

    /**
     * Bitmask of the controller flags currently held, updated by handleButtonEvent and resent with
     * every axis change.
     */
    private short inputMap = 0x0000;
    private byte leftTrigger = 0x00;
    private byte rightTrigger = 0x00;
    private short rightStickX = 0x0000;
    private short rightStickY = 0x0000;
    private short leftStickX = 0x0000;
    private short leftStickY = 0x0000;
    private boolean mConnected = false;
    /**
     * Defaults to controller mapping only, until the scan callback picks flags for the found
     * device.
     */
    private boolean mKeyboardEnable = false;
    private boolean mControllerEnable = true;

    public XiaojiControllerHandler(Context context, NvConnection conn) {
        this.mContext = context;
        this.conn = conn;
        InputInterceptor.SetDebug(true);
        inputInterceptor = new InputInterceptor(context, gameSirEventListener);
        inputInterceptor.setHiddenConnectIcon();
        inputInterceptor.onResume();
        inputInterceptor.SetTouchMode(TouchMode.ABXYMode);
    }

    IGameSirEventListener gameSirEventListener = new IGameSirEventListener() {
        @Override
        public void onGamesirTouch(int dx, int dy) {
            Log.v(TAG, "onGamesirTouch x:" + dx + ";onGamesirTouch  y:" + dy);
            if (dx != 0 || dy != 0) {
                conn.sendMouseMove(true, (short) dx, (short) dy);
            }
        }

        @Override
        public void onGamesirAxisEvent(AxisEvent axisEvent) {

            // Axes are scaled by 32766 and the Y axes are negated first: an axis value of 0.5
            // becomes 16383.
            short nowLeftStickX = (short) (axisEvent.getLeft3DX() * 32766);
            short nowLeftStickY = (short) ((-axisEvent.getLeft3DY()) * 32766);
            short nowRightStickX = (short) (axisEvent.getRight3DZ() * 32766);
            short nowRightStickY = (short) ((-axisEvent.getRight3DRZ()) * 32766);

            // A trigger at 1.0 gives 255, which the byte cast stores as -1 with the same 0xFF bit
            // pattern.
            byte nowLeftTrigger = (byte) (axisEvent.getL2() * 255);
            byte nowRightTrigger = (byte) (axisEvent.getR2() * 255);


            // Sends only when some axis changed after truncation, so repeated identical reports
            // produce no traffic.
            boolean change = false;

            if (leftStickX != nowLeftStickX) {
                leftStickX = nowLeftStickX;
                change = true;
            }

            if (leftStickY != nowLeftStickY) {
                leftStickY = nowLeftStickY;
                change = true;
            }

            if (rightStickX != nowRightStickX) {
                rightStickX = nowRightStickX;
                change = true;
            }

            if (rightStickY != nowRightStickY) {
                rightStickY = nowRightStickY;
                change = true;
            }

            if (leftTrigger != nowLeftTrigger) {
                leftTrigger = nowLeftTrigger;
                change = true;
            }

            if (rightTrigger != nowRightTrigger) {
                rightTrigger = nowRightTrigger;
                change = true;
            }

            if (change) {
                conn.sendControllerInput((short) 0, (short) 1, XiaojiControllerHandler.this.inputMap,
                        leftTrigger, rightTrigger,
                        leftStickX, leftStickY,
                        rightStickX, rightStickY);
            }

        }

        @Override
        public void onGamesirButtonEvent(ButtonEvent buttonEvent) {
            handleButtonEvent(buttonEvent);
        }


        @Override
        public void onGamesirMouseEvent(MouseEvent mouseEvent) {
            int wheel = mouseEvent.getWheel();
            if (wheel != 0) {
                conn.sendMouseScroll((byte) 0, (byte) wheel);
            }

            int dx = mouseEvent.getX();
            int dy = mouseEvent.getY();

            if (dx != 0 || dy != 0) {
                conn.sendMouseMove(true, (short) dx, (short) dy);
            }

        }

        @Override
        public void onGamesirStateEvent(StateEvent stateEvent) {
            // Codes 7, 9 and 11 set mConnected, while 8, 10, 12 and 14 clear it. Codes 2 and 13
            // only log and show a toast, and any other code is ignored.
            int eventState = stateEvent.getState();
            switch (eventState) {
                case 7:
                    Log.v(TAG, "HID 成功连接");
                    Toast.makeText(mContext, "HID 成功连接", Toast.LENGTH_SHORT).show();
                    mConnected = true;
                    break;
                case 8:
                    Log.v(TAG, "HID 断开连接");
                    Toast.makeText(mContext, "HID 断开连接", Toast.LENGTH_SHORT).show();
                    mConnected = false;
                    break;
                case 9:
                    Log.v(TAG, "SPP 成功连接");
                    Toast.makeText(mContext, "SPP 成功连接", Toast.LENGTH_SHORT).show();
                    mConnected = true;
                    break;
                case 10:
                    Log.v(TAG, "SPP 断开连接");
                    Toast.makeText(mContext, "SPP 断开连接", Toast.LENGTH_SHORT).show();
                    mConnected = false;
                    break;
                case 11:
                    Log.v(TAG, "GCM 成功连接");
                    Toast.makeText(mContext, "GCM 成功连接", Toast.LENGTH_SHORT).show();
                    mConnected = true;
                    break;
                case 12:
                    Log.v(TAG, "GCM 断开连接");
                    Toast.makeText(mContext, "GCM 断开连接", Toast.LENGTH_SHORT).show();
                    mConnected = false;
                    break;
                case 2:
                    Log.v(TAG, "搜索GCM设备结束");
                    Toast.makeText(mContext, "搜索GCM设备结束", Toast.LENGTH_SHORT).show();
                    break;
                case 13:
                    Log.v(TAG, "该设备不支持GCM");
                    Toast.makeText(mContext, "该设备不支持GCM", Toast.LENGTH_SHORT).show();
                    break;
                case 14:
                    Log.v(TAG, "蓝牙未开启");
                    Toast.makeText(mContext, "蓝牙未开启", Toast.LENGTH_SHORT).show();
                    mConnected = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onGamesirCompositeButtonEvent(CompositeButtonEvent compositeButtonEvent) {
            Log.v(TAG, "onGamesirCompositeButtonEvent action:" + compositeButtonEvent.getAction() + ",name:" + compositeButtonEvent.getCompositeName());
        }
    };

    private InputInterceptor inputInterceptor;

    public void destroy() {
        inputInterceptor.onDestory();
    }

    @SuppressLint("NewApi")
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        if (!mConnected) {
            return false;
        }

        if (inputInterceptor.dispatchGenericMotionEvent(event)) {
            return true;
        }

        return false;
    }


    /**
     * One key code may produce a mouse button and either a controller flag or a keyboard key: pad
     * codes that are controller buttons are not Android key codes, so they are not also typed.
     */
    private void handleButtonEvent(ButtonEvent buttonEvent) {
        int keyCode = buttonEvent.getKeyCode();

        // Any action other than ACTION_DOWN is treated as a release.
        boolean buttonDown = buttonEvent.getAction() == KeyEvent.ACTION_DOWN;

        byte mouseButton = 0;
        int controllerButton = 0;
        short keyboardButton = 0;
        switch (keyCode) {
            case 1001:
                mouseButton = 1;
                break;//鼠标左
            case 1002:
                mouseButton = 3;
                break;//鼠标右
            case 1003:
                mouseButton = 2;
                break;//鼠标中

            default:

                break;
        }
        if (this.mControllerEnable) {
            // Map GameSir key codes to controller button flags
            switch (keyCode) {
                case 1:
                    controllerButton = 0x0001;
                    break;
                case 2:
                    controllerButton = 0x0002;
                    break;
                case 4:
                    controllerButton = 0x0004;
                    break;
                case 8:
                    controllerButton = 0x0008;
                    break;
                case 16:
                    controllerButton = 0x0020;
                    break;
                case 32:
                    controllerButton = 0x0010;
                    break;
                case 64:
                    controllerButton = 0x1000;
                    break;
                case 128:
                    controllerButton = 0x2000;
                    break;
                case 256:
                    controllerButton = 0x4000;
                    break;
                case 512:
                    // As an int this is 0xFFFF8000; the compound |= narrows back to short, so only
                    // the top bit 0x8000 is set, and &= ~ clears just that bit.
                    controllerButton = -32768;
                    break;
                case 1024:
                    controllerButton = 0x0100;
                    break;
                case 2048:
                    controllerButton = 0x0200;
                    break;
                case 16384:
                    controllerButton = 0x0040;
                    break;
                case 32768:
                    controllerButton = 0x0080;
                    break;
                default:
                    break;
            }
        }

        if (this.mKeyboardEnable && controllerButton == 0)
            keyboardButton = KeyboardTranslator.translate(keyCode);


        if (mouseButton != 0) {
            if (buttonDown) {
                conn.sendMouseButtonDown(mouseButton);
            } else {
                conn.sendMouseButtonUp(mouseButton);
            }
        }

        if (controllerButton != 0) {
            // Compares against the previous mask so that a repeated down or up doesn't resend
            // unchanged state.
            short old = inputMap;

            if (buttonDown) {
                inputMap |= controllerButton;
            } else {
                inputMap &= (~controllerButton);
            }
            if (old != inputMap) {
                conn.sendControllerInput((short) 0, (short) 1, inputMap,
                        leftTrigger, rightTrigger,
                        leftStickX, leftStickY,
                        rightStickX, rightStickY);
            }
        }

        if (keyboardButton != 0) {
            if (buttonDown) {
                // Sends action 3 on press and 4 on release, with no modifiers.
                conn.sendKeyboardInput(keyboardButton, (byte) 3, (byte) 0);
            } else {
                conn.sendKeyboardInput(keyboardButton, (byte) 4, (byte) 0);
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!mConnected) {
            return false;
        }

        if (inputInterceptor.dispatchKeyEvent(event)) {
            return true;
        }

        return false;
    }


    /**
     * Does nothing once connected; otherwise it turns on auto-connect in the SDK and starts a
     * gamepad scan.
     */
    public void connect() {
        if (!this.mConnected) {
            InputInterceptor.setAutoConnect(true);
            BluetoothInstance.getInstance().scanGamePad(mContext.getApplicationContext(), scanDeviceListener);
        }
    }

    /**
     * Each named device in the list overwrites the mapping flags, so the last one wins. Names
     * containing x1, z1 or z2 (in any case) get keyboard mapping only, g5 gets both, and all
     * others get controller mapping only.
     */
    private IScanDeviceListener scanDeviceListener = new IScanDeviceListener() {
        @Override
        public void scanCallback(ArrayList<FoundDevice> arrayList) {
            for (FoundDevice foundDevice : arrayList) {
                String name = foundDevice.getDeviceName();
                if (name != null) {
                    Log.v(TAG, "scanCallback :" + name
                            + ",mac:" + foundDevice.getDeviceMac()
                            + ",rssi:" + foundDevice.getDeviceRssi()
                            + ",status:" + foundDevice.getConnectStatus());
                    if (name.toLowerCase().contains("x1") || name.toLowerCase().contains("z1") || name.toLowerCase().contains("z2")) {
                        mKeyboardEnable = true;
                        mControllerEnable = false;
                    } else if (name.toLowerCase().contains("g5")) {
                        mControllerEnable = true;
                        mKeyboardEnable = true;
                    } else {
                        mControllerEnable = true;
                        mKeyboardEnable = false;
                    }

                    // Connects only to devices not already BLE-connected, and only once per name,
                    // because mConnectingBle entries are never removed.
                    if (!foundDevice.isConnectStatusBLE()) {
                        if (!mConnectingBle.contains(name)) {
                            mConnectingBle.add(name);
                            BluetoothInstance.getInstance().connectToBle(mContext.getApplicationContext(), foundDevice);
                        }
                    }
                }
            }
        }
    };

    private HashSet<String> mConnectingBle = new HashSet<>();
}
