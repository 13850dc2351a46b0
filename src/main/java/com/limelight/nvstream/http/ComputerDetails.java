package com.limelight.nvstream.http;

/**
 * What is known of one host PC, addressed by its sip id (uuid). state and pairState stay null
 * until the host has first been asked.
 */
public class ComputerDetails {
    public enum State {
        ONLINE, OFFLINE, BUSY
    }

    public String uuid;
    public String name;
    public State state;
    public PairingManager.PairState pairState;
    /** The app the host streams to this client, or null. */
    public String runningGameId;

    /**
     * Ready to stream: online and paired with this client.
     */
    public boolean ready() {
        return state == State.ONLINE && pairState == PairingManager.PairState.PAIRED;
    }

    @Override
    public String toString() {
        return "Name: " + name + ", UUID: " + uuid + ", State: " + state + ", Pair state: " + pairState
                + ", Running: " + runningGameId;
    }
}
