package com.xj.gamesir.sdk;

import android.bluetooth.BluetoothDevice;

/**
 * A pad seen by a scan or taken from the bonded list. connectStatus holds the links it has now,
 * with the bits of InputStatusManager.GameSirConnected: HID 1, SPP 2, BLE 4.
 */
public class FoundDevice {
    public static final int CONNECT_STATUS_BLE = 4;

    private final BluetoothDevice bluetoothDevice;
    private final String deviceName;
    private final int deviceRssi;
    private final int connectStatus;

    public FoundDevice(BluetoothDevice device, String name, int rssi, int connectStatus) {
        this.bluetoothDevice = device;
        this.deviceName = name;
        this.deviceRssi = rssi;
        this.connectStatus = connectStatus;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceMac() {
        return bluetoothDevice.getAddress();
    }

    public int getDeviceRssi() {
        return deviceRssi;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public boolean isConnectStatusBLE() {
        return (connectStatus & CONNECT_STATUS_BLE) != 0;
    }
}
