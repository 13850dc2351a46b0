/*
 * Robolectric tests of the SDK input path. Pad data arrives as classic Bluetooth reads, BLE GATT
 * notifications, report broadcasts or Android key and motion events, and InputInterceptor turns
 * each of these into calls on an IGameSirEventListener. Events records each call as one text line,
 * so a test can compare the whole sequence through take(). Tests touch static SDK state such as
 * enableKeyCustMap, compositeKeyMap, the saved key map and the BLE connection flag, and they reset
 * it in setUp or at the end of the test.
 */
package com.xj.gamesir.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.KeyReportReader;
import com.xj.gamesir.sdk.bluetooth.ble.BluetoothBLeService;
import com.xj.gamesir.sdk.floatwindow.BleConnectionState;
import com.xj.gamesir.sdk.floatwindow.CustomKeyMapView;
import com.xj.gamesir.sdk.receiver.CodeReceiverHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uuids.BleUuids;

@RunWith(RobolectricTestRunner.class)
public class InputInterceptorTest {
  /**
   * Eight zero axes: both sticks centred, both triggers released and the hat at rest.
   */
  private static final float[] CENTRED = new float[8];
  private final Application app = RuntimeEnvironment.getApplication();
  private final Events events = new Events();

  /** Writes each event the SDK delivers as one line. */
  static class Events implements IGameSirEventListener {
    /**
     * Lines are appended in delivery order, and tests compare the whole list, so an extra or
     * reordered event fails the test.
     */
    final List<String> lines = new ArrayList<>();

    /**
     * Action 0 prints as down and any other value as up.
     */
    public void onGamesirButtonEvent(ButtonEvent e) {
      lines.add("button " + e.getKeyCode() + (e.getAction() == 0 ? " down" : " up"));
    }

    public void onGamesirCompositeButtonEvent(CompositeButtonEvent e) {
      lines.add("composite " + e.getCompositeName() + (e.getAction() == 0 ? " down" : " up"));
    }

    public void onGamesirAxisEvent(AxisEvent e) {
      // Axes are listed as left X, left Y, right Z, right RZ, L2, R2, hat X and hat Y, and the
      // expected lines and the KEY_3D arrays below use that order.
      lines.add("axis " + Arrays.toString(new float[] {e.getLeft3DX(), e.getLeft3DY(), e.getRight3DZ(),
          e.getRight3DRZ(), e.getL2(), e.getR2(), e.getHatX(), e.getHatY()}));
    }

    public void onGamesirMouseEvent(MouseEvent e) {
      lines.add("mouse " + e.getX() + " " + e.getY() + " " + e.getWheel());
    }

    public void onGamesirTouch(int x, int y) {
      lines.add("touch " + x + " " + y);
    }

    public void onGamesirStateEvent(StateEvent e) {
      // State codes seen below: 10 when a classic link ends, 11 on a BLE connect and 12 on a BLE
      // disconnect.
      lines.add("state " + e.getState());
    }

    /**
     * Copies the list and then clears it, so each assertion sees only the events since the
     * previous take.
     */
    List<String> take() {
      List<String> taken = new ArrayList<>(lines);
      lines.clear();
      return taken;
    }
  }

  @Before
  public void setUp() {
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    // A static flag, reset before every test so that buttons arrive with their own codes unless a
    // test turns remapping on.
    InputInterceptor.enableKeyCustMap = false;
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A report as the SDK's readers broadcast it: key states by index, then the eight axes. */
  private void report(int keyIndex, int[] keys, float[] axes) {
    Intent intent = new Intent("KEY_CODE_FROM_SERVICE_SDK");
    intent.putExtra("KEY_INDEX", keyIndex);
    intent.putExtra("KEY_CODE", keys);
    intent.putExtra("KEY_3D", axes);
    app.sendBroadcast(intent);
    // Without this idle, the broadcast would still be queued when the test asserts.
    idle();
  }

  private static int[] pressed(int... indexes) {
    // Seventeen key slots; in these tests index 0 reaches the listener as 64, index 1 as 128 and
    // index 3 as 512.
    int[] keys = new int[17];
    for (int i : indexes) {
      keys[i] = 1;
    }
    return keys;
  }

  private static byte[] bytes(int... values) {
    byte[] b = new byte[values.length];
    for (int i = 0; i < values.length; i++) {
      // The cast keeps the low 8 bits, so values up to 0xFF can be written unsigned; for example
      // 0xC4 is stored as -60.
      b[i] = (byte) values[i];
    }
    return b;
  }

  /** A pad's link: three reads, then an error, or the end of the stream when endOfStream. */
  private static InputStream padLink(final boolean endOfStream) {
    // Centred; then A and d-pad right held with the right trigger full; then all released.
    final byte[][] reads = {
        bytes(0, 0xC4, 0x80, 0x80, 0x80, 0x80, 0x00, 0x00, 0x00, 0x00, 0x00, 0),
        bytes(0, 0xC4, 0x80, 0x80, 0x80, 0x80, 0x00, 0xFF, 0x01, 0x00, 0x03, 0),
        bytes(0, 0xC4, 0x80, 0x80, 0x80, 0x80, 0x00, 0x00, 0x00, 0x00, 0x00, 0)};
    // Serves one whole report per bulk read, then either throws or signals end of stream.
    return new InputStream() {
      // Counts the reads so far; past the end it keeps counting, which limits repeated
      // end-of-stream reads.
      int n;

      @Override
      public int read() {
        // Any single-byte read fails the test at once, so the reader must use bulk reads only.
        throw new UnsupportedOperationException();
      }

      @Override
      public int read(byte[] b, int off, int len) throws IOException {
        idle(); // the reader's last broadcast arrives before the next read
        // Once the three reports are used up, an IOException models a lost link when endOfStream
        // is false.
        if (n >= reads.length && !endOfStream) {
          throw new IOException("link lost");
        }
        if (n >= reads.length) {
          // After end of stream, up to 20 further -1 results are allowed before the test fails, so
          // a reader that loops on -1 cannot hang the test.
          if (++n > reads.length + 20) {
            throw new AssertionError("read on past the end of the stream");
          }
          return -1;
        }
        // The whole 12-byte report is copied at off, so the reader's buffer must have room for it.
        System.arraycopy(reads[n], 0, b, off, reads[n].length);
        return reads[n++].length;
      }
    };
  }

  @Test
  public void classicReportReadByKeyReportReaderBecomesEvents() {
    new InputInterceptor(app, events);
    BluetoothDevice pad = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
    String centred = "axis " + Arrays.toString(CENTRED);
    // Runs the reader twice on the same device, once ending in an IOException and once at end of
    // stream, and both runs must give the same events.
    for (boolean endOfStream : new boolean[] {false, true}) {
      // run() is called on the test thread rather than in a new thread, so it returns only after
      // the link has ended.
      new KeyReportReader(pad, padLink(endOfStream), app).run();
      idle();
      // Expected sequence: centred axes; then R2 and hat X at 1.0 with A (64) down and d-pad right
      // (8) down; then centred again with both released in the same order; then state 10 for the
      // ended link.
      assertEquals(Arrays.asList(centred,
          "axis [0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 1.0, 0.0]", "button 64 down", "button 8 down",
          centred, "button 64 up", "button 8 up",
          "state 10"), events.take());
    }
  }

  /** The SDK with the BLE service bound, as the app binds it. */
  private InputInterceptor bleInterceptor() {
    // setupService creates the BLE service, and registering its binder for this Intent makes the
    // interceptor's bindService connect to this very instance.
    BluetoothBLeService service = Robolectric.setupService(BluetoothBLeService.class);
    Intent bind = new Intent(app, BluetoothBLeService.class);
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
        new ComponentName(app, BluetoothBLeService.class), service.onBind(bind));
    InputInterceptor interceptor = new InputInterceptor(app, events);
    // Idling delivers the service connection before the interceptor is handed back.
    idle();
    return interceptor;
  }

  /** The GATT client of a pad connected over BLE; a null name is a pad whose name is not known. */
  private BluetoothGatt connectedPad(String mac, String name) {
    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    // A null name leaves the shadow device unnamed.
    if (name != null) {
      shadowOf(device).setName(name);
    }
    BluetoothInstance.getInstance().connectToBle(app, new FoundDevice(device, name, -40, 0));
    // Index 0 is the first GATT client opened on this device, the one connectToBle just created.
    BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
    // A successful connection runs the SDK's GATT callback, which produces state 11 once the
    // looper is idled.
    shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    idle();
    return gatt;
  }

  @Test
  public void bleLinkGivesStatesAndPacketEvents() {
    InputInterceptor interceptor = bleInterceptor();
    BluetoothGatt gatt = connectedPad("00:11:22:33:44:66", "Pad-BLE");
    // Connecting also sets the static gamesirBLEConnected flag.
    assertEquals(Arrays.asList("state 11"), events.take());
    assertTrue(InputInterceptor.gamesirBLEConnected);

    // Two plain 12-byte key packets (no decryption at this length): B held with the left stick
    // right, then all released.
    BluetoothGattCharacteristic key = new BluetoothGattCharacteristic(
        UUID.fromString(BleUuids.KEY_CHARACTERISTIC), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    byte[][] packets = {
        bytes(0x25, 0xC4, 0x80, 0x80, 0x80, 0x80, 0, 0, 0, 0, 0, 0),
        bytes(0x25, 0xC4, 0xFF, 0x80, 0x80, 0x80, 0, 0, 0x02, 0, 0, 0),
        bytes(0x25, 0xC4, 0x80, 0x80, 0x80, 0x80, 0, 0, 0, 0, 0, 0)};
    // Each packet is set on the key characteristic and passed to the GATT callback as a
    // notification, with an idle after each so the events come out in packet order.
    for (byte[] packet : packets) {
      key.setValue(packet);
      shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, key);
      idle();
    }
    String centred = "axis " + Arrays.toString(CENTRED);
    // Expected sequence: centred; then left X at 1.0 with B (128) down; then centred again with B
    // up.
    assertEquals(Arrays.asList(centred, "axis [1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0]", "button 128 down",
        centred, "button 128 up"), events.take());

    // A mouse report moving right by 0x0090 and up by 16, then the pad's status naming its MAC.
    List<String> states = new ArrayList<>();
    // Collects only the broadcasts on the report action that carry the status extra, capturing the
    // text built from the status packet.
    app.registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("KEY_CODE_FROM_SERVICE_STATE_DATA"))
          states.add(intent.getStringExtra("KEY_CODE_FROM_SERVICE_STATE_DATA"));
      }
    }, new IntentFilter("KEY_CODE_FROM_SERVICE_SDK"));
    key.setValue(bytes(0xA5, 0, 0, 0, 0x00, 0x90, 0xFF, 0xF0, 0, 0, 0, 0, 0, 0, 0, 0));
    shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, key);
    key.setValue(bytes(0xC9, 0x00, 0x11, 0x22, 0x33, 0x44, 0x66, 5, 1, 0, 2, 0, 3, 0xEA, 0x07, 12, 15, 9, 30, 80));
    shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, key);
    // Both packets are sent before one idle: the mouse packet yields a mouse event, and the status
    // packet yields a single status broadcast.
    idle();
    // 0x0090 is 144, and 0xFFF0 read as a signed 16-bit value is -16, the upward move; the wheel
    // is 0.
    assertEquals(Arrays.asList("mouse 144 -16 0"), events.take());
    assertEquals(1, states.size());
    // The status text must end with the time and battery fields taken from the packet's last
    // bytes; the failure message shows the full text.
    assertTrue(states.get(0), states.get(0).endsWith("2026年12月15日09时30分 电量:80"));

    // Disconnecting gives state 12 and clears the static flag.
    shadowOf(gatt.getDevice()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    idle();
    assertEquals(Arrays.asList("state 12"), events.take());
    assertFalse(InputInterceptor.gamesirBLEConnected);
    interceptor.onDestory();
  }

  @Test
  public void blePadWithoutANameConnectsAndIsLetGoOnALinkError() {
    InputInterceptor interceptor = bleInterceptor();
    BluetoothGatt gatt = connectedPad("00:11:22:33:44:77", null);
    // Even after a successful descriptor write, an unnamed pad is reported with an empty connected
    // name.
    shadowOf(gatt).getGattCallback().onDescriptorWrite(gatt, null, BluetoothGatt.GATT_SUCCESS);
    assertEquals("", BluetoothBLeService.getConnectedDeviceName());

    // The link times out (status 8): the pad is let go of and its GATT client closed.
    gatt = connectedPad("00:11:22:33:44:78", "Pad-BLE");
    // The second pad's name replaces the empty one.
    assertEquals("Pad-BLE", BluetoothBLeService.getConnectedDeviceName());
    shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 8, BluetoothProfile.STATE_DISCONNECTED);
    idle();
    assertEquals("", BluetoothBLeService.getConnectedDeviceName());
    assertTrue(shadowOf(gatt).isClosed());
    // One state 11 for each connect and a single state 12 for the timed-out link.
    assertEquals(Arrays.asList("state 11", "state 11", "state 12"), events.take());
    interceptor.onDestory();
  }

  @Test
  public void theSameDeviceIsVerifiedByItsIdentityFields() {
    // Writes a pipe-separated ANDROID_ID value, using the key name from Settings.Secure but
    // storing it through Settings.System, before IdentityUtil is built.
    Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a|pad-1|b|pad-2");
    IdentityUtil identity = new IdentityUtil(app);
    // Verify accepts the identical string and rejects one whose second and fourth fields differ.
    assertTrue(identity.Verify("a|pad-1|b|pad-2"));
    assertFalse(identity.Verify("a|other|b|thing"));
  }

  @Test
  public void heldCombinationFiresCompositeEvent() {
    // Composite entry 0: a name, followed by the button codes that must be held together.
    Map<Integer, List<String>> combos = new HashMap<>();
    combos.put(0, Arrays.asList("dash", "64", "128"));
    Map<Integer, Map<Integer, List<String>>> slots = new HashMap<>();
    // getGamapadIndex turns report index 7 into the slot key that the composite map is looked up
    // by.
    int slot = GamesirIndex.getGamapadIndex(7);
    slots.put(slot, combos);
    // The map is static and shared by every test, so it is set before the interceptor exists and
    // reset at the end.
    CodeReceiverHelper.compositeKeyMap = slots;
    new InputInterceptor(app, events);

    // The first report only arms the pad; the next reports press A, add B, then release both.
    report(7, pressed(), CENTRED);
    report(7, pressed(0), CENTRED);
    report(7, pressed(0, 1), CENTRED);
    report(7, pressed(), CENTRED);

    // Axis lines are dropped because every report emits one. The composite starts as soon as 64
    // and 128 are both held, before B's own down event, and it ends before either up.
    List<String> got = events.take();
    got.removeIf(line -> line.startsWith("axis"));
    assertEquals(Arrays.asList("button 64 down", "composite dash down", "button 128 down",
        "composite dash up", "button 64 up", "button 128 up"), got);
    CodeReceiverHelper.compositeKeyMap = new HashMap();
  }

  /** The first view in the tree showing this text. */
  static View withText(View view, String text) {
    // Depth-first, checking a view before its children; null when no TextView in the tree shows
    // exactly this text.
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
      return view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = withText(((ViewGroup) view).getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  @Test
  public void keyMapEditedInEditorRemapsButton() {
    // Names codes 64 and 512; the editor shows those names as the entries clicked below.
    CustomKeyMapView.setKeyTag(app, 64, "jump");
    CustomKeyMapView.setKeyTag(app, 512, "shoot");
    CustomKeyMapView editor = new CustomKeyMapView(app);
    withText(editor, "A").performClick(); // the skills of button A
    withText(editor, "jump").performClick(); // unbound
    withText(editor, "shoot").performClick(); // bound
    // Confirming and then closing the editor saves the edited map, which the interceptor later
    // reads back.
    withText(editor, "确定").performClick();
    withText(editor, "＜ 调整完毕").performClick();
    CustomKeyMapView.keyMapData.clear(); // the interceptor reads the saved map back
    // Turns remapping on, so the interceptor built next applies the saved map.
    CustomKeyMapView.saveEnabled(app, true);
    new InputInterceptor(app, events);

    // Report index 8: one arming report, then A pressed and released.
    report(8, pressed(), CENTRED);
    report(8, pressed(0), CENTRED);
    report(8, pressed(), CENTRED);

    List<String> got = events.take();
    got.removeIf(line -> line.startsWith("axis"));
    // A now arrives only as 512, in both its down and up events, and 64 is never sent.
    assertEquals(Arrays.asList("button 512 down", "button 512 up"), got);
    // Resets the saved key map, so later tests see buttons unmapped.
    CustomKeyMapView.resetKeyMap(app);
    BleConnectionState.removeFloatView(app); // the icon that closing the editor brought back
  }

  @Test
  public void inputStatusManagerAnswersFromEvents() {
    // CreateInputInterceptor is static, and later GetButton and GetAxis calls answer from the
    // reports it has received.
    InputStatusManager.CreateInputInterceptor(app);
    int slot = GamesirIndex.getGamapadIndex(9);

    report(9, pressed(), CENTRED);
    // The GetAxis names select KEY_3D entries: AXIS_X is entry 0, L3D_Y entry 1, TRIGGERL entry 4
    // and HAT_Y entry 7, while pressed(3) holds button 512.
    report(9, pressed(3), new float[] {0.5f, -1f, 0, 0, 0.25f, 0, 0, 1f});
    assertTrue(InputStatusManager.GetButton(512, slot));
    assertFalse(InputStatusManager.GetButton(64, slot));
    assertEquals(0.5f, InputStatusManager.GetAxis("AXIS_X", slot), 0);
    assertEquals(-1f, InputStatusManager.GetAxis("L3D_Y", slot), 0);
    assertEquals(0.25f, InputStatusManager.GetAxis("TRIGGERL", slot), 0);
    assertEquals(1f, InputStatusManager.GetAxis("HAT_Y", slot), 0);

    // A centred, empty report clears both the button and the axes.
    report(9, pressed(), CENTRED);
    assertFalse(InputStatusManager.GetButton(512, slot));
    assertEquals(0f, InputStatusManager.GetAxis("AXIS_X", slot), 0);
  }

  @Test
  public void hidPadKeysAndSticksBecomeEvents() {
    InputInterceptor interceptor = new InputInterceptor(app, events);
    // Gamepad-source key down from device 3 with repeat count 0; the repeat and up events below
    // are copies of it.
    KeyEvent down = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X, 0, 0, 3, 0, 0,
        InputDevice.SOURCE_GAMEPAD);
    KeyEvent repeat = KeyEvent.changeTimeRepeat(down, 10, 1);
    KeyEvent up = KeyEvent.changeAction(down, KeyEvent.ACTION_UP);
    KeyEvent keyboard = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 0, 0, 4, 0, 0,
        InputDevice.SOURCE_KEYBOARD);
    // Down, repeat and up are all consumed, yet only one down and one up reach the listener, so
    // the repeat is swallowed.
    assertTrue(interceptor.dispatchKeyEvent(down));
    assertTrue(interceptor.dispatchKeyEvent(repeat));
    assertTrue(interceptor.dispatchKeyEvent(up));
    // A key from a keyboard source is not consumed and adds no event.
    assertFalse(interceptor.dispatchKeyEvent(keyboard));

    MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
    MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
    coords[0].setAxisValue(MotionEvent.AXIS_X, -1f);
    coords[0].setAxisValue(MotionEvent.AXIS_RZ, 0.5f);
    coords[0].setAxisValue(MotionEvent.AXIS_GAS, 1f);
    // One joystick pointer from device 3 with AXIS_X -1, AXIS_RZ 0.5 and AXIS_GAS 1, which become
    // left X, right RZ and R2.
    MotionEvent stick = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, properties, coords, 0, 0, 1, 1, 3, 0,
        InputDevice.SOURCE_JOYSTICK, 0);
    assertTrue(interceptor.dispatchGenericMotionEvent(stick));
    // The same event from a touchscreen source is not consumed and adds no axis line.
    stick.setSource(InputDevice.SOURCE_TOUCHSCREEN);
    assertFalse(interceptor.dispatchGenericMotionEvent(stick));

    // BUTTON_X arrives as 256.
    assertEquals(Arrays.asList("button 256 down", "button 256 up",
        "axis [-1.0, 0.0, 0.0, 0.5, 0.0, 1.0, 0.0, 0.0]"), events.take());
  }

  @Test
  public void destroyReleasesReceiversAndService() {
    InputInterceptor interceptor = new InputInterceptor(app, events);
    // Both destroy methods are called. A report sent afterwards must reach no listener, and
    // exactly one service connection ends up unbound.
    interceptor.onDestory();
    interceptor.OnDestory();

    report(10, pressed(), CENTRED);
    assertTrue(events.take().isEmpty());
    assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
  }
}
