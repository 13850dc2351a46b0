/*
 * Walks the float window through its screens under Robolectric. Starting an InputInterceptor
 * starts FloatWindowService, whose timer adds the small icon window. Tapping the icon swaps it for
 * the big panel, and the panel's first image button swaps that for the key-map editor. The
 * editor's close button then brings the icon back. Only the windows held by the window manager
 * shadow are checked, by simple class name, so each step expects exactly one window, and tearing
 * everything down must leave none.
 */
package com.xj.gamesir.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.zenneno.gamecc.StandIns.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.xj.gamesir.sdk.floatwindow.CustomKeyMapView;
import com.xj.gamesir.sdk.floatwindow.FloatWindowBigView;
import com.xj.gamesir.sdk.floatwindow.FloatWindowService;
import com.xj.gamesir.sdk.floatwindow.FloatWindowSmallView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /** The float window's windows now on screen, by class name. */
  private List<String> windows() {
    // Views added through the window manager and not yet removed, in the shadow's list order.
    ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
    List<String> names = new ArrayList<>();
    for (View view : wm.getViews()) {
      names.add(view.getClass().getSimpleName());
    }
    return names;
  }

  /**
   * First window of the given type, or null while none is shown.
   */
  private View window(Class<?> type) {
    ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
    for (View view : wm.getViews()) {
      if (type.isInstance(view)) {
        return view;
      }
    }
    return null;
  }

  /**
   * Depth-first search in child order that checks a view before its children; null means the tree
   * holds no ImageButton.
   */
  private static ImageButton firstImageButton(View view) {
    if (view instanceof ImageButton) {
      return (ImageButton) view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        ImageButton found = firstImageButton(((ViewGroup) view).getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  @Test
  public void iconOpensPanelWhoseKeyButtonOpensEditor() throws Exception {
    InputInterceptor interceptor = new InputInterceptor(app, new InputInterceptorTest.Events());
    // onResume starts the services that the loop below inspects.
    interceptor.onResume();
    Intent started = shadowOf(app).getNextStartedService(); // the bound BLE service comes first
    // Skips every other started service; if FloatWindowService was never started, the loop reaches
    // a null Intent and fails with an exception.
    while (!FloatWindowService.class.getName().equals(started.getComponent().getClassName())) {
      started = shadowOf(app).getNextStartedService();
    }
    // create runs only onCreate on a service built from the started Intent.
    FloatWindowService service = Robolectric.buildService(FloatWindowService.class, started).create().get();
    // The service's timer shows the icon on its first tick.
    idleUntil(() -> window(FloatWindowSmallView.class) != null);
    View icon = window(FloatWindowSmallView.class);
    assertNotNull(icon);

    // Down and up at the same point 50 ms apart count as a tap, not as a drag of the icon.
    icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    icon.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
    assertEquals(List.of("FloatWindowBigView"), windows());

    firstImageButton(window(FloatWindowBigView.class)).performClick(); // the key-map button
    assertEquals(List.of("CustomKeyMapView"), windows());

    // The editor's close button is found by its label text through the shared withText helper.
    InputInterceptorTest.withText(window(CustomKeyMapView.class), "＜ 调整完毕").performClick();
    assertEquals(List.of("FloatWindowSmallView"), windows());

    // With both the service and the interceptor torn down, no window may remain.
    service.onDestroy();
    interceptor.onDestory();
    assertEquals(List.of(), windows());
  }
}
