package com.xj.gamesir.sdk;

/**
 * A key combination set with CodeReceiverHelper.setCompositeKeyMap was pressed (action 0) or
 * released (action 1).
 */
public class CompositeButtonEvent {
    private String compositeName;
    private long eventTime;
    private int action;
    private int gamepadIndex;

    public String getCompositeName() {
        return compositeName;
    }

    public void setCompositeName(String compositeName) {
        this.compositeName = compositeName;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getGamepadIndex() {
        return gamepadIndex;
    }

    public void setGamepadIndex(int gamepadIndex) {
        this.gamepadIndex = gamepadIndex;
    }
}
