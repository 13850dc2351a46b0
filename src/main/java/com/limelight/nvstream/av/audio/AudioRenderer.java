package com.limelight.nvstream.av.audio;

/**
 * What plays the stream's sound on this device. The stream stand-in carries no sound, so nothing
 * is asked of it.
 */
public interface AudioRenderer {
}
