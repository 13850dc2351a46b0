package com.limelight.binding.input.virtual_controller;

/**
 * The on-screen controller drawn over the stream. Here it holds what the touch handler reads.
 */
public class VirtualController {
    /**
     * 0 moves the pointer by the finger's travel, like a touchpad. Any other value puts the
     * pointer where a tap lands and starts a drag after 250 ms instead of 650 ms.
     */
    public int mouseMode = 0;
}
