package com.xj.gamesir.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each source of reports a gamepad slot from 1 to 3, the slots that CodeReceiverHelper and
 * InputStatusManager keep state for. The source is the report's KEY_INDEX: 100 for the BLE pad,
 * the stream's hash for an SPP pad, the device id for a HID pad. A new source takes the lowest
 * free slot; with all three taken it shares slot 3.
 */
public class GamesirIndex {
    private static final Map<Integer, Integer> slots = new HashMap<>();

    public static synchronized int getGamapadIndex(int keyIndex) {
        Integer slot = slots.get(keyIndex);
        if (slot == null) {
            slot = 1;
            while (slot < 3 && slots.containsValue(slot)) {
                slot++;
            }
            slots.put(keyIndex, slot);
        }
        return slot;
    }

    /**
     * Frees the source's slot once its link is gone, so the next pad gets it.
     */
    public static synchronized void removeGamepadIndex(int keyIndex) {
        slots.remove(keyIndex);
    }
}
