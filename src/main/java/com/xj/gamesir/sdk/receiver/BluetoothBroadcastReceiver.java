/*
 * Turns Bluetooth and USB system broadcasts into calls on the BluetoothEventListener given at
 * construction. On USB attach or detach it updates gamepad info and BleConnectionState itself.
 * Each intent takes at most one branch, the first whose action matches. The state and device
 * extras are read up front, whichever action arrived. Any Exception raised in a branch, including
 * one from the listener, is caught and printed rather than thrown.
 */
package com.xj.gamesir.sdk.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.xj.gamesir.sdk.InputInterceptor;
import com.xj.gamesir.sdk.bluetooth.BluetoothEventListener;
import com.xj.gamesir.sdk.bluetooth.DebugLog;
import com.xj.gamesir.sdk.bluetooth.GamepadUtils;
import com.xj.gamesir.sdk.bluetooth.GamesirUtils;
import com.xj.gamesir.sdk.floatwindow.BleConnectionState;

public class BluetoothBroadcastReceiver extends BroadcastReceiver {
    /**
     * The discovery branches skip the call when this is null. The other branches call it directly,
     * and any resulting exception lands in the catch at the end.
     */
    public BluetoothEventListener listener;

    public BluetoothBroadcastReceiver(BluetoothEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            final String action = intent.getAction();
            // The -1 default, used when the extra is absent, matches none of the adapter states.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            // Null for actions that carry no device; every branch that passes the device on checks
            // it first.
            final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                if (state == BluetoothAdapter.STATE_ON) {

                } else if (state == BluetoothAdapter.STATE_OFF) {

                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                if (listener != null) {
                    listener.onSearchStart();
                }
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                if (device != null) {
                    if (listener != null) {
                        listener.onDeviceFound(device);
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                if (listener != null) {
                    listener.onSearchOver();
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // Missing extras default to BOND_NONE. Only three transitions reach the listener:
                // BONDING to BONDED is success, BONDING to NONE is failure, and BONDED to NONE is
                // unbonding. Others, such as NONE to BONDING, are only logged.
                int currentState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE,
                        BluetoothDevice.BOND_NONE);
                int oldState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE,
                        BluetoothDevice.BOND_NONE);
                DebugLog.log(GamesirUtils.TAG, "BluetoothReceiver Receiver ACTION_BOND " + oldState + " --> " + currentState);
                // 配对发生变化
                if (device != null && device.getName() != null) {
                    if (currentState == BluetoothDevice.BOND_BONDED
                            && oldState == BluetoothDevice.BOND_BONDING) {
                        listener.onBondedSuccess(device);
                    } else if (currentState == BluetoothDevice.BOND_NONE
                            && oldState == BluetoothDevice.BOND_BONDING) {
                        listener.onBondedFaild(device);
                    } else if (currentState == BluetoothDevice.BOND_NONE
                            && oldState == BluetoothDevice.BOND_BONDED) {
                        listener.onUnBonded(device);
                    }
                }
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                // A link connection is forwarded only while InputInterceptor.isAutoConnect is set;
                // a disconnection is always forwarded.
                if (InputInterceptor.isAutoConnect) {
                    if (device != null) {
                        listener.onHidConnected(device);
                    }
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                if (device != null) {
                    listener.onHidDisConnected(device);
                }
            } else if ("ACTION_SPP_CONNECTED".equals(action)) {
                DebugLog.log(GamesirUtils.TAG, "BluetoothReceiver Receiver ACTION_SPP_CONNECTED");
                if (device != null) {
                    listener.onSPPConnected(device);
                }
            } else if ("ACTION_SPP_DISCONNECTED".equals(action)) {
                DebugLog.log(GamesirUtils.TAG, "BluetoothReceiver Receiver ACTION_SPP_DISCONNECTED");
                if (device != null) {
                    listener.onSPPDisConnected(device);
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                if (state == BluetoothAdapter.STATE_OFF) {

                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                // The toast uses whatever deviceName holds after updateGamepadInfo has run. Detach
                // below follows the same order with a different suffix.
                GamepadUtils.updateGamepadInfo(context);
                BleConnectionState.showToast(BleConnectionState.deviceName + " 已连接");
                BleConnectionState.refreshState();

            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                GamepadUtils.updateGamepadInfo(context);
                BleConnectionState.showToast(BleConnectionState.deviceName + " 断开连接");
                BleConnectionState.refreshState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
