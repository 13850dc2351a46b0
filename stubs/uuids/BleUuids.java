/*
 * Holds the UUID strings as constants, and lookup maps a string to its constant's name by exact,
 * case-sensitive equality, so upper-case input or null returns dflt.
 */
package uuids;

/**
 * Plain stand-in for the pad's BLE UUID table, whose values are not in this source. The UUIDs
 * below are made up for this build (lower case, as UUID.toString() gives them), so a real pad's
 * services are not recognised; a test's simulated pad uses them.
 */
public class BleUuids {
    public static final String GAMESIR_SERVICE = "5a1e0000-0000-4000-8000-000000000001";
    public static final String ALTERNATE_UUID = "5a1e0000-0000-4000-8000-000000000002";
    public static final String COMMAND_CHARACTERISTIC = "5a1e0001-0000-4000-8000-000000000001";
    public static final String KEY_CHARACTERISTIC = "5a1e0002-0000-4000-8000-000000000001";
    public static final String TOUCH_CHARACTERISTIC = "5a1e0003-0000-4000-8000-000000000001";
    public static final String ALERT_SERVICE = "5a1e0000-0000-4000-8000-000000000003";
    public static final String ALERT_NOTIFY_CHARACTERISTIC = "5a1e0004-0000-4000-8000-000000000003";
    public static final String ALERT_WRITE_CHARACTERISTIC = "5a1e0005-0000-4000-8000-000000000003";

    /**
     * The name of a known UUID, else dflt.
     */
    public static String lookup(String uuid, String dflt) {
        if (GAMESIR_SERVICE.equals(uuid)) return "GAMESIR_SERVICE";
        if (ALTERNATE_UUID.equals(uuid)) return "ALTERNATE_UUID";
        if (COMMAND_CHARACTERISTIC.equals(uuid)) return "COMMAND_CHARACTERISTIC";
        if (KEY_CHARACTERISTIC.equals(uuid)) return "KEY_CHARACTERISTIC";
        if (TOUCH_CHARACTERISTIC.equals(uuid)) return "TOUCH_CHARACTERISTIC";
        if (ALERT_SERVICE.equals(uuid)) return "ALERT_SERVICE";
        if (ALERT_NOTIFY_CHARACTERISTIC.equals(uuid)) return "ALERT_NOTIFY_CHARACTERISTIC";
        if (ALERT_WRITE_CHARACTERISTIC.equals(uuid)) return "ALERT_WRITE_CHARACTERISTIC";
        return dflt;
    }
}
