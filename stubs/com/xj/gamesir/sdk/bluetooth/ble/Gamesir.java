package com.xj.gamesir.sdk.bluetooth.ble;

/**
 * Plain stand-in for the pad's native decoder library, which is not in this source. It decrypts
 * nothing: packets pass through as they came, so a pad that encrypts its reports is not readable
 * with it. Its touchpad geometry is not rebuilt either: no touch falls on a touch button, a
 * translated point is the centred stick, and the settings calls store nothing.
 */
public class Gamesir {

    public static void setBTMac(byte[] mac) {
    }

    public static int[] decryJoyData(int[] data) {
        return data;
    }

    public static int[] decryJoyDataYuneec(int[] data) {
        return data;
    }

    public static int[] decryJoytouchData(int[] data) {
        return data;
    }

    public static int[] decryJoytouchDataG5(int[] data) {
        return data;
    }

    public static void setNailModeStatus(boolean nail) {
    }

    public static void setRightThumberRelativeOrFull(boolean full) {
    }

    public static void setIgnoreDistance(int distance) {
    }

    public static void setRightThumberRadius(int radius) {
    }

    public static void setPressedButtonData(int index, int x, int y, int ratio) {
    }

    /**
     * Index of the touch button under the point; -1, none.
     */
    public static int touchpadTouchPoint(int x, int y) {
        return -1;
    }

    public static void setNowPressedButtonIndex(int index) {
    }

    public static void setFirstPoint(int x, int y) {
    }

    public static void resetIgnoredStatus() {
    }

    public static void resetNowPressedStatus() {
    }

    public static boolean isMoveOutIgnoredArea(int x, int y) {
        return false;
    }

    /**
     * Stick position (-1..1) for a touch point; always the centre here.
     */
    public static float[] translatePoint(int x, int y, int item) {
        return new float[]{0f, 0f};
    }
}
