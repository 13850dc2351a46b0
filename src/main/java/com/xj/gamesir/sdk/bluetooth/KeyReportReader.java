/*
 * Runnable that reads fixed-size controller reports from an input stream and decodes each one into
 * 17 button states and 8 axis values. It broadcasts them with the action
 * "KEY_CODE_FROM_SERVICE_SDK". The buttons and axes arrays are reused and overwritten in place for
 * every report, so they always hold the latest state. The loop runs while both keepReading and
 * running are true. After more than ten failed reads, it announces the disconnect, removes the
 * device from BluetoothInstance and closes the stream.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;

public class KeyReportReader implements Runnable {

    /**
     * Indexes 0 to 3 are sticks in -1..1, 4 and 5 are triggers in 0..1, and 6 and 7 are d-pad x
     * and y, each -1, 0 or 1.
     */
    float[] axes = new float[8];
    /**
     * Each entry is 0 or 1. Indexes 0 to 9 and 14 to 16 come from report bytes 8 and 9, and
     * indexes 10 to 13 come from hatDirection.
     */
    int[] buttons = new int[17];
    public int hatDirection;
    /**
     * Holds the comma-joined text of the buttons and then the axes from the latest report.
     */
    private String lastPacketText = "";
    private StringBuilder dataBuffer = new StringBuilder();
    /**
     * running is switched by startReading and stopReading, and keepReading is cleared after too
     * many errors. Both are volatile because other threads write them, for example stopReader in
     * RfcommConnectTask.
     */
    private volatile boolean running = false;
    public volatile boolean keepReading = true;
    boolean enabled = true;
    private Intent intent;
    private InputStream input;
    private Context context;
    private BluetoothDevice device;

    public KeyReportReader(BluetoothDevice device, InputStream inputStream, final Context context) {
        this.device = device;
        this.input = inputStream;
        this.context = context;
        intent = new Intent();
        // The intent is built once and reused for every report, and its extras are overwritten
        // each time.
        intent.setAction("KEY_CODE_FROM_SERVICE_SDK");
    }

    private void parseReport(int[] data) {
        // data[1] selects the report type. 0xc4 carries the full state, 0x12 updates only
        // buttons[16], and any other value leaves the state unchanged. data[0] is never examined.
        if (data[1] == 0xc4) {
            axes[0] = normalizeAxis(data[2]);
            axes[1] = normalizeAxis(data[3]);
            axes[2] = normalizeAxis(data[4]);
            axes[3] = normalizeAxis(data[5]);
            // Triggers snap to 0 below 0.002, so the lower half of the raw range reads as 0. For
            // example, raw 128 gives 0, raw 192 gives 0.5, and raw 254 or more gives 1.
            float lt = normalizeAxis(data[6]);
            if (lt > 0.98) {
                lt = 1f;
            }
            if (lt < 0.002) {
                lt = 0f;
            }
            axes[4] = lt;
            float rt = normalizeAxis(data[7]);
            if (rt > 0.98) {
                rt = 1f;
            }
            if (rt < 0.002) {
                rt = 0f;
            }
            axes[5] = rt;

            // Bits 0, 1, 3, 4, 6 and 7 of data[8] map to buttons 0 to 5. Bits 2 and 5 are not
            // read. The inner check writes only on change, which leaves the same value as a plain
            // assignment.
            if ((data[8] & 1) == 1) {
                if (buttons[0] != 1) {
                    buttons[0] = 1;
                }
            } else {
                if (buttons[0] != 0) {
                    buttons[0] = 0;
                }
            }
            if ((data[8] & 2) == 2) {
                if (buttons[1] != 1) {
                    buttons[1] = 1;
                }
            } else {
                if (buttons[1] != 0) {
                    buttons[1] = 0;
                }
            }
            if ((data[8] & 8) == 8) {
                if (buttons[2] != 1) {
                    buttons[2] = 1;
                }
            } else {
                if (buttons[2] != 0) {
                    buttons[2] = 0;
                }
            }
            if ((data[8] & 0x10) == 0x10) {
                if (buttons[3] != 1) {
                    buttons[3] = 1;
                }
            } else {
                if (buttons[3] != 0) {
                    buttons[3] = 0;
                }
            }
            if ((data[8] & 0x40) == 0x40) {
                if (buttons[4] != 1) {
                    buttons[4] = 1;
                }
            } else {
                if (buttons[4] != 0) {
                    buttons[4] = 0;
                }
            }
            if ((data[8] & 0x80) == 0x80) {
                if (buttons[5] != 1) {
                    buttons[5] = 1;
                }
            } else {
                if (buttons[5] != 0) {
                    buttons[5] = 0;
                }
            }
            // In data[9], bits 0 and 1 map to buttons 6 and 7, bits 2 and 3 to buttons 8 and 9,
            // bit 4 to button 16, and bits 5 and 6 to buttons 14 and 15.
            if ((data[9] & 0x01) == 0x1) {
                if (buttons[6] != 1) {
                    buttons[6] = 1;
                }
            } else {
                if (buttons[6] != 0) {
                    buttons[6] = 0;
                }
            }
            if ((data[9] & 0x02) == 0x02) {
                if (buttons[7] != 1) {
                    buttons[7] = 1;
                }
            } else {
                if (buttons[7] != 0) {
                    buttons[7] = 0;
                }
            }
            if ((data[9] & 0x10) == 0x10) {
                if (buttons[16] != 1) {
                    buttons[16] = 1;
                }
            } else {
                if (buttons[16] != 0) {
                    buttons[16] = 0;
                }
            }
            if ((data[9] & 0x04) == 0x04) {
                if (buttons[8] != 1) {
                    buttons[8] = 1;
                }
            } else {
                if (buttons[8] != 0) {
                    buttons[8] = 0;
                }
            }
            if ((data[9] & 8) == 8) {
                if (buttons[9] != 1) {
                    buttons[9] = 1;
                }
            } else {
                if (buttons[9] != 0) {
                    buttons[9] = 0;
                }
            }
            if ((data[9] & 0x20) == 0x20) {
                if (buttons[14] != 1) {
                    buttons[14] = 1;
                }
            } else {
                if (buttons[14] != 0) {
                    buttons[14] = 0;
                }
            }
            if ((data[9] & 0x40) == 0x40) {
                if (buttons[15] != 1) {
                    buttons[15] = 1;
                }
            } else {
                if (buttons[15] != 0) {
                    buttons[15] = 0;
                }
            }

            // D-pad: hatDirection bits feed buttons 10..13 below
            switch (data[10] & 0x0f) {
                // Nibble values 1 to 8 run clockwise from up, and y = -1 means up. hatDirection
                // sets bit 1 for up, 2 for down, 4 for left and 8 for right, and diagonals combine
                // two bits, so up-right is 9. Nibble values 0 and 9 to 15 are treated as neutral.
                case 0x01:
                    hatDirection = 1;
                    axes[6] = 0;
                    axes[7] = -1;
                    break;
                case 0x02:
                    hatDirection = 9;
                    axes[6] = 1;
                    axes[7] = -1;
                    break;
                case 0x03:
                    hatDirection = 8;
                    axes[6] = 1;
                    axes[7] = 0;
                    break;
                case 0x04:
                    hatDirection = 10;
                    axes[6] = 1;
                    axes[7] = 1;
                    break;
                case 0x05:
                    hatDirection = 2;
                    axes[6] = 0;
                    axes[7] = 1;
                    break;
                case 0x06:
                    hatDirection = 6;
                    axes[6] = -1;
                    axes[7] = 1;
                    break;
                case 0x07:
                    hatDirection = 4;
                    axes[6] = -1;
                    axes[7] = 0;
                    break;
                case 0x08:
                    hatDirection = 5;
                    axes[6] = -1;
                    axes[7] = -1;
                    break;
                default:
                    hatDirection = 0;
                    axes[6] = 0;
                    axes[7] = 0;
            }
            // For example, nibble 2 gives hatDirection 9, which sets buttons 10 (up) and 13
            // (right) and clears buttons 11 and 12.
            if ((hatDirection & 1) == 1) {
                if (buttons[10] != 1) {
                    buttons[10] = 1;
                }
            } else {
                if (buttons[10] != 0) {
                    buttons[10] = 0;
                }
            }
            if ((hatDirection & 2) == 2) {
                if (buttons[11] != 1) {
                    buttons[11] = 1;
                }
            } else {
                if (buttons[11] != 0) {
                    buttons[11] = 0;
                }
            }
            if ((hatDirection & 4) == 4) {
                if (buttons[12] != 1) {
                    buttons[12] = 1;
                }
            } else {
                if (buttons[12] != 0) {
                    buttons[12] = 0;
                }
            }
            if ((hatDirection & 8) == 8) {
                if (buttons[13] != 1) {
                    buttons[13] = 1;
                }
            } else {
                if (buttons[13] != 0) {
                    buttons[13] = 0;
                }
            }
        } else if (data[1] == 0x12) {
            // This report type changes only buttons[16], using bit 3 of data[2], and leaves every
            // other button and axis as it was.
            if ((data[2] & 0x8) == 0x8) {
                if (buttons[16] != 1) {
                    buttons[16] = 1;
                }
            } else {
                if (buttons[16] != 0) {
                    buttons[16] = 0;
                }
            }
        }
    }

    /**
     * The loop sets running itself, so a stopReading call made before run starts has no effect. It
     * also marks the shared connection flag as true before the first read.
     */
    private void readLoop() {
        RfcommConnectTask.setConnected(true);
        startReading();
        byte[] buffer = new byte[128];
        int bytes = 0;
        int[] data = new int[32];
        int num = 0;
        // This hash identifies the stream to removeDeviceFromConnectedDevice on disconnect. It
        // matches the KEY_INDEX value attached to every broadcast.
        int hashCode = input.hashCode();
        while (keepReading && running) {
            try {
                // Reads at most 12 bytes per call. When a read returns fewer, the later data
                // entries keep values from earlier reports, because data is reused.
                bytes = input.read(buffer, 0, 12);
                // The end of the stream counts as an error, so a closed link ends the loop too.
                if (bytes < 0) {
                    throw new IOException("end of stream");
                }
                for (int i = 0; i < bytes; i++) {
                    // Converts a signed byte to the range 0..255. For example, byte -60 becomes
                    // 196, which is 0xc4.
                    data[i] = (buffer[i] < 0) ? buffer[i] + 256 : buffer[i];
                }
                parseReport(data);
                for (int i = 0; i < buttons.length; i++) {
                    dataBuffer.append(buttons[i]);
                    dataBuffer.append(",");
                }
                for (int i = 0; i < axes.length; i++) {
                    dataBuffer.append(axes[i]);
                    dataBuffer.append(",");
                }
                lastPacketText = dataBuffer.toString();
                dataBuffer.delete(0, dataBuffer.length());
                intent.putExtra("KEY_INDEX", input.hashCode());
                intent.putExtra("KEY_CODE", buttons);
                intent.putExtra("KEY_3D", axes);
                context.sendBroadcast(intent);

            } catch (Exception e) {
                // num is never reset after a successful read, so eleven failures in total end the
                // loop, not just eleven in a row.
                num++;
                if (num > 10) {
                    keepReading = false;
                    Intent intent = new Intent();
                    intent.setAction("ACTION_SPP_DISCONNECTED");
                    intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
                    context.sendBroadcast(intent);
                    BluetoothInstance.getInstance().removeDeviceFromConnectedDevice(device.getAddress(), hashCode);
                    try {
                        input.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    public void startReading() {
        running = true;
    }

    public void stopReading() {
        running = false;
    }

    @Override
    public void run() {
        readLoop();
    }

    // Maps a raw byte 0..255 to -1..1, snapping near the ends and near the center.
    private float normalizeAxis(int value) {
        // For example, raw 0 gives -1, raw 254 or 255 snaps to 1, and raw 126 to 130 falls inside
        // the center dead zone and gives 0. Raw 64 gives -0.5.
        float axis = (float) (value - 128) / 128;
        if (axis < -0.98) {
            axis = -1f;
        }
        if (axis > 0.98) {
            axis = 1f;
        }
        if (axis > -0.02 && axis < 0.02) {
            axis = 0f;
        }
        return axis;
    }

}
