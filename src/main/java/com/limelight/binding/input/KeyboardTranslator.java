/*
 * Maps Android KeyEvent key codes to Windows-style virtual-key values and gives short display
 * labels for those values. translate first handles the contiguous ranges (letters, digits, numpad
 * digits, F1–F12) by offset arithmetic, then a switch for the other keys, and packs the result as
 * 0x80 in the high byte with the virtual-key value in the low byte; unknown codes return 0.
 * getVkeyName works on the bare virtual-key value such as 0x41; the prefixed short from translate
 * is negative as an int and fails every range check. The VK_ constants at the end supply the range
 * bounds and the named values both methods share.
 */
package com.limelight.binding.input;

import android.view.KeyEvent;

/**
 * VK 系列是 Win 系统的键，用作虚拟键映射到中间转换处
 */
public class KeyboardTranslator {
    /**
     * High byte put on every translated key; e.g. 'A' becomes 0x8041, which as a short is -32703.
     */
    private static final short KEY_PREFIX = 0x80;

    /**
     * Returns a short label for a bare virtual-key value, or null when the value has no label
     * (including both Windows keys).
     */
    public static final String getVkeyName(int vkey) {
        String name;

        // Digits: 0x35 - 0x30 = 5, giving "5".
        if (vkey >= VK_0 && vkey <= VK_9) {
            name = "" + (vkey - VK_0);
        } else if (vkey >= VK_A && vkey <= VK_Z) {
            // 0x41–0x5A are the ASCII codes of 'A'–'Z', so the cast alone gives the uppercase
            // letter, e.g. 0x43 → "C".
            name = "" + Character.toString((char) vkey);
        } else if (vkey >= VK_NUMPAD0 && vkey <= VK_NUMPAD9) {
            // Numpad digits: 0x63 - 0x60 = 3, giving "Num3".
            name = "Num" + (vkey - VK_NUMPAD0);
        } else if (vkey >= VK_F1 && vkey <= VK_F12) {
            // Function keys are 1-based: 0x74 - 0x70 + 1 = 5, giving "F5".
            name = "F" + (vkey - VK_F1 + 1);
        } else {
            // Case labels must stay distinct, or the switch does not compile.
            switch (vkey) {
                // backspace
                case VK_BACK_SPACE:
                    name = "BS";
                    break;
                case VK_TAB:
                    name = "Tab";
                    break;
                case VK_ESCAPE:
                    name = "Esc";
                    break;
                case VK_PAGE_UP:
                    name = "PgUp";
                    break;
                case VK_PAGE_DOWN:
                    name = "PgDn";
                    break;
                case VK_END:
                    name = "End";
                    break;
                case VK_HOME:
                    name = "Home";
                    break;
                case VK_LEFT:
                    name = "←";
                    break;
                case VK_RIGHT:
                    name = "→";
                    break;
                case VK_UP:
                    name = "↑";
                    break;
                case VK_DOWN:
                    name = "↓";
                    break;
                // nums
                case 0x6a:
                    name = "*";
                    break;
                case 0x6b:
                    name = "+";
                    break;
                case 0x6d:
                    name = "-";
                    break;
                case 0x6e:
                    name = ".";
                    break;
                case 0x6f:
                    name = "/";
                    break;


                // 0xd matches the literal 0x0d that translate produces for KEYCODE_ENTER.
                case 0xd:
                    name = "Enter";
                    break;

                case VK_CAPS_LOCK:
                    name = "Caps";
                    break;
                case VK_PAUSE:
                    name = "Pause";
                    break;
                // 0x2d and 0x2e are the same values translate gives KEYCODE_INSERT and
                // KEYCODE_FORWARD_DEL.
                case 0x2d:
                    name = "Ins";
                    break;
                case 0x2e:
                    name = "Del";
                    break;
                // Both Windows keys return null, the same as an unknown value, so callers cannot
                // tell them apart by the result.
                case 0x5b:
                case 0x5c:
                    // Windows keys
                    name = null;
                    break;
                // 0xa0–0xa5 are the left and right Shift, Ctrl and Alt values that translate
                // emits, so each side gets its own label.
                case 0xa0:
                    name = "Shift";
                    break;
                case 0xa1:
                    name = "RShift";
                    break;
                case 0xa2:
                    name = "Ctrl";
                    break;
                case 0xa3:
                    name = "RCtrl";
                    break;
                case 0xa4:
                    name = "Alt";
                    break;
                case 0xa5:
                    name = "RAlt";
                    break;
                case VK_SPACE:
                    name = "Space";
                    break;
                case 0xba:
                    // ;:
                    name = ";:";
                    break;
                case 0xbb:
                    // =+
                    name = "=+";
                    break;
                case 0xbc:
                    // ,<
                    name = ",<";
                    break;
                case 0xbd:
                    // -_
                    name = "-_";
                    break;
                case 0xbe:
                    // .>
                    name = ".>";
                    break;
                case 0xbf:
                    // /?
                    name = "/?";
                    break;
                // The label holds only the backtick, while the other punctuation cases hold both
                // characters of the key.
                case VK_BACK_QUOTE:
                    // `~
                    name = "`";
                    break;
                case 0xdb:
                    // [{
                    name = "[{";
                    break;
                case 0xdc:
                    // \|
                    name = "\\|";
                    break;
                case 0xdd:
                    // ]}
                    name = "]}";
                    break;
                case VK_QUOTE:
                    // '"
                    name = "'\"";
                    break;
                // Values translate can produce but that have no case here, such as VK_CLEAR,
                // VK_NUM_LOCK, VK_SCROLL_LOCK and VK_PRINTSCREEN, also end up null.
                default:
                    name = null;
                    break;
            }
        }

        return name;
    }

    /**
     * Returns the prefixed virtual-key short for an Android key code, or 0 when the code has no
     * mapping; a mapped key is never 0 because its high byte is 0x80.
     */
    public static short translate(int keyCode) {
        int keyMapValue;

        // Relies on KEYCODE_A..KEYCODE_Z being consecutive: KEYCODE_A + 2 gives 0x41 + 2 = 0x43.
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            keyMapValue = VK_A + (keyCode - KeyEvent.KEYCODE_A);
        } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Digits use the same offset scheme: KEYCODE_0 + 7 becomes 0x30 + 7 = 0x37.
            keyMapValue = VK_0 + (keyCode - KeyEvent.KEYCODE_0);
        } else if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            // Numpad digits: KEYCODE_NUMPAD_0 + 4 becomes 0x60 + 4 = 0x64.
            keyMapValue = VK_NUMPAD0 + (keyCode - KeyEvent.KEYCODE_NUMPAD_0);
        } else if (keyCode >= KeyEvent.KEYCODE_F1 && keyCode <= KeyEvent.KEYCODE_F12) {
            // Zero-based offset here against the one-based label: KEYCODE_F12 becomes 0x70 + 11 =
            // 0x7B.
            keyMapValue = VK_F1 + (keyCode - KeyEvent.KEYCODE_F1);
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_CLEAR:
                    keyMapValue = VK_CLEAR;
                    break;
                case KeyEvent.KEYCODE_NUM_LOCK:
                    keyMapValue = VK_NUM_LOCK;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    keyMapValue = VK_UP;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    keyMapValue = VK_DOWN;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    keyMapValue = VK_LEFT;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    keyMapValue = VK_RIGHT;
                    break;
                // 自定义的方向键码
                case 379:
                    keyMapValue = VK_RIGHT;
                    break;
                case 380:
                    keyMapValue = VK_LEFT;
                    break;
                case 381:
                    keyMapValue = VK_DOWN;
                    break;
                case 382:
                    keyMapValue = VK_UP;
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    // Enter is written as a literal; no VK_ constant is declared for it.
                    keyMapValue = 0x0d;
                    break;
                case KeyEvent.KEYCODE_DEL:
                    // KEYCODE_DEL is Android's backspace key, so it maps to VK_BACK_SPACE; forward
                    // delete is KEYCODE_FORWARD_DEL below.
                    keyMapValue = VK_BACK_SPACE;
                    break;
                case KeyEvent.KEYCODE_TAB:
                    keyMapValue = VK_TAB;
                    break;
                case KeyEvent.KEYCODE_PAGE_UP:
                    keyMapValue = VK_PAGE_UP;
                    break;
                case KeyEvent.KEYCODE_PAGE_DOWN:
                    keyMapValue = VK_PAGE_DOWN;
                    break;
                // Left and right modifiers keep distinct values (0xa0/0xa1, 0xa4/0xa5, 0xa2/0xa3),
                // matching getVkeyName's labels.
                case KeyEvent.KEYCODE_SHIFT_LEFT:
                    keyMapValue = 0xa0;
                    break;
                case KeyEvent.KEYCODE_SHIFT_RIGHT:
                    keyMapValue = 0xa1;
                    break;
                case KeyEvent.KEYCODE_ALT_LEFT:
                    keyMapValue = 0xa4;
                    break;
                case KeyEvent.KEYCODE_ALT_RIGHT:
                    keyMapValue = 0xa5;
                    break;
                case KeyEvent.KEYCODE_CTRL_LEFT:
                    keyMapValue = 0xa2;
                    break;
                case KeyEvent.KEYCODE_CTRL_RIGHT:
                    keyMapValue = 0xa3;
                    break;
                case KeyEvent.KEYCODE_CAPS_LOCK:
                    keyMapValue = VK_CAPS_LOCK;
                    break;
                case KeyEvent.KEYCODE_SCROLL_LOCK:
                    keyMapValue = VK_SCROLL_LOCK;
                    break;
                // Meta keys map to 0x5b and 0x5c, which getVkeyName deliberately names null.
                case KeyEvent.KEYCODE_META_LEFT:
                    keyMapValue = 0x5b;
                    break;
                case KeyEvent.KEYCODE_META_RIGHT:
                    keyMapValue = 0x5c;
                    break;
                case KeyEvent.KEYCODE_SPACE:
                    keyMapValue = VK_SPACE;
                    break;
                case KeyEvent.KEYCODE_ESCAPE:
                    keyMapValue = VK_ESCAPE;
                    break;
                case KeyEvent.KEYCODE_FORWARD_DEL:
                    keyMapValue = 0x2e;
                    break;
                case KeyEvent.KEYCODE_INSERT:
                    keyMapValue = 0x2d;
                    break;
                // VK_PRINTSCREEN is 0x2C, the same number as VK_COMMA, yet KEYCODE_COMMA maps to
                // 0xbc; getVkeyName has no case for 0x2C and returns null.
                case KeyEvent.KEYCODE_SYSRQ:
                    keyMapValue = VK_PRINTSCREEN;
                    break;
                case KeyEvent.KEYCODE_BREAK:
                    keyMapValue = VK_PAUSE;
                    break;
                case KeyEvent.KEYCODE_MOVE_HOME:
                    keyMapValue = VK_HOME;
                    break;
                case KeyEvent.KEYCODE_MOVE_END:
                    keyMapValue = VK_END;
                    break;
                // Punctuation uses the hex values 0xba–0xdf that getVkeyName labels, not the
                // VK_COMMA, VK_SEMICOLON or VK_SLASH constants below.
                case KeyEvent.KEYCODE_COMMA:
                    keyMapValue = 0xbc;
                    break;
                case KeyEvent.KEYCODE_PERIOD:
                    keyMapValue = 0xbe;
                    break;
                case KeyEvent.KEYCODE_GRAVE:
                    // `
                    keyMapValue = VK_BACK_QUOTE;
                    break;
                case KeyEvent.KEYCODE_MINUS:
                    // -_
                    keyMapValue = 0xbd;
                    break;
                case KeyEvent.KEYCODE_EQUALS:
                    // =+
                    keyMapValue = 0xbb;
                    break;
                case KeyEvent.KEYCODE_LEFT_BRACKET:
                    // [
                    keyMapValue = 0xdb;
                    break;
                case KeyEvent.KEYCODE_RIGHT_BRACKET:
                    // ]
                    keyMapValue = 0xdd;
                    break;
                case KeyEvent.KEYCODE_BACKSLASH:
                    keyMapValue = 0xdc;
                    break;
                case KeyEvent.KEYCODE_SEMICOLON:
                    // ;
                    keyMapValue = 0xba;
                    break;
                case KeyEvent.KEYCODE_APOSTROPHE:
                    // '
                    keyMapValue = VK_QUOTE;
                    break;
                case KeyEvent.KEYCODE_SLASH:
                    // /
                    keyMapValue = 0xbf;
                    break;
                // Numpad operator keys map to 0x6a–0x6f, the values getVkeyName labels "*", "+",
                // "-", "." and "/".
                case KeyEvent.KEYCODE_NUMPAD_DIVIDE:
                    keyMapValue = 0x6f;
                    break;
                case KeyEvent.KEYCODE_NUMPAD_MULTIPLY:
                    keyMapValue = 0x6a;
                    break;
                case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
                    keyMapValue = 0x6d;
                    break;
                case KeyEvent.KEYCODE_NUMPAD_ADD:
                    keyMapValue = 0x6b;
                    break;
                case KeyEvent.KEYCODE_NUMPAD_DOT:
                    keyMapValue = 0x6e;
                    break;
                default:
                    // Unmapped codes are printed to standard output and return 0 before the prefix
                    // is applied.
                    System.out.println("No key for " + keyCode);
                    return 0;
            }
        }

        // KEY_PREFIX << 8 is 0x8000; OR with the value and cast to short, e.g. Escape 0x1B →
        // 0x801B, which as a short is -32741.
        return (short) (KEY_PREFIX << 8 | keyMapValue);
    }

    /**
     * VK_0/VK_9 and VK_A/VK_Z are the inclusive bounds for the digit and letter range checks in
     * both methods.
     */
    public static final int VK_0 = 0x30;
    public static final int VK_9 = 0x39;
    public static final int VK_A = 0x41;
    public static final int VK_Z = 0x5A;
    public static final int VK_SEMICOLON = 0x3B;
    public static final int VK_EQUALS = 0x3D;
    public static final int VK_COMMA = 0x2C;
    public static final int VK_SLASH = 0x2F;
    /**
     * VK_BACK_QUOTE and VK_QUOTE are the values both methods use for the grave and apostrophe
     * keys.
     */
    public static final int VK_BACK_QUOTE = 0xC0;
    public static final int VK_BACK_SLASH = 0x5C;
    public static final int VK_CLOSE_BRACKET = 0x5D;
    public static final int VK_QUOTE = 0xDE;

    /**
     * 0x209 does not fit in one byte, unlike the other constants here.
     */
    public static final int VK_PLUS = 0x209;

    /**
     * VK_NUMPAD0..VK_NUMPAD9 and VK_F1..VK_F12 are inclusive bounds spanning 10 and 12 consecutive
     * values, which the offset arithmetic in both methods depends on.
     */
    public static final int VK_NUMPAD0 = 0x60;
    public static final int VK_NUMPAD9 = 0x69;
    public static final int VK_F1 = 0x70;
    public static final int VK_F12 = 0x7B;
    /**
     * The values from here on feed the switch cases in both methods; the arrow keys run 0x25 left,
     * 0x26 up, 0x27 right, 0x28 down.
     */
    public static final int VK_BACK_SPACE = 0x08;
    public static final int VK_UP = 0x26;
    public static final int VK_DOWN = 0x28;
    public static final int VK_LEFT = 0x25;
    public static final int VK_RIGHT = 0x27;
    public static final int VK_CAPS_LOCK = 0x14;
    public static final int VK_SCROLL_LOCK = 0x91;
    public static final int VK_NUM_LOCK = 0x90;
    public static final int VK_SPACE = 0x20;
    public static final int VK_ESCAPE = 0x1B;
    public static final int VK_TAB = 0x09;
    public static final int VK_PAGE_UP = 0x21;
    public static final int VK_PAGE_DOWN = 0x22;
    public static final int VK_CLEAR = 0x0C;
    public static final int VK_HOME = 0x24;
    public static final int VK_END = 0x23;
    public static final int VK_PRINTSCREEN = 0x2C;
    public static final int VK_PAUSE = 0x13;
}
