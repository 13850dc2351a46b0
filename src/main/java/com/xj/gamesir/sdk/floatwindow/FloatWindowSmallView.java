/*
 * A draggable 30 dp icon placed in its own window, whose picture shows whether a Gamesir device is
 * connected. On construction it asks BluetoothConnector for connected devices and marks any
 * matching device in BleConnectionState before refreshing the picture. When Bluetooth is off, it
 * refreshes from GamepadUtils straight away. Touches move the window by rewriting the
 * WindowManager.LayoutParams that the owner must pass in through setParams before the first drag.
 * A short tap calls onIconClicked instead, and releasing after a drag snaps the icon to an edge.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xj.gamesir.sdk.bluetooth.BluetoothConnector;
import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.GamepadUtils;
import com.xj.gamesir.sdk.bluetooth.GamesirUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class FloatWindowSmallView extends LinearLayout {

    /**
     * 记录小悬浮窗的宽度
     */
    public static int iconWidth;

    /**
     * Static, so each new instance overwrites it; the release logic below reads it to decide when
     * the icon is near the top or bottom.
     */
    public static int iconHeight;

    private WindowManager windowManager;
    /**
     * 小悬浮窗的参数
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float posX;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float posY;

    /**
     * 小悬浮窗的布局
     */

    private ImageView iconView;


    private AssetManager assets;

    /**
     * 记录手指按下时在屏幕上的横坐标的值
     */
    private float downRawX;

    /**
     * 记录手指按下时在屏幕上的纵坐标的值
     */
    private float downRawY;

    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float touchOffsetX;

    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    private float touchOffsetY;


    public FloatWindowSmallView(final Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        assets = context.getAssets();

        iconView = new ImageView(context);
        // Both sides are 30 dp converted to pixels; at density 2.0 that is 60 px.
        iconView.setLayoutParams(new LayoutParams(toPixels(context, 30), toPixels(context, 30)));

        iconWidth = iconView.getLayoutParams().width;
        iconHeight = iconView.getLayoutParams().height;

        addView(iconView);

        BluetoothConnector connector = new BluetoothConnector(context.getApplicationContext());
        connector.requestConnectedDevices(new BluetoothConnector.DeviceListCallback() {
            @Override
            public void onDevicesFound(final ArrayList devices) {
                for (int i = 0; i < devices.size(); i++) {

                    BluetoothDevice device = (BluetoothDevice) devices.get(i);

                    if (GamesirUtils.isGamesirDevice(device.getName())) {
                        // Only ever sets the flag to true; if no listed device matches, the
                        // earlier value stays.
                        BleConnectionState.hidConnected = true;
                        BleConnectionState.deviceName = device.getName();
                        setIconBitmap();
                    }
                }
                GamepadUtils.updateGamepadInfo(context);
                // Refreshes the picture once more after the gamepad info is updated, so the final
                // image matches the state after that update.
                setIconBitmap();
            }
        });

        // With Bluetooth off the icon is refreshed here at once rather than only from the device
        // callback.
        if (!BluetoothInstance.getInstance().isOn()) {
            GamepadUtils.updateGamepadInfo(context);
            setIconBitmap();
        }


    }

    /**
     * Subtracts the finger's offset within the view, so the same point of the icon stays under the
     * finger. For example, a raw position of (500, 800) with an offset of (20, 25) places the
     * window at (480, 775). layoutParams must already be set through setParams.
     */
    private void updatePosition() {
        layoutParams.x = (int) (posX - touchOffsetX);
        layoutParams.y = (int) (posY - touchOffsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }


    private void onIconClicked() {
        BleConnectionState.resumeFloatView(getContext());
        BleConnectionState.hideFloatView(getContext());
    }

    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }


    public int toPixels(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; 30 dp at density 2.625 gives
        // 78.75 + 0.5, which becomes 79.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Setting the position here too means a tap with no MOVE events compares equal to
                // the down point.
                posX = event.getRawX();
                posY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                posX = event.getRawX();
                posY = event.getRawY();
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                // Moving under 15 px on both axes counts as a click. posX and posY still hold the
                // last DOWN or MOVE position, not the UP event's position.
                if (Math.abs(downRawX - posX) < 15 && Math.abs(downRawY - posY) < 15) {
                    onIconClicked();
                } else {
                    posX = event.getRawX();

                    // At or right of the screen's middle, the icon snaps to the full width,
                    // otherwise to 0. On a 1080 px wide screen, a release at x 600 gives posX
                    // 1080.
                    if (posX >= BleConnectionState.getWindowManager(getContext()).getDefaultDisplay().getWidth() / 2) {
                        posX = BleConnectionState.getWindowManager(getContext()).getDefaultDisplay().getWidth();
                    } else {
                        posX = 0;
                    }

                    // Being within iconHeight + 30 px of the bottom or top overrides the side
                    // snap. The x position goes back to the raw release point and y goes to that
                    // edge; with a height of 1920 and an icon height of 60, the bottom zone starts
                    // at posY 1830.
                    if (BleConnectionState.getWindowManager(getContext()).getDefaultDisplay().getHeight() - posY <= iconHeight + 30) {
                        posX = event.getRawX();
                        posY = BleConnectionState.getWindowManager(getContext()).getDefaultDisplay().getHeight();
                    } else if (posY <= iconHeight + 30) {
                        posX = event.getRawX();
                        posY = 0;
                    }

                    updatePosition();
                }
                break;
            default:
                break;
        }
        // Every touch is consumed, so none reaches views beneath.
        return true;
    }

    /**
     * Opens both images on every call but decodes only the one matching isHidConnected. If opening
     * or decoding fails, the current image stays. Whichever streams were opened are closed
     * afterwards.
     */
    public void setIconBitmap() {
        InputStream disconnIs = null;
        InputStream connIs = null;
        Bitmap icon = null;
        try {
            connIs = assets.open("gamesir_icon_conn.png");
            disconnIs = assets.open("gamesir_icon_disconn.png");
            if (BleConnectionState.isHidConnected()) {
                icon = BitmapFactory.decodeStream(connIs);
            } else {
                icon = BitmapFactory.decodeStream(disconnIs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (iconView != null && icon != null) {
            iconView.setImageBitmap(icon);
        }

        try {
            if (connIs != null) {
                connIs.close();
            }
            if (disconnIs != null) {
                disconnIs.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
