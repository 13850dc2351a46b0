package com.xj.gamesir.sdk.bluetooth;

/**
 * Values the SDK sends to a pad.
 */
public class SdkUtils {
    /**
     * Written to the pad's alert characteristic once its services are found. The pad's own value
     * is not in this source; this one-byte value stands in for it.
     */
    public static final byte[] ALERT_VALUE = new byte[]{0x01};
}
