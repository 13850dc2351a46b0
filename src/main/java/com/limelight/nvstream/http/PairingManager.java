package com.limelight.nvstream.http;

/**
 * Pairing of this client with a host PC. The PIN exchange itself is MoonlightLib.startPairingThread.
 */
public class PairingManager {
    public enum PairState {
        NOT_PAIRED, PAIRED
    }
}
