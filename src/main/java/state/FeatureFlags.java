/*
 * Process-wide switches kept in public static fields, so any code can change them at run time and
 * every later read sees the change.
 */
package state;

/**
 * Switches of the float window's mode panel.
 */
public class FeatureFlags {
    /**
     * Whether the panel's hide cell may close the float window.
     */
    public static boolean allowHide = true;

    /**
     * Whether HID mode may be recommended on devices without BLE (with BleConnectionState.legacyMode).
     */
    public static boolean recommendHid = true;

    /**
     * Reads recommendHid on each call rather than caching it.
     */
    public static boolean isHidRecommended() {
        return recommendHid;
    }
}
