/*
 * Keeps one shared Bluetooth controller for the SDK, reached through getInstance, that tracks
 * which pads are linked and starts scans and links. scanGamePad filters BLE results by name, drops
 * repeats by MAC and stamps each pad with connectStatus. connectStatus reads the SPP list and the
 * BLE MAC that other classes report through putDeviceToConnectedDevice,
 * removeDeviceFromConnectedDevice and setBleConnectMac. BLE connects go through the service given
 * to setBleService, so connectToBle does nothing before that call. The SPP and HID paths look for
 * a bonded pad first and fall back to a classic discovery.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.xj.gamesir.sdk.FoundDevice;
import com.xj.gamesir.sdk.GamesirIndex;
import com.xj.gamesir.sdk.IScanDeviceListener;
import com.xj.gamesir.sdk.bluetooth.ble.BluetoothBLeService;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's Bluetooth side, one per process: the adapter, BLE scans and links (through the
 * BluetoothBLeService that InputInterceptor binds), classic SPP links (RfcommConnectTask) and HID
 * links (BluetoothConnector).
 */
public class BluetoothInstance {
    /** The serial port profile, which pads offer for SPP mode. */
    private static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    /**
     * Ten seconds in milliseconds; the delayed stop in scanGamePad uses it.
     */
    private static final long SCAN_PERIOD = 10000;
    /**
     * Created lazily by getInstance under the class lock and never cleared.
     */
    private static BluetoothInstance instance;

    /**
     * The pad chosen as the SDK's device; removeDeviceFromConnectedDevice clears it when its SPP
     * link goes.
     */
    private FoundDevice foundDevice;
    /** MACs of the pads with an open SPP link. */
    private final List<String> connectedDevices = new ArrayList<>();
    /**
     * MAC of the BLE-linked pad, empty when none; connectStatus compares it ignoring case.
     */
    private String bleConnectMac = "";
    private BluetoothBLeService bleService;
    /**
     * Holds only the latest task from autoConnectToSPP; disConnectSPP disconnects that one.
     */
    private RfcommConnectTask sppTask;
    /**
     * Callback of the running BLE scan, null when none runs; it also serves as the token that lets
     * a delayed stop tell its own scan from a newer one.
     */
    private ScanCallback scanCallback;
    /**
     * Main-looper handler, so the delayed scan stop runs on the main thread whatever thread
     * started the scan.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized BluetoothInstance getInstance() {
        if (instance == null) {
            instance = new BluetoothInstance();
        }
        return instance;
    }

    /**
     * Looked up on every call, so a device without Bluetooth gives null here and every caller
     * checks for it.
     */
    private BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isOn() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Turns Bluetooth on when it is off.
     */
    public void initBluetooth() {
        BluetoothAdapter adapter = adapter();
        if (adapter != null && !adapter.isEnabled()) {
            // enable() only requests the change, so isOn may still return false right after this.
            adapter.enable();
        }
    }

    /**
     * The BLE service bound by InputInterceptor; null while none is bound.
     */
    public void setBleService(BluetoothBLeService service) {
        bleService = service;
    }

    public FoundDevice getFoundDevice() {
        return foundDevice;
    }

    public void setFoundDevice(FoundDevice device) {
        foundDevice = device;
    }

    public void setBleConnectMac(String mac) {
        bleConnectMac = mac;
    }

    public synchronized void putDeviceToConnectedDevice(String mac) {
        // Repeats are ignored, so each MAC is held once; the match is case-sensitive.
        if (!connectedDevices.contains(mac)) {
            connectedDevices.add(mac);
        }
    }

    /**
     * The SPP link of mac, read through the stream with this hash, is gone: its gamepad slot is
     * freed, and the next SPP pad becomes the found device.
     */
    public synchronized void removeDeviceFromConnectedDevice(String mac, int hash) {
        // A MAC that is not in the list leaves the list unchanged, but removeGamepadIndex still
        // runs with hash.
        connectedDevices.remove(mac);
        GamesirIndex.removeGamepadIndex(hash);
        // foundDevice is cleared only when it is this pad; a different found pad stays.
        if (foundDevice != null && mac.equals(foundDevice.getDeviceMac())) {
            foundDevice = null;
        }
    }

    private synchronized int connectStatus(String mac) {
        // Bits are ORed. A MAC in connectedDevices gives 2; if it is also bleConnectMac the result
        // is 2 | CONNECT_STATUS_BLE; a MAC in neither gives 0.
        int status = 0;
        if (connectedDevices.contains(mac)) {
            status |= 2;
        }
        if (mac.equalsIgnoreCase(bleConnectMac)) {
            status |= FoundDevice.CONNECT_STATUS_BLE;
        }
        return status;
    }

    /**
     * Starts a classic discovery; BluetoothBroadcastReceiver hands what it finds to its listener.
     */
    public void forceDiscovery() {
        BluetoothAdapter adapter = adapter();
        if (adapter == null) {
            return;
        }
        // A running discovery is cancelled before the new start, so each call begins a full new
        // discovery.
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        adapter.startDiscovery();
    }

    /**
     * Scans BLE for ten seconds and hands the pads seen so far to the listener each time a new one
     * shows up. Start and end go out as ACTION_BLE_SCAN_START and ACTION_BLE_SCAN_STOP. A new scan
     * replaces a running one.
     */
    public void scanGamePad(final Context context, final IScanDeviceListener listener) {
        BluetoothAdapter adapter = adapter();
        // getBluetoothLeScanner returns null while the adapter is off, hence the third check.
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
            DebugLog.warn(GamesirUtils.TAG, "scanGamePad: Bluetooth is off");
            return;
        }
        final BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        // Stops any earlier scan first, which broadcasts ACTION_BLE_SCAN_STOP before this scan's
        // START.
        stopScan(context);
        // A list for this scan only, captured by the callback; each scan starts empty, so pads are
        // reported afresh.
        final ArrayList<FoundDevice> found = new ArrayList<>();
        final ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BluetoothDevice device = result.getDevice();
                String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
                if (name == null) {
                    name = device.getName();
                }
                // The name comes from the scan record first, then from the device. Matching is by
                // lower-cased substring, so a name holding "gamesir" in any case passes, and
                // nameless devices are skipped.
                if (name == null || !name.toLowerCase().contains("gamesir")) {
                    return;
                }
                // A MAC already in this scan's list is dropped, so the listener hears only when
                // the set grows.
                for (FoundDevice fd : found) {
                    if (fd.getDeviceMac().equals(device.getAddress())) {
                        return;
                    }
                }
                // connectStatus is read once, when the pad is first seen; link changes later in
                // the same scan are not reflected.
                found.add(new FoundDevice(device, name, result.getRssi(), connectStatus(device.getAddress())));
                // The listener gets a fresh copy each time, so changing it does not touch the
                // callback's own list.
                listener.scanCallback(new ArrayList<>(found));
            }
        };
        scanCallback = callback;
        scanner.startScan(callback);
        context.sendBroadcast(new Intent("ACTION_BLE_SCAN_START"));
        // The timer compares callbacks. If a newer scan has replaced this one, scanCallback
        // differs and the runnable does nothing, so an old timer never cuts a new scan short.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scanCallback == callback) {
                    stopScan(context);
                }
            }
        }, SCAN_PERIOD);
    }

    private void stopScan(Context context) {
        // With no scan running, nothing is stopped and no ACTION_BLE_SCAN_STOP goes out.
        if (scanCallback == null) {
            return;
        }
        BluetoothAdapter adapter = adapter();
        if (adapter != null && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        // Cleared even when the adapter is gone, so this scan's pending timer finds a different
        // callback and does nothing.
        scanCallback = null;
        context.sendBroadcast(new Intent("ACTION_BLE_SCAN_STOP"));
    }

    public void connectToBle(Context context, FoundDevice device) {
        if (bleService == null) {
            DebugLog.error(GamesirUtils.TAG, "connectToBle: BluetoothBLeService is not bound");
            return;
        }
        // Only the MAC goes to the service; context is not used.
        bleService.connect(device.getDeviceMac());
    }

    /**
     * Scans and connects the first pad found that has no BLE link yet.
     */
    public void autoConnectToBLE(final Context context) {
        scanGamePad(context, new IScanDeviceListener() {
            @Override
            public void scanCallback(ArrayList<FoundDevice> devices) {
                for (FoundDevice device : devices) {
                    // Pads already linked over BLE are passed over. The scan stops before
                    // connecting, so later results cannot start a second connect.
                    if (!device.isConnectStatusBLE()) {
                        stopScan(context);
                        connectToBle(context, device);
                        return;
                    }
                }
            }
        });
    }

    public void disConnectBLE(Context context) {
        if (bleService != null) {
            bleService.disconnectGatt();
        }
    }

    /**
     * The first bonded pad with a classic (HID/SPP) name, or null.
     */
    private BluetoothDevice bondedPad() {
        BluetoothAdapter adapter = adapter();
        if (adapter == null || adapter.getBondedDevices() == null) {
            return null;
        }
        // Returns the first match in the order of the bonded set, which a Set does not fix, so
        // with two pads bonded either one may be chosen.
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (GamesirUtils.isGamesirDevice(device.getName())) {
                return device;
            }
        }
        return null;
    }

    /**
     * Opens an SPP link to the bonded pad; with none bonded, discovers one first.
     */
    public void autoConnectToSPP(Context context) {
        BluetoothDevice pad = bondedPad();
        if (pad == null) {
            // Only a search starts; no link is made by this call.
            forceDiscovery();
            return;
        }
        // RSSI is given as 0 because the pad comes from the bonded list, not from a scan.
        sppTask = new RfcommConnectTask(new FoundDevice(pad, pad.getName(), 0, connectStatus(pad.getAddress())),
                SPP_UUID, context.getApplicationContext());
        sppTask.execute();
    }

    public void disConnectSPP(Context context) {
        if (sppTask != null) {
            // The field is cleared before disconnect, so a following call finds no task and does
            // not disconnect it twice.
            RfcommConnectTask task = sppTask;
            sppTask = null;
            task.disconnect();
        }
    }

    /**
     * Connects the bonded pad as an input device; with none bonded, discovers one first.
     */
    public void autoConnectToHID(Context context) {
        BluetoothDevice pad = bondedPad();
        if (pad == null) {
            forceDiscovery();
            return;
        }
        new BluetoothConnector(context.getApplicationContext()).connect(pad);
    }

    public void disConnectHID(Context context) {
        final BluetoothConnector connector = new BluetoothConnector(context.getApplicationContext());
        // Every device the connector reports is disconnected, with no name check like the one in
        // bondedPad.
        connector.requestConnectedDevices(new BluetoothConnector.DeviceListCallback() {
            @Override
            public void onDevicesFound(ArrayList devices) {
                for (Object device : devices) {
                    connector.disconnect((BluetoothDevice) device);
                }
            }
        });
    }
}
