/*
 * Runs a full-screen editor for the on-screen virtual controller layout. onCreate inflates the
 * layout and builds a VirtualController over the controller view. It then starts a new
 * configuration or loads and edits the profile named by the EXTRA_PROFILE extra. System bars are
 * hidden by one shared Runnable, which is posted again with a delay whenever the bars reappear or
 * multi-window mode changes. The four motion and touch handlers all go through handleMotionEvent,
 * which consumes joystick and pointer input while grabbedInput is true. When the controller
 * reports Active mode, the activity finishes.
 */
package com.limelight;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.limelight.binding.input.virtual_controller.VirtualController;
import com.limelight.utils.Dialog;
import com.limelight.utils.SpinnerDialog;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.UmengApi;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class OscEditor extends AppCompatActivity implements
        View.OnGenericMotionListener, View.OnTouchListener, View.OnSystemUiVisibilityChangeListener, VirtualController.VirtualControllerDelegate, EasyPermissions.PermissionCallbacks {
    /**
     * Created in onCreate before any delegate callback can arrive, and destroyed in onDestroy.
     */
    private VirtualController virtualController;
    /**
     * Holds the button state of the latest mouse event seen by handleMotionEvent.
     */
    private int lastButtonState = 0;
    private long threeFingerDownTime = 0;
    private int modifierFlags = 0;
    /**
     * While false, handleMotionEvent reports every event unhandled, so the framework's default
     * handling applies.
     */
    private boolean grabbedInput = true;
    private boolean grabComboDown = false;

    /**
     * Intent extra key whose string value onCreate reads as the profile name.
     */
    public static final String EXTRA_PROFILE = "Profile";
    private static final String TAG = "OscEditor";

    /**
     * Kept as one instance so hideSystemUi(int) can cancel a pending post before scheduling a new
     * one.
     */
    @SuppressLint("InlinedApi")
    private final Runnable hideSystemUi = new Runnable() {
        @Override
        public void run() {
            // isInMultiWindowMode exists only from API N, so the version check must come first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                    OscEditor.this.isInMultiWindowMode()) {
                // In multi-window mode only keep the layout stable
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                // Hides both status and navigation bars while keeping the layout stable, so
                // content does not jump when the bars come back.
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    };

    /**
     * Returns true when the event is consumed. The grab check comes first, and joystick input is
     * tested before the pointer classes.
     */
    private boolean handleMotionEvent(MotionEvent event) {
        if (!grabbedInput) {
            return false;
        }

        // Joystick events are consumed
        if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
            return true;
        }

        // This case is for pointer-based input devices
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0 ||
                event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE) {
            // An event counts as mouse input if its source is a mouse, relative or absolute, or
            // its first pointer's tool type is mouse.
            if (event.getSource() == InputDevice.SOURCE_MOUSE ||
                    event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE ||
                    (event.getPointerCount() >= 1 &&
                            event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE)) {
                lastButtonState = event.getButtonState();
            } else if (virtualController != null &&
                    (virtualController.getControllerMode() == VirtualController.ControllerMode.Active)) {
                // The virtual controller consumes this event
                return true;
            }

            return true;
        }

        // Sources that are neither joystick nor pointer return false, so the public handlers fall
        // back to super.
        return false;
    }

    /**
     * The decor view's handler is null until the view is attached, and then nothing is scheduled.
     * Removing first keeps only one run pending: a call with 2000 followed by a call with 50 gives
     * a single run after 50 ms.
     */
    private void hideSystemUi(int delay) {
        Handler handler = getWindow().getDecorView().getHandler();
        if (handler != null) {
            handler.removeCallbacks(hideSystemUi);
            handler.postDelayed(hideSystemUi, delay);
        }
    }

    /**
     * Does nothing while the controller is null. Called from onCreate, onResume and
     * onConfigurationChanged, so the layout is rebuilt after each of them.
     */
    private void updateOnScreenUI() {
        LimeLog.info("updateOnScreenUI");
        if (virtualController != null) {
            virtualController.refreshLayout();
            virtualController.fixStick = true;
            virtualController.show();
        }
    }

    @Override
    public void controllerModeChanged() {
        // Switching the controller to Active mode ends editing and closes the editor.
        if (virtualController.getControllerMode() == VirtualController.ControllerMode.Active) {
            finish();
        }
    }

    @Override
    public void keyboardBeginToggle(boolean show) {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // A rotation or resize changes the available space, so the controller is laid out again.
        updateOnScreenUI();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.v(TAG, "onCreate");

        // Remove the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(
                // Fullscreen and keep the screen on
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Lay out behind the system bars
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Lets the window use the whole screen, including the area under the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        // Listen for UI visibility events 监听UI可见事件
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);

        // Change volume button behavior to control stream 更改音量按钮以控制流的行为
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Inflate the content
        setContentView(R.layout.activity_configure_virtual_controller);

        Intent intent = getIntent();
        String customProfile = intent.getStringExtra(EXTRA_PROFILE);

        // Sustained performance mode is available only from API N.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getWindow().setSustainedPerformanceMode(true);
        }

        virtualController = new VirtualController(null,
                findViewById(R.id.controller),
                this);
        // Registers this activity so controllerModeChanged and keyboardBeginToggle are called
        // back.
        virtualController.setDelegate(this);

        // An empty or missing profile name starts a new layout; otherwise the named profile is
        // loaded and opened for editing.
        if (customProfile == null || customProfile.isEmpty()) {
            virtualController.newConfiguration();
        } else {
            // The profile name is set before loadProfile and editConfiguration, which run in that
            // order.
            virtualController.customProfile =customProfile;
            virtualController.loadProfile(customProfile);
            virtualController.editConfiguration();
        }
        updateOnScreenUI();

        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 隐藏底部的导航栏
        hideSystemUi(1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.v(TAG, "onDestroy");

        // Guarded because onCreate may not have reached the controller's construction.
        if (virtualController != null) {
            virtualController.destroy();
        }
    }

    @Override
    public boolean onGenericMotion(View v, MotionEvent event) {
        return handleMotionEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Unconsumed generic events still reach the default activity handling.
        return handleMotionEvent(event) || super.onGenericMotionEvent(event);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);

        if (isInMultiWindowMode) {
            // Display the status and navigation bars upon entry into multi-window mode.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Disable the sustained performance mode hint in multi-window mode
            getWindow().setSustainedPerformanceMode(false);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Enable sustained performance mode upon reentering fullscreen
            getWindow().setSustainedPerformanceMode(true);
        }

        // A short delay reapplies the hide flags that suit the new window mode, chosen inside the
        // Runnable.
        hideSystemUi(50);
    }

    /**
     * Back is swallowed, so the back button does not close the editor.
     */
    @Override
    public void onBackPressed() {
        // Do a no-op
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.v(TAG, "onPause");

        UmengApi.onPause(this);
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * EasyPermissions turns the raw result into calls to onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.v(TAG, "onResume");

        UmengApi.onResume(this);

        // A zero delay still posts to the handler, so the hide runs after the current frame work.
        hideSystemUi(0);
        updateOnScreenUI();
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.v(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG, "onStop");
        // Closing dialogs here keeps them from outliving the visible activity.
        SpinnerDialog.closeDialogs(this);
        Dialog.closeDialogs();
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Any flags we're interested in disappearing after a delay must be checked here
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            hideSystemUi(2000);
        } else if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            hideSystemUi(2000);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return handleMotionEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unconsumed touches still reach the default activity handling.
        return handleMotionEvent(event) || super.onTouchEvent(event);
    }
}
