/*
 * Feeds sensor events through the SensorManager shadow into a GyroscopeObserver and checks the
 * mouse moves recorded on NvConnection. Each test registers one sensor type and sends a first
 * sample that produces no move. It then sends two timed samples whose changes become one move
 * each.
 */
package com.limelight.binding.input;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.limelight.nvstream.NvConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class GyroscopeObserverTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final SensorManager sensors = context.getSystemService(SensorManager.class);
  private final NvConnection conn = new NvConnection();

  @Before
  public void enable() {
    // Written before each observer is built, so the observer finds go_enabled on in the OSC
    // preferences.
    context.getSharedPreferences("OSC", Context.MODE_PRIVATE).edit().putInt("go_enabled", 1).commit();
  }

  /**
   * Builds one event with the given timestamp in nanoseconds and high accuracy, and delivers it to
   * every registered listener; the gaps between timestamps are the intervals the worked numbers
   * use.
   */
  private void send(Sensor sensor, long nanos, float... values) {
    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values)
        .setTimestamp(nanos).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
  }

  @Test
  public void turningTheDeviceMovesTheMouse() {
    Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
    shadowOf(sensors).addSensor(gyroscope);
    // The observer is not kept: it must register itself from its constructor, since the events
    // sent next reach it.
    new GyroscopeObserver(conn, context);
    send(gyroscope, 1_000_000_000L, 0f, 0f, 0f);
    // 1 rad/s about x for 10 ms: 0.01 / (pi/4) x 1280 = 16 units, the mouse going the other way
    send(gyroscope, 1_010_000_000L, 1f, 0f, 0f);
    // -2 rad/s about y for 10 ms: -0.02 / (pi/4) x 720 = -18 units
    send(gyroscope, 1_020_000_000L, 0f, -2f, 0f);
    assertEquals(asList("mouse move -16 0", "mouse move 0 -18"), conn.getSentInputs());
  }

  @Test
  public void rotationVectorMovesByTheChangeOfHeading() {
    Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
    shadowOf(sensors).addSensor(rotation);
    new GyroscopeObserver(conn, context);
    send(rotation, 1_000_000_000L, 0f, 0f, 0f);
    // turned 0.1 rad, then 0.2 rad about the vertical axis
    send(rotation, 1_010_000_000L, 0f, 0f, (float) Math.sin(0.05), (float) Math.cos(0.05));
    send(rotation, 1_020_000_000L, 0f, 0f, (float) Math.sin(0.1), (float) Math.cos(0.1));
    // Both steps change the heading by 0.1 rad, and 0.1 / (pi/4) x 1280 = 162.97, which rounds to
    // 163 and is negated like the gyroscope's x move, so the two moves are equal.
    assertEquals(asList("mouse move -163 0", "mouse move -163 0"), conn.getSentInputs());
  }
}
