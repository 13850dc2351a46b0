/*
 * Supplies Android implementations to platform-neutral code: a new AndroidAudioRenderer on each
 * call, and the device model name with spaces removed.
 */
package com.limelight.binding;

import android.content.Context;
import android.os.Build;

import com.limelight.binding.audio.AndroidAudioRenderer;
import com.limelight.nvstream.av.audio.AudioRenderer;

public class PlatformBinding {
    public static AudioRenderer getAudioRenderer(Context context) {
        return new AndroidAudioRenderer(context);
    }

    public static String getDeviceName() {
        // Removes every space, so a model named "Model X 2" becomes "ModelX2".
        return Build.MODEL.replace(" ", "");
    }

}
