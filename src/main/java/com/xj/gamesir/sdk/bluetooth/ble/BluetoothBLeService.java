/*
 * Runs a bound Android service that connects to one Bluetooth LE game controller, reads or
 * subscribes to its input characteristics, and rebroadcasts each packet as an intent carrying key
 * flags and axis values. A connect call leads through onConnectionStateChange and discoverServices
 * to handleServices, which caches the characteristics and reads the command characteristic. That
 * read's callback then either starts a read-polling loop on the key characteristic or enables
 * notifications. Every value, read or notified, goes through broadcastUpdate (skip repeats, pass
 * some packets through Gamesir routines, mask to bytes) into dispatchKeyData, whose parsers update
 * the shared keyStates, stickValues and touchValues arrays before sendBroadcast. Outgoing commands
 * pause polling through writeCommand, LED colors pass through a queue to a background thread,
 * initialize must run before connect, and release stops that thread and closes the GATT link.
 */
package com.xj.gamesir.sdk.bluetooth.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.xj.gamesir.sdk.InputInterceptor;
import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.GamesirUtils;
import com.xj.gamesir.sdk.bluetooth.DebugLog;
import com.xj.gamesir.sdk.bluetooth.SdkUtils;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import uuids.BleUuids;

@SuppressLint("NewApi")
public class BluetoothBLeService extends Service {
    /**
     * Static, so every instance and any caller of getConnectedDeviceName sees the last name set by
     * a connect or cleared by a disconnect.
     */
    private static String connectedDeviceName = "";

    /**
     * Returns "" rather than null, so callers can call string methods on the result without a
     * check.
     */
    public static String getConnectedDeviceName() {
        return connectedDeviceName != null ? connectedDeviceName : "";
    }

    private final static String LOG_TAG = "BluetoothBLeService";

    private static boolean discoverNotify = true;
    public static final UUID serviceUuid = UUID.fromString(BleUuids.GAMESIR_SERVICE);
    public static final UUID alternateUuid = UUID.fromString(BleUuids.ALTERNATE_UUID);

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;

    private String deviceAddress;
    private BluetoothGatt gatt;

    private BluetoothGattCharacteristic spareCharacteristic = null;
    private BluetoothGattCharacteristic keyCharacteristic = null;
    private BluetoothGattCharacteristic writeCharacteristic = null;
    private BluetoothGattCharacteristic touchCharacteristic = null;
    private BluetoothGattCharacteristic alertCharacteristic = null;

    /**
     * Axis values: indices 0 to 3 are two stick axis pairs in -1..1, 4 and 5 are one-sided axes in
     * 0..1, and 6 and 7 are the hat's x and y as -1, 0 or 1.
     */
    float[] stickValues = new float[8];
    /**
     * One 0/1 flag per key; gamepad bits use indices 0 to 36, and mouse and keyboard reports also
     * use 100 to 199. Parsers only write the indices they know, so other entries keep their value
     * from earlier packets.
     */
    int[] keyStates = new int[240];
    /**
     * Four entries for touch packets (touch flag, x, y, extra flag), but parseMouseKeyboardData
     * swaps in a three-entry array (wheel, x, y), and parseTouchData swaps a four-entry one back.
     */
    int[] touchValues = new int[4];
    /**
     * Decides whether the KEY_TOUCH extra carries touchValues or null; cleared by parseKeyData and
     * set by the touch and mouse parsers.
     */
    private boolean hasTouchData = false;
    /**
     * Holds the hat as a bitmask after parsing: 1 for y -1, 2 for y +1, 4 for x -1, 8 for x +1.
     */
    public int hatDirection;

    /**
     * Moves to STATE_CONNECTING in connect and to connected or disconnected only in
     * onConnectionStateChange; connect reads it to throttle repeated requests.
     */
    private int connectionState = STATE_DISCONNECTED;
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    /**
     * Once notifications are enabled, read results are ignored and write completions no longer
     * restart polling; handleServices clears it at each service discovery.
     */
    private boolean isNotifying = false;
    /**
     * Keeps the key read-polling loop alive; stopRead clears it and readCharacteristic sets it
     * again.
     */
    private boolean isReading = true;

    /**
     * Raw queue of Integer LED commands consumed by alertThread; a value of zero or less ends that
     * thread.
     */
    private BlockingQueue commandQueue = new LinkedBlockingQueue();
    private Thread alertThread = null;

    private String deviceName = "";
    private String macAddress = "";
    private String spareText = "";
    /**
     * Last non-empty value seen on any characteristic; an identical next value is dropped even if
     * it came from a different characteristic.
     */
    private byte[] lastValue = null;
    private long spareTimestamp = 0L;
    /**
     * Time of the last accepted connect attempt in whole seconds, used for the two-second throttle
     * in connect.
     */
    private long lastConnectAttempt = 0L;

    /**
     * Receives every GATT event for the current link and drives the setup chain: connected,
     * discover services, read command characteristic, then poll or notify.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                int newState) {
            DebugLog.info(GamesirUtils.TAG, "--1111---onConnectionStateChange  status = "
                    + status + " newState=" + newState);

            DebugLog.debug("--1111---onConnectionStateChange  status = "
                    + status + " newState=" + newState);

            String intentAction;

            // Any non-success status falls to the else branch and is treated as a disconnect,
            // whatever newState says.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {

                    DebugLog.debug("ble连接" + bluetoothAdapter.getRemoteDevice(deviceAddress).getName());

                    connectionState = STATE_CONNECTED;
                    intentAction = "ACTION_BLE_CONNECTED";
                    Intent intent = new Intent(intentAction);
                    intent.putExtra("BLE_DEVICE_NAME", bluetoothAdapter.getRemoteDevice(deviceAddress).getName());
                    sendBroadcast(intent);

                    // Uses the gatt field, which connect set from connectGatt; the discovery
                    // result arrives in onServicesDiscovered.
                    boolean success = BluetoothBLeService.this.gatt
                            .discoverServices();

                    DebugLog.debug("discoverServices return " + success);

                    // macToBytes turns the colon-separated address into six bytes before
                    // Gamesir.setBTMac receives it.
                    Gamesir.setBTMac(macToBytes(bluetoothAdapter.getRemoteDevice(deviceAddress).getAddress()));

                    macAddress = bluetoothAdapter.getRemoteDevice(deviceAddress).getAddress();
                    deviceName = bluetoothAdapter.getRemoteDevice(deviceAddress).getName();
                    // A device whose name is not cached reads as "", as after a disconnect.
                    if (deviceName == null) {
                        deviceName = "";
                    }

                    // Published to the static field so getConnectedDeviceName reflects this link;
                    // matchesConnectedMac also relies on macAddress set just above.
                    connectedDeviceName = deviceName;

                    BluetoothInstance.getInstance().setBleConnectMac(macAddress);
                    Log.e("hys", "macAddress:" + macAddress);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    DebugLog.debug("ble 断开" + bluetoothAdapter.getRemoteDevice(deviceAddress).getName());

                    connectionState = STATE_DISCONNECTED;
                    intentAction = "ACTION_BLE_DISCONNECTED";
                    Intent intent = new Intent(intentAction);
                    intent.putExtra("BLE_DEVICE_NAME", bluetoothAdapter.getRemoteDevice(deviceAddress).getName());
                    sendBroadcast(intent);
                    // disconnectGatt nulls the gatt field, so close is called on the callback's
                    // own gatt argument, which still refers to the closed link.
                    disconnectGatt();
                    gatt.close();

                    // Clearing macAddress makes matchesConnectedMac return false until the next
                    // connection.
                    macAddress = "";
                    deviceName = "";
                    connectedDeviceName = deviceName;

                    BluetoothInstance.getInstance().setBleConnectMac(macAddress);
                }

            } else {
                // A failed status gets the same teardown as a normal disconnect: broadcast,
                // disconnect, close, and clear the stored address and names.
                DebugLog.debug("ble 断开" + "onConnectionStateChange received: " + status);
                DebugLog.info(GamesirUtils.TAG, "onConnectionStateChange received: " + status);
                connectionState = STATE_DISCONNECTED;
                intentAction = "ACTION_BLE_DISCONNECTED";
                Intent intent = new Intent(intentAction);
                intent.putExtra("BLE_DEVICE_NAME", bluetoothAdapter.getRemoteDevice(deviceAddress).getName());
                sendBroadcast(intent);

                disconnectGatt();
                gatt.close();
                macAddress = "";
                deviceName = "";
                connectedDeviceName = deviceName;
                BluetoothInstance.getInstance().setBleConnectMac(macAddress);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            DebugLog.info(GamesirUtils.TAG, "--2222---onServicesDiscovered  status = "
                    + status);
            DebugLog.debug("--2222---onServicesDiscovered  status = "
                    + status);

            // Both branches pass the discovered services to handleServices; on failure nothing is
            // cached and no reads or notifications start.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (discoverNotify) {
                    List<BluetoothGattService> gattServices = getServices();
                    handleServices(gattServices, true);
                } else {
                    List<BluetoothGattService> gattServices = getServices();
                    handleServices(gattServices, false);
                }
            } else {
                System.out.println("onServicesDiscovered received: " + status);
            }

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {

            if (status == BluetoothGatt.GATT_SUCCESS) {
                // After setNotification has run, read results are discarded here, so a pending
                // poll read ends the polling loop silently.
                if (isNotifying) {
                    DebugLog.debug("onRead is notify, return");
                    return;
                }
                // The command characteristic is read once by handleServices; its reply chooses how
                // input will arrive.
                if (BleUuids.COMMAND_CHARACTERISTIC.equals(characteristic.getUuid().toString())) {
                    broadcastUpdate("KEY_CODE_FROM_SERVICE_SDK", characteristic);
                    // A key characteristic with no descriptors cannot take a notification request,
                    // so it is polled by repeated reads instead.
                    if (keyCharacteristic.getDescriptors().size() == 0) {
                        readCharacteristic(keyCharacteristic);
                    } else {
                        // Names containing "g5" in any case, for example "Gamesir-G5", subscribe
                        // to the touch characteristic; all others subscribe to the key
                        // characteristic.
                        if (deviceName.toLowerCase().contains("g5")) {
                            DebugLog.debug(deviceName + "  contain g5");
                            setNotification(touchCharacteristic, true);
                        } else {
                            DebugLog.debug("" + deviceName);
                            setNotification(keyCharacteristic, true);
                        }
                    }
                }
                // Polling loop: each completed key read issues the next one until stopRead clears
                // isReading. readCharacteristic sets isReading again, so any later read call
                // restarts the loop.
                if (BleUuids.KEY_CHARACTERISTIC.equals(characteristic.getUuid().toString())) {
                    broadcastUpdate("KEY_CODE_FROM_SERVICE_SDK", characteristic);
                    if (isReading) {
                        readCharacteristic(characteristic);
                    }
                }
            }

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
            DebugLog.debug("--4444---onCharacteristicChanged  "
                    + characteristic.getUuid().toString());

            // Every notification, from any subscribed characteristic including the alert one, goes
            // through the same dedupe and parse path.
            broadcastUpdate("KEY_CODE_FROM_SERVICE_SDK", characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

            DebugLog.debug("--5555---onCharacteristicWrite  "
                    + characteristic.getUuid().toString() + ",isNotify;"
                    + isNotifying);
            DebugLog.verbose(GamesirUtils.TAG, "--5555---onCharacteristicWrite  characteristic uuid = "
                    + BleUuids.lookup(characteristic.getUuid().toString(), " unkonw"));
            // While polling, a completed command write restarts the key reads that writeCommand
            // paused through stopRead; a completed write on the alert service instead subscribes
            // to alertCharacteristic.
            if (!isNotifying) {
                if (!characteristic.getService().getUuid().toString()
                        .equals(BleUuids.ALERT_SERVICE)) {
                    readCharacteristic(keyCharacteristic);
                } else {
                    setNotification(alertCharacteristic, true);
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                BluetoothGattDescriptor descriptor, int status) {
            DebugLog.info(GamesirUtils.TAG, "--9999---onDescriptorWrite  status = " + status);

            // Status 0 is GATT_SUCCESS; for names containing "gamesir-g6" a successful descriptor
            // write is followed by a mode-1 command, which blocks this thread for at least 400 ms
            // inside writeCommand.
            if (deviceName.toLowerCase().contains("gamesir-g6") && status == 0) {
                sendDeviceMode(1);
            }

            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                BluetoothGattDescriptor descriptor, int status) {
            DebugLog.info(GamesirUtils.TAG, "--8888---onDescriptorRead  status = " + status);
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            DebugLog.info(GamesirUtils.TAG, "--6666---onReadRemoteRssi  status = " + status);
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            DebugLog.verbose(GamesirUtils.TAG, "--7777---onReliableWriteCompleted  status = "
                    + status);
        }

    };

    /**
     * Builds the two-byte packet {0x09, mode}, so mode 1 sends 09 01, and sends it through
     * writeCommand.
     */
    private void sendDeviceMode(int mode) {
        byte[] data = new byte[2];
        data[0] = 0x09;
        data[1] = (byte) mode;
        writeCommand(data);

    }

    /**
     * Maps a byte centered at 128 to -1..1 with snapping: 128 gives 0, 130 gives 0.0156 which
     * falls in the dead zone and becomes 0, 0 gives -1, and 255 gives 0.992 which snaps to 1.
     */
    private float normalizeStickValue(int data) {
        float value = (float) ((data - 128.0) / 128.0);
        if (value < -0.98) {
            value = -1.0f;
        }
        if (value > 0.98) {
            value = 1.0f;
        }
        if (value > -0.02 && value < 0.02) {
            value = 0.0f;
        }
        return value;
    }

    /**
     * Same mapping for 10-bit values centered at 512: 1023 gives 0.998 and snaps to 1, 520 gives
     * 0.0156 and becomes 0.
     */
    private float normalizeLeftStick(int data) {
        float value = (float) ((data - 1024.0 / 2) / (1024.0 / 2));
        if (value < -0.98) {
            value = -1.0f;
        }
        if (value > 0.98) {
            value = 1.0f;
        }
        if (value > -0.02 && value < 0.02) {
            value = 0.0f;
        }
        return value;
    }

    /**
     * Centered at 256 with half-range 256, so inputs 0 to 512 span -1 to 1, and any input above
     * about 507 returns 1.0 after the snap.
     */
    private float normalizeRightStick(float data) {
        float value = (float) ((data - 256.0) / 256.0);
        if (value < -0.98) {
            value = -1.0f;
        }
        if (value > 0.98) {
            value = 1.0f;
        }
        if (value > -0.02 && value < 0.02) {
            value = 0.0f;
        }
        return value;
    }

    /** True when bytes 1..6 of the packet spell the MAC address of the connected device. */
    private boolean matchesConnectedMac(int[] dataValueInt) {
        // With no connected address the check never matches, so 0xc9 packets are dropped and
        // 0xa1-type packets pass.
        boolean bs = macAddress.equalsIgnoreCase("");
        if (!bs && dataValueInt.length >= 7) {
            // For address "AA:BB:CC:DD:EE:FF", bytes 1 to 6 of 0xAA 0xBB 0xCC 0xDD 0xEE 0xFF
            // format to the same text and match; the comparison ignores case.
            String sd = "" + String.format("%02X:%02X:%02X:%02X:%02X:%02X", dataValueInt[1], dataValueInt[2],
                    dataValueInt[3], dataValueInt[4], dataValueInt[5], dataValueInt[6]);
            if (("" + sd).equalsIgnoreCase(macAddress)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses a parser by byte 0 of the masked packet. The parser fills the shared arrays, which
     * go out in one KEY_CODE_FROM_SERVICE_SDK broadcast; unknown header bytes send nothing.
     */
    private void dispatchKeyData(int[] dataInt) {
        Intent intent = new Intent("KEY_CODE_FROM_SERVICE_SDK");
        int headId = dataInt[0];
        switch (headId) {
            // Header 0x25 always parses as key data and broadcasts, whatever the SDK type, and
            // adds no KEY_TOUCH extra.
            case 0x25:
                parseKeyData(dataInt);
                intent.putExtra("KEY_INDEX", 100);
                intent.putExtra("KEY_CODE", keyStates);
                intent.putExtra("KEY_3D", stickValues);
                sendBroadcast(intent);
                break;

            // 0xb0 to 0xb2 fall through to the 0xa1 handling; broadcastUpdate has inserted 0xC4 at
            // byte 1 of such touch packets, so they parse as key data.
            case 0xb0:
            case 0xb1:
            case 0xb2:

            case 0xa1:
                // A packet whose bytes 1 to 6 spell the connected device's address is dropped
                // here.
                if (matchesConnectedMac(dataInt)) {
                    return;
                }

                // Only SDK type 1 parses and broadcasts these packets; other types ignore them.
                if (InputInterceptor.getSdkType() == 1) {

                    // Byte 1 selects the layout: 0xc5 for touch data, 0xc4 for key data; any other
                    // value leaves the arrays as they were but still broadcasts them.
                    int len = dataInt.length > 1 ? dataInt[1] : 0;
                    switch (len) {
                        case 0xc5:
                            parseTouchData(dataInt);
                            break;
                        case 0xc4:
                            parseKeyData(dataInt);
                            break;
                        default:
                            break;
                    }

                    if (hasTouchData) {
                        DebugLog.verbose("gamesir", "KEY_TOUCH" + Arrays.toString(touchValues));
                    }

                    intent.putExtra("KEY_INDEX", 100);
                    intent.putExtra("KEY_CODE", keyStates);
                    intent.putExtra("KEY_3D", stickValues);
                    intent.putExtra("KEY_TOUCH", hasTouchData ? touchValues
                            : null);
                    sendBroadcast(intent);
                }
                break;
            // Header 0xa5 is a mouse and keyboard report, handled only for SDK type 1.
            case 0xa5:
                if (InputInterceptor.getSdkType() == 1) {
                    parseMouseKeyboardData(dataInt);
                    intent.putExtra("KEY_INDEX", 100);
                    intent.putExtra("KEY_CODE", keyStates);
                    intent.putExtra("KEY_3D", stickValues);
                    intent.putExtra("KEY_TOUCH", hasTouchData ? touchValues
                            : null);
                    sendBroadcast(intent);
                }
                break;
            // Status packet with versions, a time stamp and battery level; it needs at least 20
            // bytes and bytes 1 to 6 must match the connected address.
            case 0xc9: {
                if (dataInt.length < 20 || !matchesConnectedMac(dataInt)) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                sb.append("电量、版本原始数据:");
                for (int m : dataInt) {
                    sb.append(String.format("%02x ", m & 0xFF));
                }
                // Each version is major.minor with the major byte after the minor byte, so bytes 7
                // = 5 and 8 = 1 print " 01.05".
                sb.append("\n数据解析\n硬件版本 =" + String.format(" %02d.%02d", dataInt[8], dataInt[7]));
                sb.append("\t蓝牙版本 =" + String.format(" %02d.%02d", dataInt[10], dataInt[9]));
                sb.append("\t软件版本 =" + String.format(" %02d.%02d", dataInt[12], dataInt[11]));
                // Bytes 14 and 13 form a 16-bit value, high byte first in the text: 0x01 and 0x02
                // give "0102", which parses as 258.
                String yearHex = String.format("%02x", dataInt[14]) + String.format("%02x", dataInt[13]);

                int nYear = Integer.valueOf(yearHex, 16);

                sb.append("\n" + nYear + "年");
                sb.append(String.format("%02d月", dataInt[15]));
                sb.append(String.format("%02d日", dataInt[16]));
                sb.append(String.format("%02d时", dataInt[17]));
                sb.append(String.format("%02d分", dataInt[18]));
                sb.append(String.format(" 电量:%02d", dataInt[19]));

                // The status text rides on the same action as key data, under its own extra, so
                // receivers must check which extras are present.
                intent.putExtra("KEY_CODE_FROM_SERVICE_STATE_DATA", sb.toString());
                DebugLog.debug("sb " + sb.toString());
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Parses a key-data packet: bytes 2 to 7 are six axes, bytes 8 and 9 are key bits, and the low
     * nibble of byte 10 is the hat; packets under 11 bytes leave all state unchanged.
     */
    private void parseKeyData(int[] data_int) {
        DebugLog.debug("case c4");
        if (data_int.length < 11) {
            return;
        }


        // Bytes 2 to 5 are two stick axis pairs, each centered at 128.
        stickValues[0] = normalizeStickValue(data_int[2]);
        stickValues[1] = normalizeStickValue(data_int[3]);

        stickValues[2] = normalizeStickValue(data_int[4]);
        stickValues[3] = normalizeStickValue(data_int[5]);

        // These axes keep only the upper half of the byte range: any value that maps below 0.002,
        // that is any byte up to 128, becomes 0, and 192 gives 0.5.
        stickValues[4] = normalizeStickValue(data_int[6]);
        if (stickValues[4] > 0.98) {
            stickValues[4] = 1.0f;
        }
        if (stickValues[4] < 0.002) {
            stickValues[4] = 0f;
        }

        stickValues[5] = normalizeStickValue(data_int[7]);
        if (stickValues[5] > 0.98) {
            stickValues[5] = 1.0f;
        }
        if (stickValues[5] < 0.002) {
            stickValues[5] = 0f;
        }


        // Byte 8 bits 0x01, 0x02, 0x08, 0x10, 0x40 and 0x80 go to keys 0 to 5 in that order; 0x04
        // and 0x20 go to keys 17 and 18.
        int keyData = data_int[8];
        if ((keyData & 1) == 1) {
            keyStates[0] = 1;
        } else {
            keyStates[0] = 0;
        }
        if ((keyData & 2) == 2) {
            keyStates[1] = 1;
        } else {
            keyStates[1] = 0;
        }
        if ((keyData & 8) == 8) {
            keyStates[2] = 1;
        } else {
            keyStates[2] = 0;
        }
        if ((keyData & 0x10) == 0x10) {
            keyStates[3] = 1;
        } else {
            keyStates[3] = 0;
        }
        if ((keyData & 0x40) == 0x40) {
            keyStates[4] = 1;
        } else {
            keyStates[4] = 0;
        }

        if ((keyData & 0x80) == 0x80) {
            keyStates[5] = 1;
        } else {
            keyStates[5] = 0;
        }
        if ((keyData & 0x04) == 0x04) {
            keyStates[17] = 1;
        } else {
            keyStates[17] = 0;
        }
        if ((keyData & 0x20) == 0x20) {
            keyStates[18] = 1;
        } else {
            keyStates[18] = 0;
        }


        // Byte 9: bits 0x01 to 0x08 go to keys 6 to 9, 0x10 to key 16, 0x20 to key 14 and 0x40 to
        // key 15; bit 0x80 is not read here.
        keyData = data_int[9];
        if ((keyData & 1) == 1) {
            keyStates[6] = 1;
        } else {
            keyStates[6] = 0;
        }
        if ((keyData & 2) == 2) {
            keyStates[7] = 1;
        } else {
            keyStates[7] = 0;
        }
        if ((keyData & 0x10) == 0x10) {
            keyStates[16] = 1;
        } else {
            keyStates[16] = 0;
        }
        if ((keyData & 0x04) == 0x04) {
            keyStates[8] = 1;
        } else {
            keyStates[8] = 0;
        }
        if ((keyData & 0x08) == 0x08) {
            keyStates[9] = 1;
        } else {
            keyStates[9] = 0;
        }
        if ((keyData & 0x20) == 0x20) {
            keyStates[14] = 1;
        } else {
            keyStates[14] = 0;
        }
        if ((keyData & 0x40) == 0x40) {
            keyStates[15] = 1;
        } else {
            keyStates[15] = 0;
        }

        // Raw hat values 1 to 8 walk around the eight directions starting at (0,-1) and turning
        // toward +x; 0 or anything above 8 means centered. For example raw 2 becomes mask 0x09
        // with x 1 and y -1.
        keyData = data_int[10];
        hatDirection = keyData & 0x0F;
        switch (hatDirection) {
            case 0:
                stickValues[6] = 0.0f;
                stickValues[7] = 0.0f;
                break;
            case 1:
                hatDirection = 0x01;
                stickValues[6] = 0.0f;
                stickValues[7] = -1.0f;
                break;
            case 2:
                hatDirection = 0x09;
                stickValues[6] = 1.0f;
                stickValues[7] = -1.0f;
                break;
            case 3:
                hatDirection = 0x08;
                stickValues[6] = 1.0f;
                stickValues[7] = 0.0f;
                break;
            case 4:
                hatDirection = 0x0A;
                stickValues[6] = 1.0f;
                stickValues[7] = 1.0f;
                break;
            case 5:
                hatDirection = 0x02;
                stickValues[6] = 0.0f;
                stickValues[7] = 1.0f;
                break;
            case 6:
                hatDirection = 0x06;
                stickValues[6] = -1.0f;
                stickValues[7] = 1.0f;
                break;
            case 7:
                hatDirection = 0x04;
                stickValues[6] = -1.0f;
                stickValues[7] = 0.0f;
                break;
            case 8:
                hatDirection = 0x05;
                stickValues[6] = -1.0f;
                stickValues[7] = -1.0f;
                break;
            default:
                hatDirection = 0;
                stickValues[6] = 0.0f;
                stickValues[7] = 0.0f;
                break;
        }
        // The direction mask drives keys 10 to 13, so raw 2 (mask 0x09) sets keys 10 and 13 and
        // clears 11 and 12.
        if ((hatDirection & 1) == 1) {
            keyStates[10] = 1;
        } else {
            keyStates[10] = 0;
        }
        if ((hatDirection & 2) == 2) {
            keyStates[11] = 1;
        } else {
            keyStates[11] = 0;
        }
        if ((hatDirection & 4) == 4) {
            keyStates[12] = 1;
        } else {
            keyStates[12] = 0;
        }
        if ((hatDirection & 8) == 8) {
            keyStates[13] = 1;
        } else {
            keyStates[13] = 0;
        }

        // Key packets carry no touch data, so the next broadcast sends KEY_TOUCH as null.
        hasTouchData = false;

        DebugLog.debug("hasTouchData " + hasTouchData);
    }

    /**
     * Parses a touch packet: four packed 10-bit axes in bytes 2 to 6, two one-sided axes, key bits
     * in bytes 9 to 12 and 15, the hat, and a 10-bit touch position in bytes 13 to 15; packets
     * under 16 bytes change nothing.
     */
    private void parseTouchData(int[] data_int) {
        DebugLog.debug("case c5 ");
        if (data_int.length < 16) {
            return;
        }


        // A mouse report may have left a three-entry array, while index 3 is written below.
        if (touchValues.length != 4) {
            touchValues = new int[4];
        }

        // Byte 2 supplies the high eight bits and the top two bits of byte 3 the low two: bytes
        // 0x80 and 0x00 give 512, which normalizes to 0.
        int mTouchRx = (data_int[2] << 2) + ((data_int[3] & 0xc0) >> 6);
        stickValues[0] = normalizeLeftStick(mTouchRx);
        DebugLog.debug("left3dxy touchX" + mTouchRx + ", stick:" + stickValues[0]);

        int mTouchRy = ((data_int[3] & 0x3f) << 4) + ((data_int[4] & 0xf0) >> 4);
        stickValues[1] = normalizeLeftStick(mTouchRy);
        DebugLog.debug("left3dxy touchY" + mTouchRy + ", stick:" + stickValues[1]);

        // The next 10-bit field spans the low nibble of byte 4 and the top six bits of byte 5; it
        // and the following field use the 256-centered mapping.
        int mTouchLx = ((data_int[4] & 0x0F) << 6) + ((data_int[5] & 0xFC) >> 2);
        stickValues[2] = normalizeRightStick(mTouchLx);
        DebugLog.debug("right3dxy touchX:" + mTouchLx + ", stick:" + stickValues[2]);

        int mTouchLy = ((data_int[5] & 0x03) << 8) + data_int[6];
        stickValues[3] = normalizeRightStick(mTouchLy);
        DebugLog.debug("right3dxy touchY:" + mTouchLy + ", stick:" + stickValues[3]);

        stickValues[4] = normalizeStickValue(data_int[7]);
        if (stickValues[4] > 0.98) {
            stickValues[4] = 1.0f;
        }
        if (stickValues[4] < 0.002) {
            stickValues[4] = 0f;
        }

        stickValues[5] = normalizeStickValue(data_int[8]);
        if (stickValues[5] > 0.98) {
            stickValues[5] = 1.0f;
        }
        if (stickValues[5] < 0.002) {
            stickValues[5] = 0f;
        }

        // Bit 0x04 of byte 9 becomes touchValues[3] rather than a key flag.
        if ((data_int[9] & 4) == 4) {
            touchValues[3] = 1;
        } else {
            touchValues[3] = 0;
        }

        int buf = data_int[9];
        if ((buf & 1) == 1) {
            keyStates[0] = 1;
        } else {
            keyStates[0] = 0;
        }
        if ((buf & 2) == 2) {
            keyStates[1] = 1;
        } else {
            keyStates[1] = 0;
        }
        if ((buf & 8) == 8) {
            keyStates[2] = 1;
        } else {
            keyStates[2] = 0;
        }

        if ((buf & 0x10) == 0x10) {
            keyStates[3] = 1;
        } else {
            keyStates[3] = 0;
        }
        if ((buf & 0x40) == 0x40) {
            keyStates[4] = 1;
        } else {
            keyStates[4] = 0;
        }
        if ((buf & 0x80) == 0x80) {
            keyStates[5] = 1;
        } else {
            keyStates[5] = 0;
        }

        buf = data_int[10];
        if ((buf & 1) == 1) {
            keyStates[6] = 1;
        } else {
            keyStates[6] = 0;
        }
        if ((buf & 2) == 2) {
            keyStates[7] = 1;
        } else {
            keyStates[7] = 0;
        }
        if ((buf & 4) == 4) {
            keyStates[8] = 1;
        } else {
            keyStates[8] = 0;
        }
        if ((buf & 8) == 8) {
            keyStates[9] = 1;
        } else {
            keyStates[9] = 0;
        }
        if ((buf & 0x10) == 0x10) {
            keyStates[16] = 1;
        } else {
            keyStates[16] = 0;
        }
        if ((buf & 0x20) == 0x20) {
            keyStates[14] = 1;
        } else {
            keyStates[14] = 0;
        }
        if ((buf & 0x40) == 0x40) {
            keyStates[15] = 1;
        } else {
            keyStates[15] = 0;
        }
        // Bit 0x80 of byte 10 is the touch flag in touchValues[0]; a zero touch position below
        // clears it again.
        if ((buf & 0x80) == 0x80) {
            touchValues[0] = 1;
        } else {
            touchValues[0] = 0;
        }

        buf = data_int[11];
        hatDirection = buf & 0x0F;
        switch (hatDirection) {
            case 0:
                stickValues[6] = 0.0f;
                stickValues[7] = 0.0f;
                break;
            case 1:
                hatDirection = 0x01;
                stickValues[6] = 0.0f;
                stickValues[7] = -1.0f;
                break;
            case 2:
                hatDirection = 0x09;
                stickValues[6] = 1.0f;
                stickValues[7] = -1.0f;
                break;
            case 3:
                hatDirection = 0x08;
                stickValues[6] = 1.0f;
                stickValues[7] = 0.0f;
                break;
            case 4:
                hatDirection = 0x0A;
                stickValues[6] = 1.0f;
                stickValues[7] = 1.0f;
                break;
            case 5:
                hatDirection = 0x02;
                stickValues[6] = 0.0f;
                stickValues[7] = 1.0f;
                break;
            case 6:
                hatDirection = 0x06;
                stickValues[6] = -1.0f;
                stickValues[7] = 1.0f;
                break;
            case 7:
                hatDirection = 0x04;
                stickValues[6] = -1.0f;
                stickValues[7] = 0.0f;
                break;
            case 8:
                hatDirection = 0x05;
                stickValues[6] = -1.0f;
                stickValues[7] = -1.0f;
                break;
            default:
                hatDirection = 0;
                stickValues[6] = 0.0f;
                stickValues[7] = 0.0f;
                break;
        }
        if ((hatDirection & 1) == 1) {
            keyStates[10] = 1;
        } else {
            keyStates[10] = 0;
        }
        if ((hatDirection & 2) == 2) {
            keyStates[11] = 1;
        } else {
            keyStates[11] = 0;
        }
        if ((hatDirection & 4) == 4) {
            keyStates[12] = 1;
        } else {
            keyStates[12] = 0;
        }
        if ((hatDirection & 8) == 8) {
            keyStates[13] = 1;
        } else {
            keyStates[13] = 0;
        }

        // The high nibble of byte 11, above the hat bits, maps to keys 29 to 32.
        buf = data_int[11];
        if ((buf & 0x10) == 0x10) {
            keyStates[29] = 1;
        } else {
            keyStates[29] = 0;
        }
        if ((buf & 0x20) == 0x20) {
            keyStates[30] = 1;
        } else {
            keyStates[30] = 0;
        }
        if ((buf & 0x40) == 0x40) {
            keyStates[31] = 1;
        } else {
            keyStates[31] = 0;
        }
        if ((buf & 0x80) == 0x80) {
            keyStates[32] = 1;
        } else {
            keyStates[32] = 0;
        }

        buf = data_int[12];
        if ((buf & 1) == 1) {
            keyStates[21] = 1;
        } else {
            keyStates[21] = 0;
        }
        if ((buf & 2) == 2) {
            keyStates[22] = 1;
        } else {
            keyStates[22] = 0;
        }
        if ((buf & 4) == 4) {
            keyStates[23] = 1;
        } else {
            keyStates[23] = 0;
        }
        if ((buf & 8) == 8) {
            keyStates[24] = 1;
        } else {
            keyStates[24] = 0;
        }
        if ((buf & 0x10) == 0x10) {
            keyStates[25] = 1;
        } else {
            keyStates[25] = 0;
        }
        if ((buf & 0x20) == 0x20) {
            keyStates[26] = 1;
        } else {
            keyStates[26] = 0;
        }
        if ((buf & 0x40) == 0x40) {
            keyStates[27] = 1;
        } else {
            keyStates[27] = 0;
        }
        if ((buf & 0x80) == 0x80) {
            keyStates[28] = 1;
        } else {
            keyStates[28] = 0;
        }

        // Byte 15 is shared: its low nibble holds keys 33 to 36, while its high nibble is the low
        // part of the touch y value below.
        buf = data_int[15];
        if ((buf & 1) == 1) {
            keyStates[33] = 1;
        } else {
            keyStates[33] = 0;
        }
        if ((buf & 2) == 2) {
            keyStates[34] = 1;
        } else {
            keyStates[34] = 0;
        }
        if ((buf & 4) == 4) {
            keyStates[35] = 1;
        } else {
            keyStates[35] = 0;
        }
        if ((buf & 8) == 8) {
            keyStates[36] = 1;
        } else {
            keyStates[36] = 0;
        }

        hasTouchData = true;


        // Both values are 10 bits: x is byte 13 with the top two bits of byte 14, y is the low six
        // bits of byte 14 with the top nibble of byte 15. For example bytes 0x40, 0x00, 0x00 give
        // x 256 and y 0.
        touchValues[1] = (data_int[13] << 2) + ((data_int[14] & 0xc0) >> 6);
        touchValues[2] = ((data_int[14] & 0x3f) << 4) + ((data_int[15] & 0xf0) >> 4);

        // A touch position overrides the right stick; no position clears the touch flag
        if (touchValues[1] != 0 || touchValues[2] != 0) {

            stickValues[2] = normalizeRightStick(touchValues[1]);
            stickValues[3] = normalizeRightStick(touchValues[2]);
        } else {
            touchValues[0] = 0;
        }
        DebugLog.debug("touch数据 x:" + touchValues[1] + ",y:" + touchValues[2]);
        DebugLog.debug("touch数据->右摇杆 x:" + stickValues[2] + ",y:" + stickValues[3]);

    }

    /** Maps a mouse/keyboard report (mouse buttons, wheel, deltas and up to six HID key codes) to key states. */
    private void parseMouseKeyboardData(int[] data_int) {
        // Reports shorter than 16 bytes change nothing, since bytes up to 15 are read.
        if (data_int.length < 16) {
            return;
        }
        int i;
        // Keys 100 to 199 are only set by this parser, so they are cleared first and each report
        // states them from scratch.
        for (i = 100; i < 200; ++i) {
            keyStates[i] = 0;
        }
        hasTouchData = true;
        // Mouse data uses three entries; parseTouchData restores four when a touch packet follows.
        if (touchValues.length != 3) {
            touchValues = new int[3];
        }

        // Byte 3: bit 0x01 maps to key 3, 0x02 to key 14 and 0x04 to key 166.
        if ((data_int[3] & 1) == 1) {
            DebugLog.error("dvc", "mouse_left");
            keyStates[3] = 1;
        } else {
            keyStates[3] = 0;
        }
        if ((data_int[3] & 2) == 2) {
            DebugLog.error("dvc", "mouse_right");
            keyStates[14] = 1;
        } else {
            keyStates[14] = 0;
        }
        if ((data_int[3] & 4) == 4) {
            DebugLog.error("dvc", "mouse_wheelkey");
            keyStates[166] = 1;
        } else {
            keyStates[166] = 0;
        }

        // The wheel and each high byte are cast through byte, so they carry sign; the low bytes
        // stay unsigned. x comes from bytes 4 and 5, y from bytes 6 and 7.
        touchValues[0] = (byte) data_int[8];
        // Bytes 0xFF and 0xF6 give -1 << 8, which is -256, OR 246, so x is -10.
        touchValues[1] = (byte) (data_int[4]) << 8 | data_int[5];
        touchValues[2] = (byte) (data_int[6]) << 8 | data_int[7];
        DebugLog.error("dvc", "mouse_Wheel:" + touchValues[0] + "mouse_x:" + touchValues[1] + " mouse_y:" + touchValues[2]);

        // If any of bytes 10 to 13 holds 0x01, the whole keyboard section is skipped, and keys
        // below 100 keep the states from the previous report.
        if (data_int[10] == 0x01 || data_int[11] == 0x01 || data_int[12] == 0x01
                || data_int[13] == 0x01) {
        } else {
            keyStates[0] = 0;
            keyStates[4] = 0;
            keyStates[5] = 0;
            keyStates[6] = 0;
            keyStates[7] = 0;
            keyStates[10] = 0;
            keyStates[11] = 0;
            keyStates[12] = 0;
            keyStates[13] = 0;
            keyStates[15] = 0;
            keyStates[22] = 0;
            keyStates[23] = 0;
            keyStates[24] = 0;
            keyStates[25] = 0;
            keyStates[26] = 0;
            keyStates[27] = 0;
            keyStates[28] = 0;
            keyStates[29] = 0;
            keyStates[30] = 0;
            keyStates[31] = 0;
            keyStates[32] = 0;
            keyStates[35] = 0;
            stickValues[6] = 0.0f;
            stickValues[7] = 0.0f;

            // Byte 9 holds modifier bits in pairs, low and high nibble, so either bit of a pair
            // sets the same key; these four keys are written every report and need no clearing
            // above.
            if (((data_int[9] & 1) == 1) || ((data_int[9] & 0x10) == 0x10)) {
                DebugLog.error("dvc", "ctrl");
                keyStates[2] = 1;
            } else {
                keyStates[2] = 0;
            }
            if (((data_int[9] & 2) == 2) || ((data_int[9] & 0x20) == 0x20)) {
                DebugLog.error("dvc", "shift");
                keyStates[21] = 1;
            } else {
                keyStates[21] = 0;
            }
            if (((data_int[9] & 4) == 4) || ((data_int[9] & 0x40) == 0x40)) {
                DebugLog.error("dvc", "alt");
                keyStates[1] = 1;
            } else {
                keyStates[1] = 0;
            }
            if (((data_int[9] & 0x80) == 0x80) || ((data_int[9] & 8) == 8)) {
                DebugLog.error("dvc", "kb_win");
                keyStates[160] = 1;
            } else {
                keyStates[160] = 0;
            }
            // Bytes 10 to 15 each hold one key code; a code only sets its flag, and the clearing
            // above releases keys no longer listed.
            for (i = 0; i < 6; i++) {
                // A, D, W and S act as a hat, setting keys 12, 13, 10 and 11 and the hat axes;
                // with A and D both held, stickValues[6] takes the value of whichever code appears
                // later among the six slots.
                if (data_int[i + 10] == 0x04) {
                    DebugLog.error("dvc", "kb_A");
                    keyStates[12] = 1;
                    stickValues[6] = -1.0f;
                } else if (data_int[i + 10] == 0x05) {
                    DebugLog.error("dvc", "kb_B");
                    keyStates[32] = 1;
                } else if (data_int[i + 10] == 0x06) {
                    DebugLog.error("dvc", "kb_C");
                    keyStates[30] = 1;
                } else if (data_int[i + 10] == 0x07) {
                    DebugLog.error("dvc", "kb_D");
                    keyStates[13] = 1;
                    stickValues[6] = 1.0f;
                } else if (data_int[i + 10] == 0x08) {
                    DebugLog.error("dvc", "kb_E");
                    keyStates[26] = 1;
                } else if (data_int[i + 10] == 0x09) {
                    DebugLog.error("dvc", "kb_F");
                    keyStates[35] = 1;
                } else if (data_int[i + 10] == 0x0A) {
                    DebugLog.error("dvc", "kb_G");
                    keyStates[25] = 1;
                } else if (data_int[i + 10] == 0x10) {
                    DebugLog.error("dvc", "kb_M");
                    keyStates[23] = 1;
                } else if (data_int[i + 10] == 0x14) {
                    DebugLog.error("dvc", "kb_Q");
                    keyStates[24] = 1;
                } else if (data_int[i + 10] == 0x15) {
                    DebugLog.error("dvc", "kb_R");
                    keyStates[29] = 1;
                } else if (data_int[i + 10] == 0x16) {
                    DebugLog.error("dvc", "kb_S");
                    keyStates[11] = 1;
                    stickValues[7] = 1.0f;
                } else if (data_int[i + 10] == 0x1A) {
                    DebugLog.error("dvc", "kb_W");
                    keyStates[10] = 1;
                    stickValues[7] = -1.0f;
                } else if (data_int[i + 10] == 0x1B) {
                    DebugLog.error("dvc", "kb_X");
                    keyStates[28] = 1;
                } else if (data_int[i + 10] == 0x1D) {
                    DebugLog.error("dvc", "kb_Z");
                    keyStates[31] = 1;
                } else if (data_int[i + 10] == 0x1E || data_int[i + 10] == 0x59) {
                    DebugLog.error("dvc", "kb_1");
                    keyStates[4] = 1;
                } else if (data_int[i + 10] == 0x1F || data_int[i + 10] == 0x5A) {
                    DebugLog.error("dvc", "kb_2");
                    keyStates[5] = 1;
                } else if (data_int[i + 10] == 0x20 || data_int[i + 10] == 0x5B) {
                    DebugLog.error("dvc", "kb_3");
                    keyStates[6] = 1;
                } else if (data_int[i + 10] == 0x21 || data_int[i + 10] == 0x5C) {
                    DebugLog.error("dvc", "kb_4");
                    keyStates[7] = 1;
                } else if (data_int[i + 10] == 0x22 || data_int[i + 10] == 0x5D) {
                    DebugLog.error("dvc", "kb_5");
                    keyStates[27] = 1;
                }
                else if (data_int[i + 10] == 0x2B) {
                    DebugLog.error("dvc", "kb_tab");
                    keyStates[0] = 1;
                } else if (data_int[i + 10] == 0x2C) {
                    DebugLog.error("dvc", "kb_space");
                    keyStates[15] = 1;
                } else if (data_int[i + 10] == 0x2E) {
                    DebugLog.error("dvc", "kb_=");
                    keyStates[22] = 1;
                } else if (data_int[i + 10] == 0x29) {
                    DebugLog.error("dvc", "kb_esc");
                    keyStates[101] = 1;
                } else if (data_int[i + 10] == 0x3A) {
                    DebugLog.error("dvc", "kb_f1");
                    keyStates[102] = 1;
                } else if (data_int[i + 10] == 0x3B) {
                    DebugLog.error("dvc", "kb_f2");
                    keyStates[103] = 1;
                } else if (data_int[i + 10] == 0x3C) {
                    DebugLog.error("dvc", "kb_f3");
                    keyStates[104] = 1;
                } else if (data_int[i + 10] == 0x3D) {
                    DebugLog.error("dvc", "kb_f4");
                    keyStates[105] = 1;
                } else if (data_int[i + 10] == 0x3E) {
                    DebugLog.error("dvc", "kb_f5");
                    keyStates[106] = 1;
                } else if (data_int[i + 10] == 0x3F) {
                    DebugLog.error("dvc", "kb_f6");
                    keyStates[107] = 1;
                } else if (data_int[i + 10] == 0x40) {
                    DebugLog.error("dvc", "kb_f7");
                    keyStates[108] = 1;
                } else if (data_int[i + 10] == 0x41) {
                    DebugLog.error("dvc", "kb_f8");
                    keyStates[109] = 1;
                } else if (data_int[i + 10] == 0x42) {
                    DebugLog.error("dvc", "kb_f9");
                    keyStates[110] = 1;
                } else if (data_int[i + 10] == 0x43) {
                    DebugLog.error("dvc", "kb_f10");
                    keyStates[111] = 1;
                } else if (data_int[i + 10] == 0x44) {
                    DebugLog.error("dvc", "kb_f11");
                    keyStates[112] = 1;
                } else if (data_int[i + 10] == 0x45) {
                    DebugLog.error("dvc", "kb_f12");
                    keyStates[113] = 1;
                } else if (data_int[i + 10] == 0x46) {
                    DebugLog.error("dvc", "kb_prtscn");
                    keyStates[114] = 1;
                } else if (data_int[i + 10] == 0x47) {
                    DebugLog.error("dvc", "kb_scroll");
                    keyStates[115] = 1;
                } else if (data_int[i + 10] == 0x48) {
                    DebugLog.error("dvc", "kb_pause");
                    keyStates[116] = 1;
                } else if (data_int[i + 10] == 0x35) {
                    DebugLog.error("dvc", "kb_~");
                    keyStates[117] = 1;
                } else if (data_int[i + 10] == 0x2D) {
                    DebugLog.error("dvc", "kb_-");
                    keyStates[118] = 1;
                } else if (data_int[i + 10] == 0x2A) {
                    DebugLog.error("dvc", "kb_Backspace");
                    keyStates[119] = 1;
                } else if (data_int[i + 10] == 0x49) {
                    DebugLog.error("dvc", "kb_Insert");
                    keyStates[120] = 1;
                } else if (data_int[i + 10] == 0x4A) {
                    DebugLog.error("dvc", "kb_Home");
                    keyStates[121] = 1;
                } else if (data_int[i + 10] == 0x4B) {
                    DebugLog.error("dvc", "kb_PgUp");
                    keyStates[122] = 1;
                }
                else if (data_int[i + 10] == 0x54) {
                    DebugLog.error("dvc", "kb_/");
                    keyStates[124] = 1;
                } else if (data_int[i + 10] == 0x55) {
                    DebugLog.error("dvc", "kb_*");
                    keyStates[125] = 1;
                } else if (data_int[i + 10] == 0x56) {
                    DebugLog.error("dvc", "kb_-");
                    keyStates[126] = 1;
                } else if (data_int[i + 10] == 0x57) {
                    DebugLog.error("dvc", "kb_+");
                    keyStates[127] = 1;
                } else if (data_int[i + 10] == 0x17) {
                    DebugLog.error("dvc", "kb_t");
                    keyStates[128] = 1;
                } else if (data_int[i + 10] == 0x1C) {
                    DebugLog.error("dvc", "kb_y");
                    keyStates[129] = 1;
                } else if (data_int[i + 10] == 0x18) {
                    DebugLog.error("dvc", "kb_u");
                    keyStates[130] = 1;
                } else if (data_int[i + 10] == 0x0C) {
                    DebugLog.error("dvc", "kb_i");
                    keyStates[131] = 1;
                } else if (data_int[i + 10] == 0x12) {
                    DebugLog.error("dvc", "kb_o");
                    keyStates[132] = 1;
                } else if (data_int[i + 10] == 0x13) {
                    DebugLog.error("dvc", "kb_p");
                    keyStates[133] = 1;
                } else if (data_int[i + 10] == 0x2F) {
                    DebugLog.error("dvc", "kb_[");
                    keyStates[134] = 1;
                } else if (data_int[i + 10] == 0x30) {
                    DebugLog.error("dvc", "kb_]");
                    keyStates[135] = 1;
                } else if (data_int[i + 10] == 0x4C) {
                    DebugLog.error("dvc", "kb_Delete");
                    keyStates[136] = 1;
                } else if (data_int[i + 10] == 0x4D) {
                    DebugLog.error("dvc", "kb_End");
                    keyStates[137] = 1;
                } else if (data_int[i + 10] == 0x4E) {
                    DebugLog.error("dvc", "kb_PgDn");
                    keyStates[138] = 1;
                } else if (data_int[i + 10] == 0x39) {
                    DebugLog.error("dvc", "kb_CapsLock");
                    keyStates[139] = 1;
                } else if (data_int[i + 10] == 0x0B) {
                    DebugLog.error("dvc", "kb_h");
                    keyStates[140] = 1;
                } else if (data_int[i + 10] == 0x0D) {
                    DebugLog.error("dvc", "kb_j");
                    keyStates[141] = 1;
                } else if (data_int[i + 10] == 0x0E) {
                    DebugLog.error("dvc", "kb_k");
                    keyStates[142] = 1;
                } else if (data_int[i + 10] == 0x0F) {
                    DebugLog.error("dvc", "kb_l");
                    keyStates[143] = 1;
                } else if (data_int[i + 10] == 0x31) {
                    DebugLog.error("dvc", "kb_\\");
                    keyStates[144] = 1;
                } else if (data_int[i + 10] == 0x33) {
                    DebugLog.error("dvc", "kb_;");
                    keyStates[145] = 1;
                } else if (data_int[i + 10] == 0x34) {
                    DebugLog.error("dvc", "kb_'");
                    keyStates[146] = 1;
                } else if (data_int[i + 10] == 0x28 || data_int[i + 10] == 0x58) {
                    DebugLog.error("dvc", "kb_enter");
                    keyStates[147] = 1;
                } else if (data_int[i + 10] == 0x19) {
                    DebugLog.error("dvc", "kb_v");
                    keyStates[148] = 1;
                } else if (data_int[i + 10] == 0x05) {
                    DebugLog.error("dvc", "kb_b");
                    keyStates[149] = 1;
                } else if (data_int[i + 10] == 0x11) {
                    DebugLog.error("dvc", "kb_n");
                    keyStates[150] = 1;
                } else if (data_int[i + 10] == 0x36) {
                    DebugLog.error("dvc", "kb_<");
                    keyStates[151] = 1;
                } else if (data_int[i + 10] == 0x37) {
                    DebugLog.error("dvc", "kb_>");
                    keyStates[152] = 1;
                } else if (data_int[i + 10] == 0x38) {
                    DebugLog.error("dvc", "kb_?");
                    keyStates[153] = 1;
                } else if (data_int[i + 10] == 0x52) {
                    DebugLog.error("dvc", "kb_up");
                    keyStates[154] = 1;
                } else if (data_int[i + 10] == 0x51) {
                    DebugLog.error("dvc", "kb_down");
                    keyStates[155] = 1;
                } else if (data_int[i + 10] == 0x50) {
                    DebugLog.error("dvc", "kb_left");
                    keyStates[156] = 1;
                } else if (data_int[i + 10] == 0x4F) {
                    DebugLog.error("dvc", "kb_right");
                    keyStates[157] = 1;
                } else if (data_int[i + 10] == 0x63) {
                    DebugLog.error("dvc", "kb_.");
                    keyStates[158] = 1;
                } else if (data_int[i + 10] == 0x65) {
                    DebugLog.error("dvc", "kb_list");
                    keyStates[159] = 1;
                } else if (data_int[i + 10] == 0x23 || data_int[i + 10] == 0x5E) {
                    DebugLog.error("dvc", "kb_n6");
                    keyStates[161] = 1;
                } else if (data_int[i + 10] == 0x24 || data_int[i + 10] == 0x5F) {
                    DebugLog.error("dvc", "kb_n7");
                    keyStates[162] = 1;
                } else if (data_int[i + 10] == 0x25 || data_int[i + 10] == 0x60) {
                    DebugLog.error("dvc", "kb_n8");
                    keyStates[163] = 1;
                } else if (data_int[i + 10] == 0x26 || data_int[i + 10] == 0x61) {
                    DebugLog.error("dvc", "kb_n9");
                    keyStates[164] = 1;
                } else if (data_int[i + 10] == 0x27 || data_int[i + 10] == 0x62) {
                    DebugLog.error("dvc", "kb_n0");
                    keyStates[165] = 1;
                }
            }
        }
    }

    /**
     * Scans the discovered services, caches the command, key and touch characteristics of the
     * controller service and the alert notify characteristic, writes the alert value, then reads
     * the command characteristic to start the input setup.
     */
    private void handleServices(List<BluetoothGattService> gattServices,
            boolean isFirstNotify) {
        try {
            // Reset so the reads and writes that follow this discovery run with polling behavior
            // until setNotification succeeds again.
            isNotifying = false;
            if (gattServices == null) {
                return;
            }
            for (BluetoothGattService gattService : gattServices) {
                String serviceId = gattService.getUuid().toString();
                DebugLog.debug("服务：" + serviceId);
                if (BleUuids.GAMESIR_SERVICE.equals(serviceId)) {
                    DebugLog.debug("小鸡服务:" + serviceId);
                    List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                            .getCharacteristics();
                    for (BluetoothGattCharacteristic charas : gattCharacteristics) {
                        String characteristicId = charas.getUuid().toString();
                        DebugLog.debug("charasUUid:" + characteristicId);
                        // A later characteristic with the same UUID replaces an earlier one;
                        // characteristics not found keep their value from a previous discovery.
                        if (characteristicId.equals(BleUuids.COMMAND_CHARACTERISTIC)) {
                            writeCharacteristic = charas;
                        }
                        if (characteristicId.equals(BleUuids.KEY_CHARACTERISTIC)) {
                            keyCharacteristic = charas;
                        }
                        if (characteristicId.equals(BleUuids.TOUCH_CHARACTERISTIC)) {
                            DebugLog.debug("8656 ---");
                            touchCharacteristic = charas;
                        }
                    }
                } else if (BleUuids.ALERT_SERVICE.equals(serviceId)) {
                    List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                            .getCharacteristics();
                    for (BluetoothGattCharacteristic charas : gattCharacteristics) {
                        if (charas.getUuid().toString()
                                .equals(BleUuids.ALERT_NOTIFY_CHARACTERISTIC)) {
                            alertCharacteristic = charas;
                        } else if (charas.getUuid().toString()
                                .equals(BleUuids.ALERT_WRITE_CHARACTERISTIC)) {
                            // Written while scanning; its completion reaches
                            // onCharacteristicWrite, which then subscribes to alertCharacteristic
                            // if notifications are not yet on.
                            writeAlertCharacteristic(charas, SdkUtils.ALERT_VALUE);
                        }
                    }
                }

            }
            // The reply to this read arrives in onCharacteristicRead, which chooses polling or
            // notifications; without a command characteristic no input setup starts.
            if (writeCharacteristic != null) {
                readCharacteristic(writeCharacteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a characteristic's raw value into masked ints and hands them to dispatchKeyData; null
     * or empty values and exact repeats of the previous value are dropped.
     */
    private void broadcastUpdate(String action,
            final BluetoothGattCharacteristic characteristic) {

        byte[] dataValue = characteristic.getValue();
        int[] dataValueInt = null;

        if (dataValue != null && dataValue.length > 0) {

            // Skip packets identical to the previous one
            if (Arrays.equals(dataValue, lastValue)) {
                return ;
            } else {
                lastValue = dataValue;
            }

            // Java bytes are signed, so 0xC4 is copied as -60 here; the Gamesir routines below
            // receive these signed values.
            dataValueInt = new int[dataValue.length];
            for (int i = 0; i < dataValueInt.length; i++) {
                dataValueInt[i] = dataValue[i];
            }
            if (BleUuids.KEY_CHARACTERISTIC.equals(characteristic.getUuid()
                    .toString())) {
                // Only 16-byte key packets go through a Gamesir routine, chosen by SDK type 2 or
                // any other; other lengths pass unchanged.
                if (dataValueInt.length == 16) {

                    if (InputInterceptor.getSdkType() == 2) {
                        dataValueInt = Gamesir.decryJoyDataYuneec(dataValueInt);
                    } else {
                        dataValueInt = Gamesir.decryJoyData(dataValueInt);

                    }

                }
            } else if (BleUuids.TOUCH_CHARACTERISTIC.equals(characteristic.getUuid()
                    .toString())) {

                DebugLog.debug("broadcastUpdate g5 8656   data_int.length  " + dataValueInt.length);
                // Only 20-byte touch packets are converted, with a separate routine for names
                // containing "g5".
                if (dataValueInt.length == 20) {
                    if (deviceName.toLowerCase().contains("g5")) {
                        dataValueInt = Gamesir.decryJoytouchDataG5(dataValueInt);
                    } else {
                        dataValueInt = Gamesir.decryJoytouchData(dataValueInt);
                    }

                    // Insert a 0xC4 type byte after the header so the packet parses as key data
                    int key = dataValueInt[0];
                    if (key == 0xB0 || key == 0xB1 || key == 0xB2) {
                        int[] nData = new int[dataValueInt.length + 1];
                        nData[0] = key;
                        nData[1] = 0xC4;
                        for (int i = 1; i < dataValueInt.length; i++) {
                            nData[i + 1] = dataValueInt[i];
                        }
                        dataValueInt = nData;
                    }

                }
            }

            // Masking brings every entry to 0..255, so the -60 above becomes 196 (0xC4) before
            // parsing.
            for (int i = 0; i < dataValueInt.length; i++) {
                dataValueInt[i] &= 0xff;
            }

            logCharacteristicData(dataValueInt, characteristic);
            dispatchKeyData(dataValueInt);
        }
    }

    /**
     * Writes the characteristic UUID and the masked packet as lowercase hex pairs to the debug
     * log.
     */
    private void logCharacteristicData(int[] dataValueInt, BluetoothGattCharacteristic characteristic) {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("dataDescription(");
        stringBuilder.append(characteristic.getUuid().toString() + ")");
        for (int i : dataValueInt) {
            stringBuilder.append(String.format("%02x ", i & 0xFF));
        }
        DebugLog.debug(stringBuilder.toString());
        stringBuilder.delete(0, stringBuilder.length());
    }

    /**
     * Starts or resumes a GATT connection to address and returns true when a request was issued;
     * the result arrives later in onConnectionStateChange. Returns false when throttled, when
     * initialize has not set the adapter, or when the address is null.
     */
    public boolean connect(String address) {
        long beginTimes;
        DebugLog.debug("ble  connnect");
        // Whole seconds: with the last attempt at 100 and now at 101 the difference is 1 and a
        // request made while connecting is refused, while at 102 it proceeds.
        beginTimes = System.currentTimeMillis() / 1000;
        if (connectionState == STATE_CONNECTING) {
            DebugLog.info(GamesirUtils.TAG, "current is STATE_CONNECTING");
            // Ignore repeated requests within two seconds of the last attempt
            if (beginTimes - lastConnectAttempt < 2) {
                DebugLog.debug("ble  connnect return false");
                return false;
            }
        }
        if (bluetoothAdapter == null || address == null) {
            DebugLog.debug("mBluetoothAdapter == null || address == null");
            return false;
        }
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            DebugLog.debug("ble  connnect device = = null return false");
            return false;
        }
        DebugLog.debug("ble  connnect 1");
        // Stored only once the adapter and device checks pass, so refused calls do not extend the
        // throttle window.
        lastConnectAttempt = beginTimes;
        // Same address with a live gatt reuses it through gatt.connect instead of opening a new
        // link.
        if (deviceAddress != null && address.equals(deviceAddress)
                && gatt != null) {
            DebugLog.info(GamesirUtils.TAG, "Trying to use an existing mBluetoothGatt for connection.");
            if (gatt.connect()) {
                connectionState = STATE_CONNECTING;
                return true;
            } else {
                return false;
            }
        }
        DebugLog.debug("ble  connnect 2");
        // A different address closes the old link first, since only one gatt is kept.
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
            DebugLog.info(GamesirUtils.TAG, "set mBluetoothGatt is null in connect");
        }
        DebugLog.debug("ble  connnect 3");
        DebugLog.info(GamesirUtils.TAG, "start call device.connectGatt");
        // Direct connection (autoConnect false); events arrive on gattCallback.
        gatt = device.connectGatt(this, false, gattCallback);
        deviceAddress = address;
        connectionState = STATE_CONNECTING;
        return true;
    }

    /**
     * Requests a disconnect and drops the reference without closing; the disconnect callback
     * closes the instance it receives. Does nothing beyond logging when the adapter or gatt is
     * null.
     */
    public void disconnectGatt() {
        DebugLog.info(GamesirUtils.TAG, "----call disconnect  ");
        if (bluetoothAdapter == null || gatt == null) {
            if (bluetoothAdapter == null)
                DebugLog.info(GamesirUtils.TAG, "----mBluetoothAdapter is null  ");
            if (gatt == null)
                DebugLog.info(GamesirUtils.TAG, "----mBluetoothGatt is null  ");

            DebugLog.warn(GamesirUtils.TAG, "BluetoothAdapter not initialized");
            return;
        }
        gatt.disconnect();
        gatt = null;
    }

    /**
     * Returns devices with a GATT connection as reported by the system, or null before initialize
     * has obtained the manager.
     */
    public List<BluetoothDevice> getConnectedDevices() {
        if (bluetoothManager == null) {
            return null;
        }
        return bluetoothManager
                .getConnectedDevices(BluetoothProfile.GATT);
    }

    /**
     * Returns the services from the last discovery, or null when there is no link; handleServices
     * treats null as nothing to do.
     */
    public List<BluetoothGattService> getServices() {

        if (gatt == null) {
            return null;
        }

        return gatt.getServices();
    }

    /**
     * Gets the Bluetooth manager and adapter and starts the LED command thread; returns false when
     * either is unavailable, and connect refuses to run until the adapter is set.
     */
    public boolean initialize() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                DebugLog.error(GamesirUtils.TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            DebugLog.error(GamesirUtils.TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        // A thread is created only when none exists, yet start runs on every call, and
        // Thread.start throws IllegalThreadStateException on an already started thread, so
        // release, which nulls alertThread, must come between two calls.
        if (alertThread == null) {
            // Sends queued LED colors until a non-positive value arrives
            alertThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int command = (Integer) commandQueue.take();
                        while (command > 0) {
                            sendLedColor(command);
                            command = (Integer) commandQueue.take();
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
        alertThread.start();
        return true;
    }

    /**
     * Unpacks the int as bits 16 to 23 to r, 8 to 15 to b and 0 to 7 to g, with g multiplied by 4
     * in a byte, so 0x50 becomes 0x140 and wraps to 0x40. Sends {0x04, r, g, b, g}.
     */
    private void sendLedColor(int command) {
        byte g = (byte) (command & 0x000000ff);
        g = (byte) (g * 4);
        byte r = (byte) ((command & 0x00ff0000) >> 16);
        byte b = (byte) ((command & 0x0000ff00) >> 8);
        byte[] data = new byte[5];
        data[0] = 0x04;
        data[1] = r;
        data[2] = g;
        data[3] = b;
        data[4] = g;
        writeCommand(data);
    }

    /**
     * Setting isReading before the checks means any call, even a failing one, rearms the polling
     * loop in onCharacteristicRead.
     */
    public boolean readCharacteristic(
            BluetoothGattCharacteristic characteristic) {
        isReading = true;
        if (bluetoothAdapter == null || gatt == null) {
            DebugLog.warn(GamesirUtils.TAG, "BluetoothAdapter not initialized");
            return false;
        }
        return gatt.readCharacteristic(characteristic);
    }

    /**
     * setCharacteristicNotification only routes changes to this callback; the descriptor write
     * asks the device to send them. A characteristic with no descriptors or without the notify
     * property gets nothing, and isNotifying stays false. Only the client configuration descriptor
     * (0x2902) is written: the link takes one request at a time, so a write to each descriptor
     * would have the later ones refused.
     */
    public void setNotification(BluetoothGattCharacteristic characteristic,
            boolean enabled) {
        if (bluetoothAdapter == null || gatt == null) {
            DebugLog.warn(GamesirUtils.TAG, "BluetoothAdapter not initialized");
            return;
        }
        List<BluetoothGattDescriptor> descriptors = characteristic
                .getDescriptors();
        DebugLog.debug("setCharacteristicNotification size:" + descriptors.size());

        for (BluetoothGattDescriptor descriptor : descriptors) {
            if (descriptor != null
                    && "00002902-0000-1000-8000-00805f9b34fb".equals(descriptor.getUuid().toString())
                    && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                Log.e("hys", "notify pro");
                gatt.setCharacteristicNotification(characteristic, enabled);
                descriptor
                        .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
                gatt.readDescriptor(descriptor);
                // From here read results are ignored and write completions no longer restart
                // polling, until handleServices clears the flag on the next discovery.
                isNotifying = true;
            }
        }
    }

    /**
     * Only clears the flag; a read already in flight still completes and is broadcast, then the
     * loop stops.
     */
    public void stopRead() {

        isReading = false;
        DebugLog.info(GamesirUtils.TAG, "stopRead() isRunning = " + isReading);

    }

    /**
     * Writes data with acknowledged writes, retrying while the stack refuses the request; a null
     * characteristic is logged and skipped, and the final outcome is not returned.
     */
    public void writeCharacteristicWithRetry(
            BluetoothGattCharacteristic characteristic, byte[] data) {

        if (characteristic == null) {
            DebugLog.error(GamesirUtils.TAG, "link loss charateristic not found!");
            return;
        }

        characteristic.setValue(data);
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        boolean status = gatt.writeCharacteristic(characteristic);

        int retry = 0;
        // Each retry that gets past its 5 ms sleep increments the counter, allowing eleven retries
        // after the first try.
        while (!status && retry <= 10) {
            try {
                Thread.sleep(5);
                status = gatt.writeCharacteristic(characteristic);
                retry++;
                DebugLog.verbose(GamesirUtils.TAG, "----xxxxx writeCharacteristic retry status = "
                        + status);
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.error(GamesirUtils.TAG, e.getMessage());
            }
        }
    }

    /**
     * Sleeps 300 ms, pauses key polling, sleeps 100 ms, then writes to the command characteristic;
     * the write's completion in onCharacteristicWrite restarts polling. Any exception, including
     * an interrupted sleep, is printed and the command dropped.
     */
    public void writeCommand(byte[] data) {
        try {
            Thread.sleep(300);
            stopRead();
            Thread.sleep(100);
            writeCharacteristicWithRetry(writeCharacteristic, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes data to a characteristic with the same retry scheme as writeCharacteristicWithRetry,
     * after checking that its service is still present on the current link.
     */
    public void writeAlertCharacteristic(
            BluetoothGattCharacteristic characteristic, byte[] data) {

        BluetoothGattService service = gatt.getService(serviceUuid);
        service = gatt.getService(characteristic.getService().getUuid());

        // A service missing from the current link is logged and the write skipped.
        if (service == null) {
            logMessage("link loss Alert service not found!");
            return;
        }

        characteristic.setValue(data);
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        boolean status = gatt.writeCharacteristic(characteristic);

        logMessage("writeCharacteristic uuid = "
                + characteristic.getUuid().toString()
                + "  writeCharacteristic status = " + status);

        int i = 0;
        while (!status && i <= 10) {
            try {
                Thread.sleep(5);
                status = gatt.writeCharacteristic(characteristic);
                logMessage("retry writeCharacteristic uuid = "
                        + characteristic.getUuid().toString()
                        + "  writeCharacteristic status = " + status);
                i++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues an LED command for alertThread; only positive values are sent, and zero or a negative
     * value ends the thread.
     */
    public void enqueueCommand(int command) {
        try {
            commandQueue.put(command);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads two hex digits every three characters, so "0A:1B:2C:3D:4E:5F" gives bytes 0x0A, 0x1B,
     * 0x2C, 0x3D, 0x4E, 0x5F. Expects the colon-separated form that BluetoothDevice.getAddress
     * returns; stops after six bytes.
     */
    public byte[] macToBytes(String macAddr) {
        byte[] mac = new byte[6];
        int length = macAddr.length();
        int size = 0;
        for (int i = 0; i < length; i += 3) {
            if (size >= 6) {
                break;
            }
            String val = macAddr.substring(i, i + 1)
                    + macAddr.substring(i + 1, i + 2);
            int result = Integer.parseInt(val, 16);
            mac[size++] = (byte) (result);
        }
        return mac;
    }

    /**
     * Lets clients bound in the same process call the service's public methods directly.
     */
    public class LocalBinder extends Binder {
        public BluetoothBLeService getService() {
            return BluetoothBLeService.this;
        }
    }

    private void logMessage(String log) {
        DebugLog.error(LOG_TAG, log);

    }

    private final IBinder binder = new LocalBinder();

    /**
     * Each bind gets the same binder, which points at this service instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        DebugLog.info(GamesirUtils.TAG, "onBind");

        return binder;
    }

    /**
     * Unbinding tears down the LED thread and the GATT link through release.
     */
    @Override
    public boolean onUnbind(Intent intent) {

        release();
        return super.onUnbind(intent);
    }

    /**
     * Stops the LED thread and closes the GATT link; calling it again is harmless because both
     * references are nulled.
     */
    public void release() {
        DebugLog.info(GamesirUtils.TAG, "----call close BluetoothBLService");

        if (alertThread != null) {
            try {
                // -1 is not positive, so the thread's loop ends and join returns.
                commandQueue.put(-1);
                alertThread.join();
                DebugLog.info(GamesirUtils.TAG, "alert thread end!");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            alertThread = null;
        }

        if (gatt == null) {
            return;
        }

        // Closes without a disconnect call, and the gatt is nulled so later calls to connect open
        // a fresh link.
        gatt.close();
        gatt = null;
    }

}
