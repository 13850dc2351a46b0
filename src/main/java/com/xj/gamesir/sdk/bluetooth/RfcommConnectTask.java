/*
 * AsyncTask that opens an RFCOMM socket to a found device off the main thread, starts a
 * KeyReportReader thread on it and broadcasts ACTION_SPP_CONNECTED. A failed connect falls back to
 * channel 1 through reflection, and the whole attempt is retried by recursion up to six more
 * times. If every attempt fails and no link is marked connected, it asks BluetoothInstance to
 * force discovery. The socket, reader and connected flag are static, so a new connection replaces
 * the shared socket and reader, and disconnect on any instance closes whatever socket is current.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.ParcelUuid;

import com.xj.gamesir.sdk.FoundDevice;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * 连接类
 */

public class RfcommConnectTask extends AsyncTask<Void, Void, Void> {
    private static BluetoothSocket socket;
    /**
     * Shared across instances, so stopReader stops the reader from the most recent connection.
     */
    static KeyReportReader readerThread;

    /**
     * Looked up once when the class loads. Each lookup is null when getMethod finds no such public
     * method.
     */
    private static final Method insecureSocketMethod = findMethod(
            BluetoothDevice.class, "createInsecureRfcommSocket", new Class[]{int.class});

    private static final Method createRfcommSocketMethod = findMethod(BluetoothDevice.class,
            "createRfcommSocket", new Class[]{int.class});

    private static final Constructor socketConstructor = getDeclaredSocketConstructor(
            BluetoothSocket.class, new Class[]{
                    int.class, int.class, boolean.class, boolean.class, BluetoothDevice.class, int.class, ParcelUuid.class
            }
    );
    private FoundDevice foundDevice;
    private final BluetoothDevice device;
    private UUID uuid;
    private boolean cancelled = false;
    private Context context;
    /**
     * Counts failed attempts across the recursive calls of connectWithRetries. A success resets it
     * to 0.
     */
    int retryCount = 0;

    /**
     * Set to true by KeyReportReader when its loop starts and to false by disconnect after a
     * successful close.
     */
    private static boolean connected = false;

    // Fallback socket through the hidden createRfcommSocket(int) method.
    private BluetoothSocket createRfcommSocket(int port) throws Exception {
        // The exception this throws lands in connectWithRetries' outer catch, where it counts as
        // one failed attempt.
        if (createRfcommSocketMethod == null) {
            throw new NoSuchMethodException("createRfcommSocket");
        }

        try {
            return (BluetoothSocket) createRfcommSocketMethod.invoke(device, Integer.valueOf(port));
        } catch (InvocationTargetException ite) {
            // Unwraps the reflection wrapper so that callers see the real cause, such as an
            // IOException from the socket.
            if (ite.getCause() instanceof Exception) {
                throw (Exception) ite.getCause();
            }
            throw ite;
        }
    }

    public RfcommConnectTask(FoundDevice foundDevice, String uuid, Context context) {
        this.foundDevice = foundDevice;
        this.device = foundDevice.getBluetoothDevice();
        // UUID.fromString throws IllegalArgumentException here when the text is malformed.
        this.uuid = UUID.fromString(uuid);
        this.context = context;
    }

    private static Constructor getDeclaredSocketConstructor(
            Class clazz, Class[] parameterTypes) {
        try {
            // Any failure, such as a missing constructor, is swallowed, and the method returns
            // null.
            final Constructor constructor = clazz.getDeclaredConstructor(parameterTypes);

            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }

            return constructor;
        } catch (Exception e) {
        }

        return null;
    }

    private static Method findMethod(Class clazz, String method, Class[] parameterTypes) {
        try {
            return clazz.getMethod(method, parameterTypes);
        } catch (Exception e) {
        }

        return null;
    }

    private void stopReader() {
        if (readerThread != null) {
            readerThread.stopReading();
        }
    }

    private void connectWithRetries() {
        try {
            // Tries the service-record socket first. On failure, that socket is closed and a
            // channel 1 socket is tried instead.
            socket = device.createRfcommSocketToServiceRecord(uuid);
            try {
                socket.connect();
            } catch (Exception ex) {
                socket.close();
                socket = createRfcommSocket(1);
                socket.connect();
            }
            // Records the device only when none is set yet, so an earlier found device is kept.
            if (BluetoothInstance.getInstance().getFoundDevice() == null) {
                BluetoothInstance.getInstance().setFoundDevice(foundDevice);
            }
            // Failures while starting the reader or broadcasting are swallowed, so the attempt
            // still counts as a success and retryCount is reset.
            try {
                readerThread = new KeyReportReader(foundDevice.getBluetoothDevice(), socket.getInputStream(), context);
                new Thread(readerThread).start();
                DebugLog.debug(GamesirUtils.TAG, "GamesirBTConnector SEND BroadcastReceiver ACTION_SPP_CONNECTED");
                Intent intent = new Intent();
                intent.setAction("ACTION_SPP_CONNECTED");
                intent.putExtra(BluetoothDevice.EXTRA_DEVICE, foundDevice.getBluetoothDevice());
                context.sendBroadcast(intent);
                BluetoothInstance.getInstance().putDeviceToConnectedDevice(foundDevice.getBluetoothDevice().getAddress());
            } catch (Exception e) {

            }
            retryCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
            // The failed socket is closed before the next attempt makes a new one.
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException closeError) {
            }
            // One first try plus six retries gives at most seven attempts. Each retry recurses
            // immediately on the same thread with no delay.
            retryCount++;
            if (retryCount <= 6) {
                String msg = "retry --> " + retryCount + "  connect error  \t" + e.toString();
                DebugLog.error(GamesirUtils.TAG, msg);
                connectWithRetries();
            } else { // connect error!
                // Discovery is forced only when the shared flag shows no live link.
                if (!connected) {
                    BluetoothInstance.getInstance().forceDiscovery();
                }
                retryCount = 0;
            }
        }
    }


    public static boolean isConnected() {
        return connected;
    }

    public static void setConnected(Boolean b) {
        connected = b;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return connectInBackground(params);
    }

    public void disconnect() {
        // The reader is stopped first so that its loop ends. The stream hash is then read to match
        // the value the reader recorded for its own removal call.
        stopReader();
        int hashCode = 0;
        try {
            if (null != socket) {
                hashCode = socket.getInputStream().hashCode();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The finally block always broadcasts the disconnect and removes the device, even when the
        // socket is null or the close fails. The connected flag is cleared only after a successful
        // close.
        try {
            if (null != socket) {
                socket.close();
                setConnected(false);
            }
        } catch (IOException exc) {
            DebugLog.error(GamesirUtils.TAG, "closeConnectionWithHost " + exc.toString());
        } finally {
            DebugLog.error(GamesirUtils.TAG, "GamesirBTConnector SEND BroadcastReceiver ACTION_SPP_DISCONNECTED");
            Intent intent = new Intent();
            intent.setAction("ACTION_SPP_DISCONNECTED");
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, foundDevice.getBluetoothDevice());
            context.sendBroadcast(intent);
            BluetoothInstance.getInstance().removeDeviceFromConnectedDevice(foundDevice.getBluetoothDevice().getAddress(), hashCode);
        }
    }

    protected Void connectInBackground(Void... params) {
        if (cancelled) {
            return null;
        }
        connectWithRetries();
        return null;
    }

    public void abortRetries() {
        // Takes effect at the next failure, because incrementing from 7 gives 8, which exceeds the
        // limit of 6. A successful connect resets the count to 0.
        retryCount = 7;
    }
}
