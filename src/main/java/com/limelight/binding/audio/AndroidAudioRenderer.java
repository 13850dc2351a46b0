package com.limelight.binding.audio;

import android.content.Context;

import com.limelight.nvstream.av.audio.AudioRenderer;

/**
 * The device's audio renderer for a stream; the stream stand-in sends it no sound.
 */
public class AndroidAudioRenderer implements AudioRenderer {
    public AndroidAudioRenderer(Context context) {
    }
}
