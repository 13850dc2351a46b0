/*
 * Builds the default VirtualController layout in a bare FrameLayout and clicks the mode button
 * into resize mode. It then drags the A button and checks that the button grows while its left
 * edge stays put.
 */
package com.limelight.binding.input.virtual_controller;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VirtualControllerTest {
  @Test
  public void dragInResizeModeResizesTheElement() {
    Context context = RuntimeEnvironment.getApplication();
    FrameLayout frame = new FrameLayout(context);
    VirtualController controller = new VirtualController(null, frame, context);
    // Creates the default elements and adds their views to the frame, which leaves the mode button
    // as the frame's last child.
    controller.newConfiguration();
    controller.refreshLayout();
    frame.getChildAt(frame.getChildCount() - 1).performClick(); // the mode button
    assertEquals(VirtualController.ControllerMode.ResizeButtons, controller.getControllerMode());

    // Child 2 is taken to be the A button, which the next line confirms by its text.
    View aButton = frame.getChildAt(2);
    assertEquals("A", ((TextView) aButton).getText().toString());
    int size = aButton.getLayoutParams().width;
    int left = ((FrameLayout.LayoutParams) aButton.getLayoutParams()).leftMargin;
    aButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
    aButton.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 130, 110, 0));
    // A drag of 30 right and 10 down adds 20 to both width and height, so the button stays square
    // and only its size changes.
    assertEquals(size + 20, aButton.getLayoutParams().width);
    assertEquals(size + 20, aButton.getLayoutParams().height);
    assertEquals(left, ((FrameLayout.LayoutParams) aButton.getLayoutParams()).leftMargin);
  }
}
