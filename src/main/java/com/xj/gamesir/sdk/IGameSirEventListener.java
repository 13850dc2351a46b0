package com.xj.gamesir.sdk;

/**
 * Receives the pad's input as events: buttons, combinations, sticks and triggers, mouse, touch
 * points and connection states.
 */
public interface IGameSirEventListener {
    void onGamesirButtonEvent(ButtonEvent event);

    void onGamesirCompositeButtonEvent(CompositeButtonEvent event);

    void onGamesirAxisEvent(AxisEvent event);

    void onGamesirMouseEvent(MouseEvent event);

    void onGamesirTouch(int x, int y);

    /**
     * 1 scan start, 2 scan end, 7/8 HID, 9/10 SPP and 11/12 GCM (BLE) connect/disconnect, 13 no
     * GCM on this device, 14 Bluetooth off.
     */
    void onGamesirStateEvent(StateEvent event);
}
