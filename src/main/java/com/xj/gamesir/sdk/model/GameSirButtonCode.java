/*
 * Turns a key-map code into a readable name by trying ButtonEvent's table first, then a fixed
 * table of stick codes, then the generic button range, and finally the plain number.
 */
package com.xj.gamesir.sdk.model;

import android.view.KeyEvent;

import com.xj.gamesir.sdk.ButtonEvent;

/**
 * Display names of the key codes a key map holds.
 */
public class GameSirButtonCode {

    /**
     * The pad's own buttons get ButtonEvent's names; the stick keys, the stick directions and the
     * extra buttons 188..203 (KEYCODE_BUTTON_1..16) get names here. Other codes read as the number.
     */
    public static String getKeyCodeStr2(int keyCode) {
        // A new ButtonEvent is made on each call; its answer "NON_" is the only value taken to
        // mean that it has no name.
        String name = new ButtonEvent().getKeyCodeStr(keyCode);
        if (!"NON_".equals(name)) {
            return name;
        }
        switch (keyCode) {
            // These codes are single bits, 1<<17 to 1<<27 without 1<<19. Each must match exactly,
            // so a combined value falls through to the number.
            case 131072:
                return "LEFT_STICK";
            case 262144:
                return "RIGHT_STICK";
            case 1048576:
                return "LEFT_STICK_LEFT";
            case 2097152:
                return "LEFT_STICK_UP";
            case 4194304:
                return "LEFT_STICK_RIGHT";
            case 8388608:
                return "LEFT_STICK_DOWN";
            case 16777216:
                return "RIGHT_STICK_LEFT";
            case 33554432:
                return "RIGHT_STICK_UP";
            case 67108864:
                return "RIGHT_STICK_RIGHT";
            case 134217728:
                return "RIGHT_STICK_DOWN";
            default:
                break;
        }
        // Example: if ButtonEvent has no name for 190, it is KEYCODE_BUTTON_3, and 190 - 188 + 1
        // gives "BUTTON_3".
        if (keyCode >= KeyEvent.KEYCODE_BUTTON_1 && keyCode <= KeyEvent.KEYCODE_BUTTON_16) {
            return "BUTTON_" + (keyCode - KeyEvent.KEYCODE_BUTTON_1 + 1);
        }
        // Example: 999 has no name, so "999" is returned.
        return String.valueOf(keyCode);
    }
}
