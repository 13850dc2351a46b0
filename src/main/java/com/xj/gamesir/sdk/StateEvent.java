/*
 * Wraps one int state code in a mutable holder; any int is stored and returned unchanged.
 */
package com.xj.gamesir.sdk;

/**
 * A connection or scan state; the codes are listed at IGameSirEventListener.onGamesirStateEvent.
 */
public class StateEvent {
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
