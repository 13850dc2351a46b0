/*
 * Finds, connects, disconnects, bonds and unbonds Bluetooth gamepads through the HID host profile,
 * reached by reflection on BluetoothProfile and on the profile proxy. Connect, disconnect and the
 * device listing below API 28 each store a target or callback in a field, ask the default adapter
 * for a profile proxy, and do the real work later in the matching ServiceListener, which then
 * closes the proxy. Because targetDevice and callback are single fields, a second request made
 * before the first proxy arrives overwrites them, and the pending listener acts on the newer
 * value. On API 28 and up, the listing instead runs synchronously through findConnectedGamepads.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class BluetoothConnector {

    /**
     * Shared by listServiceListener, which clears it first, and connectServiceListener, which only
     * appends. The same list object is handed to callback, so a later request changes a list that
     * a callback already holds.
     */
    ArrayList connectedDevices = new ArrayList();
    DeviceListCallback callback;
    Context context;
    /**
     * Device acted on by the next connect or disconnect proxy callback; connect, disconnect and
     * createBond all overwrite it.
     */
    private BluetoothDevice targetDevice;
    /**
     * Rebuilds connectedDevices from the HID proxy. It keeps only devices whose trimmed name
     * contains "gamesir" in any case, then hands the list to callback. Devices without a name are
     * left out. Any exception skips the callback entirely. The proxy is closed once read.
     */
    private BluetoothProfile.ServiceListener listServiceListener = new BluetoothProfile.ServiceListener() {
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            try {
                DebugLog.debug(GamesirUtils.TAG, "onServiceConnected getlist");
                // A proxy for any other profile leaves the list as it was, yet the callback below
                // still runs with it.
                if(profile == getHidProfileId()) {
                    connectedDevices.clear();
                    Iterator deviceIterator = proxy.getConnectedDevices().iterator();

                    while(deviceIterator.hasNext()) {
                        BluetoothDevice device = (BluetoothDevice)deviceIterator.next();
                        DebugLog.debug(GamesirUtils.TAG, "getlist connectedDevices  name = " + device.getName());
                        if( device.getName() != null && device.getName().trim().toLowerCase().contains("Gamesir".toLowerCase())){
                            connectedDevices.add(device);
                            DebugLog.debug(GamesirUtils.TAG, "getlist connectedDevices add  " + device.getName());
                        }

                    }
                }
                callback.onDevicesFound(connectedDevices);
            } catch (Exception e) {
            }
            BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
        }
        public void onServiceDisconnected(int profile) {
        }
    };
    /**
     * This listener appends to connectedDevices without clearing it. The name match here is
     * case-sensitive ("Gamesir") or an exact "SKY-001"; devices without a name are left out.
     */
    private BluetoothProfile.ServiceListener connectServiceListener = new BluetoothProfile.ServiceListener() {
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            try {
                if( profile == getHidProfileId()){
                    Iterator deviceIterator = proxy.getConnectedDevices().iterator();
                    while(deviceIterator.hasNext()) {
                        BluetoothDevice device = (BluetoothDevice)deviceIterator.next();
                        // && binds tighter than ||, so a device named exactly SKY-001 is added
                        // whatever the first test gives, and a null name fails both tests.
                        if( device.getName() != null && device.getName().trim().contains("Gamesir") || "SKY-001".equals(device.getName())){
                            connectedDevices.add(device);
                        }
                    }
                    if(targetDevice != null) {
                        DebugLog.debug(GamesirUtils.TAG, "proxy name = " + proxy.getClass().getName());

                        // BluetoothProfile declares no connect method, so it is looked up on the
                        // proxy's runtime class; a missing method or a failing call lands in the
                        // empty catch below.
                        proxy.getClass().getMethod("connect", new Class[]{BluetoothDevice.class}).invoke(proxy, new Object[]{targetDevice});
                    }
                }
            } catch (Exception e) {

            }
            // The proxy is closed right after connect is requested, so the outcome of the
            // connection is never reported from here.
            BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
        }
        public void onServiceDisconnected(int profile) {
            DebugLog.debug(GamesirUtils.TAG, "------- onServiceDisconnected");
        }
    };
    private BluetoothProfile.ServiceListener disconnectServiceListener = new BluetoothProfile.ServiceListener() {
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            try {
                // With no target set nothing is invoked, but the proxy is still closed below.
                if(profile == getHidProfileId() && targetDevice != null) {
                    DebugLog.debug(GamesirUtils.TAG, "disconnect proxy name = " + proxy.getClass().getName());
                    proxy.getClass().getMethod("disconnect", new Class[]{BluetoothDevice.class}).invoke(proxy, new Object[]{targetDevice});
                }
            } catch (Exception e) {

            }
            BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
        }

        public void onServiceDisconnected(int profile) {
            DebugLog.debug(GamesirUtils.TAG, "disconnect ------- onServiceDisconnected");
        }
    };

    public BluetoothConnector(Context context) {
        this.context = context;
    }


    /**
     * 针对android 大于等于9.0的系统，找到手柄
     */
    private static ArrayList findConnectedGamepads(Context ctx) {
        ArrayList rst = new ArrayList();
        BluetoothManager bluetoothManager = (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        try {
            // The adapter-wide state is read through reflection; unless it equals STATE_CONNECTED,
            // the bonded devices are never looked at and the list stays empty.
            Method getConnectionState = BluetoothAdapter.class.getDeclaredMethod("getConnectionState");
            getConnectionState.setAccessible(true);
            int state = (int)getConnectionState.invoke(mBluetoothAdapter,new Object[0]);
            if (state == BluetoothAdapter.STATE_CONNECTED){
                DebugLog.info("HidConnectUtil","BluetoothAdapter.STATE_CONNECTED");
                Set<BluetoothDevice > devices = mBluetoothAdapter.getBondedDevices();
                DebugLog.info("HidConnectUtil","devices:"+devices.size());
                for (BluetoothDevice device : devices){
                    // Each bonded device is checked with the reflective isConnected and kept only
                    // when connected and its name contains gamesir in any case.
                    Method isConnected = BluetoothDevice.class.getDeclaredMethod("isConnected");
                    getConnectionState.setAccessible(true);

                    boolean isConnectedFlag = (boolean)isConnected.invoke(device,new Object[0]);
                    if (isConnectedFlag){
                        if(device.getName()!=null && device.getName().toLowerCase().contains("Gamesir".toLowerCase())){
                            rst.add(device);
                            DebugLog.info("HidConnectUtil","get HidDevice,deviceName:"+device.getName());

                        }
                    }
                }
            }
        }catch (Exception e){
            // An exception from any reflective call ends the loop, but devices added before it are
            // still returned.
            e.printStackTrace();
        }
        return rst;
    }


    /**
     * Returns the value of the first public static final field of BluetoothProfile, in getFields
     * order, named HID_HOST or INPUT_DEVICE, so either name works; it returns -1 when neither
     * exists or can be read.
     */
    public static int getHidProfileId() {
        Field[] fields = BluetoothProfile.class.getFields();
        int count = fields.length;
        int index = 0;

        while(index < count) {
            Field f = fields[index];
            int mod = f.getModifiers();
            if(Modifier.isStatic(mod) && Modifier.isPublic(mod) && Modifier.isFinal(mod)) {
                try {
                    if(f.getName().equals("HID_HOST")) {
                        return f.getInt((Object)null);
                    }
                    if(f.getName().equals("INPUT_DEVICE")) {
                        return f.getInt((Object)null);
                    }
                } catch (Exception e) {

                }
            }

            ++index;
        }

        return -1;
    }

    /**
     * Only stores the target and requests the proxy; the connect call itself happens in
     * connectServiceListener, and an exception here is only printed.
     */
    public void connect(BluetoothDevice device) {
        targetDevice = device;
        try {
            BluetoothAdapter.getDefaultAdapter().getProfileProxy(this.context, this.connectServiceListener, getHidProfileId());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Drops the device's HID link later, in disconnectServiceListener; no result is reported back.
     */
    public void disconnect(BluetoothDevice device) {
        targetDevice = device;
        try {
            BluetoothAdapter.getDefaultAdapter().getProfileProxy(this.context, this.disconnectServiceListener, getHidProfileId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 28 and up, cb gets the result at once and only when it is non-null. Below 28, the
     * result arrives later through listServiceListener once the HID proxy connects. The two paths
     * differ: the older one trims names and reads the proxy's connected list, while the newer one
     * checks bonded devices.
     */
    public void requestConnectedDevices(BluetoothConnector.DeviceListCallback cb) {
        if(Build.VERSION.SDK_INT >= 28){
            ArrayList gamepads = findConnectedGamepads(context);
            if(null!=cb){
                cb.onDevicesFound(gamepads);
            }
        }else{
            this.callback = cb;
            try {
                BluetoothAdapter.getDefaultAdapter().getProfileProxy(this.context, this.listServiceListener, getHidProfileId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Starts bonding by calling createBond through reflection, and bond results are not observed
     * here. It also replaces targetDevice, so a pending connect or disconnect callback would act
     * on this device.
     */
    public void createBond(BluetoothDevice device) {
        targetDevice = device;
        try {

            Method methodCreateBond = BluetoothDevice.class.getMethod("createBond");
            methodCreateBond.invoke(targetDevice);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Looks up removeBond on the device's runtime class. Failures are logged under the ble tag and
     * not rethrown, and targetDevice is left unchanged.
     */
    public void removeBond(BluetoothDevice device) {
        try {
            Method adapter = device.getClass().getMethod("removeBond");
            adapter.setAccessible(true);
            adapter.invoke(device);
        } catch (Exception e) {
            Log.e("ble", e.toString());
        }
    }
    /**
     * On the path below API 28, the list passed in is the shared connectedDevices field itself.
     */
    public interface DeviceListCallback {
        void onDevicesFound(ArrayList devices);
    }

}
