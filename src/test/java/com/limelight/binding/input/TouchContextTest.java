/*
 * Drives TouchContext with raw down, move and up calls and compares the mouse inputs recorded on
 * NvConnection. The view is half the stream size in each direction, so view distances double on
 * the way to the host. The shared VirtualController's mouseMode of 1 switches to pointer mode,
 * where a tap first places the pointer. JUnit builds a fresh instance for each test, so conn and
 * controller start clean every time.
 */
package com.limelight.binding.input;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.andexert.library.RippleView;
import com.limelight.binding.input.virtual_controller.VirtualController;
import com.limelight.nvstream.NvConnection;
import com.zenneno.gamecc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchContextTest {
  private final NvConnection conn = new NvConnection();
  private final Context context = RuntimeEnvironment.getApplication();
  private final VirtualController controller = new VirtualController(null, new FrameLayout(context), context);

  /** A 960x540 view showing a 1920x1080 stream, with the ripple beside it. */
  private TouchContext leftButtonTouch() {
    FrameLayout root = new FrameLayout(context);
    View view = new View(context);
    RippleView ripple = new RippleView(context, Robolectric.buildAttributeSet().build());
    ripple.setId(R.id.ripple);
    root.addView(view);
    root.addView(ripple);
    // Laying the view out gives it its 960x540 size; a view that was never laid out would measure
    // 0 by 0.
    view.layout(0, 0, 960, 540);
    TouchContext touch = new TouchContext(controller, conn, 1920, 1080, view);
    // Index 0 with button 1, the button number seen in the expected mouse down 1 and mouse up 1
    // lines.
    touch.activate(0, (byte) 1);
    return touch;
  }

  @Test
  public void tapClicks() {
    TouchContext touch = leftButtonTouch();
    touch.touchDownEvent(100, 100);
    touch.touchUpEvent(100, 100);
    assertEquals(asList("mouse down 1", "mouse up 1"), conn.getSentInputs());
  }

  @Test
  public void tapInPointerModeFirstPlacesThePointer() {
    controller.mouseMode = 1;
    TouchContext touch = leftButtonTouch();
    // 480 of 960 and 135 of 540 are a half and a quarter of the view, sent as 0.5 x 65536 = 32768
    // and 0.25 x 65536 = 16384 before the click.
    touch.touchDownEvent(480, 135);
    touch.touchUpEvent(480, 135);
    assertEquals(asList("mouse position 32768 16384", "mouse down 1", "mouse up 1"),
        conn.getSentInputs());
  }

  @Test
  public void dragMovesByTheStreamScale() {
    TouchContext touch = leftButtonTouch();
    touch.touchDownEvent(100, 100);
    // A move of +30, -3 view pixels is sent as 60, -6 stream pixels, and lifting after a drag
    // sends no click.
    touch.touchMoveEvent(130, 97);
    touch.touchUpEvent(130, 97);
    assertEquals(asList("mouse move 60 -6"), conn.getSentInputs());
  }

  @Test
  public void heldPressDragsWithTheButtonDown() throws InterruptedException {
    controller.mouseMode = 1;
    TouchContext touch = leftButtonTouch();
    touch.touchDownEvent(100, 100);
    // Waits up to 100 x 20 ms for the held-press timer to send the button down from its own
    // thread, then idles the main looper for anything that timer posted.
    for (int i = 0; i < 100 && conn.getSentInputs().isEmpty(); i++) {
      Thread.sleep(20);
    }
    shadowOf(Looper.getMainLooper()).idle();
    touch.touchMoveEvent(110, 100);
    // The 10 pixel move, doubled to 20, is sent while the button is held, and the up ends the
    // drag.
    touch.touchUpEvent(110, 100);
    assertEquals(asList("mouse down 1", "mouse move 20 0", "mouse up 1"), conn.getSentInputs());
  }
}
