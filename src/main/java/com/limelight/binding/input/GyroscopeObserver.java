/*
 * Turns device motion into relative mouse moves sent over an NvConnection. The constructor
 * registers a sensor listener only when the "go_enabled" int in the "OSC" preferences is positive.
 * register prefers the rotation-vector sensor, falls back to the gyroscope, and when neither
 * exists it stores the disabled flag and shows a failure dialog. onSensorChanged drops unreliable
 * events, uses the first event after register only as a timestamp baseline, and routes later
 * events to handleGyroscope or handleRotation; both keep the current angles in mRotateRadianX/Y
 * and scale each change against mMaxRotateRadian onto a 1280x720 reference grid. setEnabled
 * persists the flag and then registers or unregisters, and destroy unregisters.
 */
package com.limelight.binding.input;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.appcompat.app.AlertDialog;

import com.limelight.nvstream.NvConnection;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.LightAlertDialog;

/**
 * 重力感应器
 */
public class GyroscopeObserver implements SensorEventListener {

    /**
     * Name of the preferences file that holds "go_enabled"; isEnabled and setEnabled both read or
     * write it here.
     */
    public static final String OSC_PREFERENCE = "OSC";

    private final NvConnection conn;

    private SensorManager mSensorManager;
    /**
     * Nanosecond timestamp of the last handled event; 0 means there is no baseline yet, so the
     * next event only records its time. register resets it.
     */
    private long mLastTimestamp;
    /**
     * Converts the nanosecond timestamp difference to seconds, e.g. 20,000,000 ns × NS2S = 0.02 s.
     */
    private static final float NS2S = 1.0f / 1000000000.0f;

    /**
     * Current angles in radians: the gyroscope path integrates and clamps them to
     * ±mMaxRotateRadian, while the rotation path overwrites them with absolute orientation values.
     */
    private double mRotateRadianX, mRotateRadianY;
    // 默认的最大转向角度是 45 度
    private double mMaxRotateRadian = Math.PI / 4.0d;

    /**
     * Reference grid: an angle change of exactly mMaxRotateRadian becomes 1280 horizontal or 720
     * vertical mouse units.
     */
    private static final int REFERENCE_HORIZ_RES = 1280;
    private static final int REFERENCE_VERT_RES = 720;

    public GyroscopeObserver(NvConnection conn, Context context) {
        this.conn = conn;
        // Only a positive value registers; both 0 (disabled) and -1 (never set) leave the sensors
        // off.
        if (isEnabled(context) > 0) {
            register(context);
        }
    }

    /**
     * 注销传感器监听器
     */
    public void destroy() {
        unregister();
    }

    /**
     * 是否启用重力感应：1 启用，0 禁用，-1 未设置
     */
    public int isEnabled(Context context) {
        SharedPreferences sp = context.getSharedPreferences(OSC_PREFERENCE, Context.MODE_PRIVATE);
        // -1 comes back when "go_enabled" has never been written.
        return sp.getInt("go_enabled", -1); // 默认未启用
    }

    /**
     * 设置陀螺仪灵敏度
     */
    public void setMaxRotateRadian(double maxRotateRadian) {
        // Accepts only (0, π/2]: π/4 passes, while 0, negatives or anything above π/2 throw and
        // leave the old value in place.
        if (maxRotateRadian <= 0 || maxRotateRadian > (Math.PI / 2)) {
            throw new IllegalArgumentException("The maxRotateRadian must be between (0, π/2].");
        }
        this.mMaxRotateRadian = maxRotateRadian;
    }

    //region 精度变化

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // ignored
    }

    //endregion

    //region 传感器读取事件

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Unreliable events are dropped without touching mLastTimestamp, so the next good event
        // measures dT from the last good one.
        if (event.accuracy != SensorManager.SENSOR_STATUS_UNRELIABLE) {
            // With no previous timestamp dT cannot be computed, so the first event only records
            // its time.
            if (mLastTimestamp == 0) {
                mLastTimestamp = event.timestamp;
                return;
            }

            int type = event.sensor.getType();
            switch (type) {
                case Sensor.TYPE_GYROSCOPE:
                    handleGyroscope(event);
                    break;
                case Sensor.TYPE_ROTATION_VECTOR:
                    handleRotation(event);
                    break;
            }
            // Updated after dispatch, because handleGyroscope reads the previous value to compute
            // dT.
            mLastTimestamp = event.timestamp;
        }
    }

    /**
     * 陀螺仪
     */
    private void handleGyroscope(SensorEvent event) {
        // Previous angles are kept so the mouse move is the difference, not the absolute angle.
        double lastRotateRadianX = mRotateRadianX;
        double lastRotateRadianY = mRotateRadianY;

        float x = Math.abs(event.values[0]);
        float y = Math.abs(event.values[1]);
        float z = Math.abs(event.values[2]);
        // One axis must dominate: |y| has to exceed |x|+|z|. E.g. values (0.1, 0.5, 0.2): 0.5 >
        // 0.3, so only Y integrates; mixed rotations fall to the final else.
        if (y > x + z) {
            // y axis
            float dT = (event.timestamp - mLastTimestamp) * NS2S;
            // Integrates angular velocity over time, e.g. 0.5 rad/s × 0.02 s = 0.01 rad added.
            mRotateRadianY += event.values[1] * dT;
            // 达到最大角度时只做限制，不移动鼠标
            if (mRotateRadianY > mMaxRotateRadian) {
                mRotateRadianY = mMaxRotateRadian;
                // When the clamp applies, the event sends no move at all, even if part of the step
                // fell inside the limit.
                return;
            } else if (mRotateRadianY < -mMaxRotateRadian) {
                mRotateRadianY = -mMaxRotateRadian;
                return;
            }
        } else if (x > y + z) {
            // x axis
            float dT = (event.timestamp - mLastTimestamp) * NS2S;
            mRotateRadianX += event.values[0] * dT;
            if (mRotateRadianX > mMaxRotateRadian) {
                mRotateRadianX = mMaxRotateRadian;
                return;
            } else if (mRotateRadianX < -mMaxRotateRadian) {
                mRotateRadianX = -mMaxRotateRadian;
                return;
            }
        } else {
            // No dominant axis: nothing moves, but onSensorChanged still advances the timestamp,
            // so this interval's rotation is discarded.
            return;
        }

        // Example with the default π/4 (≈0.785): an X change of 0.01 rad gives 0.01/0.785×1280 ≈
        // 16.3, rounded to 16 and negated to -16.
        short moveX = (short) -Math.round(
                // 因为我们的鼠标转向是固定的，设备朝右转，鼠标就是向左，相反向右
                (mRotateRadianX - lastRotateRadianX) / mMaxRotateRadian * REFERENCE_HORIZ_RES);
        // Same scaling on the 720 reference: a 0.01 rad Y change gives ≈ 9.2, rounded to 9.
        short moveY = (short) Math.round(
                (mRotateRadianY - lastRotateRadianY) / mMaxRotateRadian * REFERENCE_VERT_RES);

        // Steps of magnitude 1 or less on both axes are not sent; the angle is already stored, so
        // that small step is not added to the next move.
        if (Math.abs(moveX) > 1 || Math.abs(moveY) > 1) {
            conn.sendMouseMove(true, moveX, moveY);
        }
    }

    /**
     * 旋转向量
     */
    private void handleRotation(SensorEvent event) {
        // Rotation-vector values, turned below into a rotation matrix and then azimuth, pitch and
        // roll.
        float[] values = event.values;

        //计算旋转矩阵
        float[] directions = new float[3];
        float[] rot = new float[9];
        // getRotationMatrixFromVector fills the 3x3 matrix, and getOrientation then fills
        // directions with azimuth [0], pitch [1] and roll [2] in radians.
        SensorManager.getRotationMatrixFromVector(rot, values);
        SensorManager.getOrientation(rot, directions);

        // Horizontal movement follows azimuth and vertical follows roll; pitch is not used.
        float x = directions[0];
        float y = directions[2];

        double lastRotateRadianX = mRotateRadianX;
        double lastRotateRadianY = mRotateRadianY;

        // Absolute angles replace the stored ones without clamping to mMaxRotateRadian.
        mRotateRadianX = x;
        mRotateRadianY = y;

        short moveX = (short) Math.round(
                (mRotateRadianX - lastRotateRadianX) / mMaxRotateRadian * REFERENCE_HORIZ_RES);
        short moveY = (short) Math.round(
                (mRotateRadianY - lastRotateRadianY) / mMaxRotateRadian * REFERENCE_VERT_RES);

        // 控制反向
        if (lastRotateRadianY > 0) {
            // 当式 y 轴角度调转就反向
            moveY = (short) -moveY;
        }

        // Moves larger than the reference grid are dropped: an azimuth jump from near +π to near
        // -π is about 2π, which at π/4 gives ≈ 10240 > 1280, so it is not sent.
        if (Math.abs(moveX) <= REFERENCE_HORIZ_RES && Math.abs(moveY) <= REFERENCE_VERT_RES
                && (Math.abs(moveX) > 1 || Math.abs(moveY) > 1) && conn != null) {
            conn.sendMouseMove(true, moveX, moveY);
        }
    }

    //endregion

    //region 启用/禁用

    /**
     * 注册传感器监听器
     */
    public void register(Context context) {
        // The SensorManager is fetched once and kept until unregister clears it.
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }

        Sensor sensor = null;
        if (mSensorManager != null) {
            // Rotation vector is tried first; the gyroscope is only the fallback.
            sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (sensor == null) {
                sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }
        }

        if (sensor == null) {
            // Cleared so unregister skips unregisterListener when nothing was registered.
            mSensorManager = null;
            // showFail calls setEnabled(false), which writes 0 and calls unregister; the
            // constructor will then not register again.
            showFail(context);
        } else {
            // SENSOR_DELAY_FASTEST asks for the highest event rate.
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
        // Baseline and angles are reset even when registration failed, so the first event after a
        // new register only records its time.
        mLastTimestamp = 0;
        mRotateRadianX = mRotateRadianY = 0.0d;
    }

    /**
     * 注销传感器监听器
     */
    public void unregister() {
        if (mSensorManager != null) {
            // unregisterListener(this) removes this listener from every sensor it was registered
            // on.
            mSensorManager.unregisterListener(this);
            mSensorManager = null;
        }
    }

    /**
     * 设置是否启用重力感应
     */
    public void setEnabled(Context context, boolean isEnabled) {
        // The flag is written before register or unregister runs, so a register that fails inside
        // showFail overwrites the 1 with 0.
        SharedPreferences sp = context.getSharedPreferences(OSC_PREFERENCE, Context.MODE_PRIVATE);
        if (isEnabled) {
            sp.edit().putInt("go_enabled", 1).apply();
            register(context);
        } else {
            sp.edit().putInt("go_enabled", 0).apply();
            unregister();
        }
    }

    /**
     * 显示失败信息
     */
    private void showFail(final Context context) {
        // Writing 0 here keeps the constructor from registering on later sessions.
        setEnabled(context, false); // 禁用
        AlertDialog.Builder builder = LightAlertDialog.Builder.create(context);
        builder.setTitle(R.string.gravity_control_fail);
        builder.setPositiveButton(R.string.gravity_control_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 显示启用引导
     */
    public void showGuide(final Context context) {
        // Disables and unregisters first; only the "enable now" button stores 1 and registers
        // again, and "later" just closes the dialog with the flag left at 0.
        setEnabled(context, false); // 禁用

        AlertDialog.Builder builder = LightAlertDialog.Builder.create(context);
        builder.setTitle(R.string.gravity_control_enable);
        builder.setPositiveButton(R.string.gravity_control_enable_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setEnabled(context, true);
            }
        });
        builder.setNeutralButton(R.string.gravity_control_enable_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    //endregion
}
