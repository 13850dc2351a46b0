/*
 * Mutable holder for one gamepad button event: the pad index, a key code, an action, a timestamp
 * and an Android KeyEvent. Every field is set and read through plain accessors with no checks, so
 * callers fill it field by field, and any field left unset stays at zero or null. getKeyCodeStr
 * turns a single-button code into a readable label.
 */
package com.xj.gamesir.sdk;

import android.view.KeyEvent;

public class ButtonEvent {
    private int gamepadIndex;
    private int keyCode;
    private int action;
    private long eventTime;
    private KeyEvent keyEvent;

    public int getAction() {
        return this.action;
    }

    public long getEventTime() {
        return this.eventTime;
    }

    public int getGamepadIndex() {
        return this.gamepadIndex;
    }

    public int getKeyCode() {
        return this.keyCode;
    }

    /**
     * Maps the given argument, not this event's keyCode field, to a label. Each recognised code is
     * a single bit, so one call names only one button: getKeyCodeStr(64) gives BUTTON_A, while a
     * combined mask such as 65 (1 plus 64) matches no branch and falls through to NON_.
     */
    public String getKeyCodeStr(int keyCode) {
        if (keyCode == 1) {
            return "BUTTON_UP";
        }
        if (keyCode == 2) {
            return "BUTTON_DOWN";
        }
        if (keyCode == 4) {
            return "BUTTON_LEFT";
        }
        if (keyCode == 8) {
            return "BUTTON_RIGHT";
        }
        if (keyCode == 16) {
            return "BUTTON_SELECT/C1";
        }
        if (keyCode == 32) {
            return "BUTTON_START/C2";
        }
        if (keyCode == 64) {
            return "BUTTON_A";
        }
        if (keyCode == 128) {
            return "BUTTON_B";
        }
        if (keyCode == 256) {
            return "BUTTON_X";
        }
        if (keyCode == 512) {
            return "BUTTON_Y";
        }
        if (keyCode == 1024) {
            return "BUTTON_L1";
        }
        if (keyCode == 2048) {
            return "BUTTON_R1";
        }
        if (keyCode == 4096) {
            return "BUTTON_L2";
        }
        if (keyCode == 8192) {
            return "BUTTON_R2";
        }
        if (keyCode == 16384) {
            return "BUTTON_THUMBL";
        }
        if (keyCode == 32768) {
            return "BUTTON_THUMBR";
        }
        if (keyCode == 65536) {
            return "BUTTON_HOME";
        }
        if (keyCode == 268435456) {
            return "C/MENU";
        }
        return "NON_";
    }

    public KeyEvent getKeyEvent() {
        return this.keyEvent;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setGamepadIndex(int gamepadIndex) {
        this.gamepadIndex = gamepadIndex;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public void setKeyEvent(KeyEvent keyEvent) {
        this.keyEvent = keyEvent;
    }
}
