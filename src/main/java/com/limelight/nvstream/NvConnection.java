package com.limelight.nvstream;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the streaming connection to the host PC: it reaches no host. Each input the
 * handlers send is kept in order as one line of text, which getSentInputs() reads back.
 */
public class NvConnection {
    private final List<String> sentInputs = new ArrayList<>();

    private synchronized void record(String input) {
        sentInputs.add(input);
    }

    public synchronized List<String> getSentInputs() {
        return new ArrayList<>(sentInputs);
    }

    /**
     * A relative move carries deltas; an absolute one a point on the 0..0xFFFF scale of the
     * screen, shown unsigned.
     */
    public void sendMouseMove(boolean relative, short x, short y) {
        if (relative) {
            record("mouse move " + x + " " + y);
        } else {
            record("mouse position " + (x & 0xFFFF) + " " + (y & 0xFFFF));
        }
    }

    public void sendMouseButtonDown(byte mouseButton) {
        record("mouse down " + mouseButton);
    }

    public void sendMouseButtonUp(byte mouseButton) {
        record("mouse up " + mouseButton);
    }

    public void sendMouseScroll(byte high, byte low) {
        record("mouse scroll " + high + " " + low);
    }

    public void sendControllerInput(short controllerNumber, short activeGamepadMask, short buttonFlags,
                                    byte leftTrigger, byte rightTrigger,
                                    short leftStickX, short leftStickY,
                                    short rightStickX, short rightStickY) {
        record("controller " + controllerNumber + " mask " + activeGamepadMask
                + " buttons 0x" + Integer.toHexString(buttonFlags & 0xFFFF)
                + " triggers " + (leftTrigger & 0xFF) + " " + (rightTrigger & 0xFF)
                + " left " + leftStickX + " " + leftStickY
                + " right " + rightStickX + " " + rightStickY);
    }

    /**
     * Action 3 presses the key, 4 releases it.
     */
    public void sendKeyboardInput(short keyCode, byte keyAction, byte modifiers) {
        record("key 0x" + Integer.toHexString(keyCode & 0xFFFF) + " action " + keyAction
                + " modifiers " + modifiers);
    }
}
