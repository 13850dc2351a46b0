package com.xj.gamesir.sdk;

import java.util.ArrayList;

/**
 * Gets the pads found so far by BluetoothInstance.scanGamePad, each time the list grows.
 */
public interface IScanDeviceListener {
    void scanCallback(ArrayList<FoundDevice> devices);
}
