/*
 * Sends pad report broadcasts, shaped the way the SDK's readers send them, to a
 * XiaojiControllerHandler and checks the controller and key packets it writes to NvConnection. The
 * second test first connects through a simulated LE scan that reports a named pad. It then expects
 * that pad's extra key to be typed on the keyboard, while its d-pad stays a controller button.
 * Each report idles the main looper, so the receiver has run before the next line.
 */
package com.limelight.binding.input;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;

import com.limelight.nvstream.NvConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XiaojiControllerHandlerTest {
  private static final float[] CENTRED = new float[8];
  private final Application app = RuntimeEnvironment.getApplication();
  private final NvConnection conn = new NvConnection();

  /** A pad report as the SDK's readers broadcast it; the first one for a pad only arms it. */
  private void report(float[] axes, int... pressed) {
    // Forty key slots, indexed by the SDK key position; each index listed in pressed is set to 1.
    int[] keys = new int[40];
    for (int i : pressed) {
      keys[i] = 1;
    }
    Intent intent = new Intent("KEY_CODE_FROM_SERVICE_SDK");
    // Pad index 7, which the handler reports as controller 0 in both tests.
    intent.putExtra("KEY_INDEX", 7);
    intent.putExtra("KEY_CODE", keys);
    intent.putExtra("KEY_3D", axes);
    app.sendBroadcast(intent);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void padButtonAndStickReachTheConnection() {
    new XiaojiControllerHandler(app, conn);
    report(CENTRED);
    report(new float[] {0.5f, 0.5f, 0, 0, 0, 0, 0, 0}, 0); // A, left stick half right and down
    // That one report yields two packets: first the stick alone with no buttons, then the same
    // stick with A as 0x1000. 0.5 of 32767 truncates to 16383, and a downward y becomes negative.
    assertEquals(asList("controller 0 mask 1 buttons 0x0 triggers 0 0 left 16383 -16383 right 0 0",
        "controller 0 mask 1 buttons 0x1000 triggers 0 0 left 16383 -16383 right 0 0"), conn.getSentInputs());
  }

  @Test
  public void padWithKeysTypesItsExtraKeysButNotItsButtons() {
    // The scan and connect permissions plus an enabled adapter let connect() start an LE scan; the
    // test then takes the callback it registered and hands it the named pad.
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    XiaojiControllerHandler handler = new XiaojiControllerHandler(app, conn);
    handler.connect();
    BluetoothDevice pad = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:77");
    shadowOf(pad).setName("Gamesir-G5");
    ScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
        .getScanCallbacks().iterator().next();
    scan.onScanResult(0, new ScanResult(pad, null, -40, 0));

    report(CENTRED);
    report(CENTRED, 13, 37); // d-pad right (code 8, also Android's '1') and extra key 1 (numpad 1)
    // Exactly one controller packet and one key event result: d-pad right stays button 0x8 and is
    // not typed, while key 37 is sent as key 0x8061 with action 3 and no modifiers.
    assertEquals(asList("controller 0 mask 1 buttons 0x8 triggers 0 0 left 0 0 right 0 0",
        "key 0x8061 action 3 modifiers 0"), conn.getSentInputs());
  }
}
