/*
 * Holds the description of one input device: bus, vendor and product ids, version, names, handler
 * list and capability fields. Every field starts at a sentinel (-1, the text "null", "unknown", or
 * a null array), so toString shows which ones were never filled in. The setters are protected, so
 * only this package or a subclass can fill an instance, while a few public getters read it back.
 * setHandlers also derives EventId from the handler list.
 */
package com.xj.gamesir.sdk.bluetooth;

import java.util.Arrays;

public class DeviceInfo {

    private int Bus = -1;
    private int Vendor = -1;
    private int Product = -1;
    private int Version = -1;
    /**
     * Name holds the four-letter text "null", not a null reference, so getName returns that text
     * until setName is called.
     */
    private String Name = "null";
    private String Phys = "null";
    private String DeviceType = "unknown";
    private int DeviceId = -1;
    private String Uniq = "null";
    /**
     * Stays null until setHandlers is called; toString prints it as "null" through
     * Arrays.toString.
     */
    private String[] Handlers;
    /**
     * Derived by parseEventId and left at -1 when no handler entry contains "event".
     */
    private int EventId = -1;
    private int PROP = -1;
    private String EV = "null";
    private String[] KEY;
    private int REL = -1;
    private String[] ABS = null;
    private int MSC = -1;
    private int LED = -1;
    private boolean ishcidev = false;
    /**
     * Unlike the other numeric fields, this starts at 1 rather than -1.
     */
    private int Num = 1;

    protected void setVersion(int version) {
        Version = version;
    }

    public void setHciDevice(boolean flag) {
        ishcidev = flag;
    }

    public String[] getAbs() {
        return ABS;
    }

    public int getDeviceId() {
        return DeviceId;
    }

    public int getLed() {
        return LED;
    }

    public int getMsc() {
        return MSC;
    }

    public String getName() {
        return Name;
    }

    public int getProduct() {
        return Product;
    }

    public int getVendor() {
        return Vendor;
    }

    public boolean isHciDevice() {
        return ishcidev;
    }

    protected void setABS(String[] absValues) {
        ABS = absValues;
    }

    protected void setBus(int index) {
        Bus = index;
    }

    protected void setDeviceId(int id) {
        DeviceId = id;
    }

    protected void setDeviceType(String type) {
        DeviceType = type;
    }

    protected void setEV(String eV) {
        EV = eV;
    }

    // Takes the number after "event" from a handler entry such as "event3".
    protected void parseEventId(String[] handlerString) {
        // Every entry is checked, so the last entry containing "event" wins. substring(5) drops
        // the first five characters, so a matching entry must start with "event" and be followed
        // only by digits, or Integer.valueOf throws NumberFormatException. A null array throws
        // NullPointerException.
        for (int i = 0; i < handlerString.length; i++) {
            if (handlerString[i].indexOf("event") != -1) {
                EventId = Integer.valueOf(handlerString[i].substring(5));
            }
        }
    }

    protected void setHandlers(String[] handlers) {
        Handlers = handlers;
        // A handler list without an event entry leaves EventId at its earlier value rather than
        // resetting it.
        parseEventId(Handlers);
    }

    protected void setKEY(String[] key) {
        KEY = key;
    }

    protected void setLED(int value) {
        LED = value;
    }

    protected void setMSC(int value) {
        MSC = value;
    }

    protected void setName(String name) {
        Name = name;
    }

    protected void setNum(int index) {
        Num = index;
    }

    @Override
    public String toString() {
        return "DeviceInfo [Bus=" + Bus + ", Vendor=" + Vendor + ", Product="
                + Product + ", Version=" + Version + ", Name=" + Name
                + ", Phys=" + Phys + ", DeviceType=" + DeviceType
                + ", DeviceId=" + DeviceId + ", Uniq=" + Uniq + ", Handlers="
                + Arrays.toString(Handlers) + ", EventId=" + EventId + ", PROP="
                + PROP + ", EV=" + EV + ", KEY=" + Arrays.toString(KEY)
                + ", REL=" + REL + ", ABS=" + Arrays.toString(ABS) + ", MSC="
                + MSC + ", LED=" + LED + ", ishcidev=" + ishcidev + ", Num="
                + Num + "]";
    }

    protected void setPROP(int pROP) {
        PROP = pROP;
    }

    protected void setPhys(String name) {
        Phys = name;
    }

    protected void setProduct(int product) {
        Product = product;
    }

    protected void setREL(int value) {
        REL = value;
    }

    protected void setUniq(String index) {
        Uniq = index;
    }

    protected void setVendor(int vendor) {
        this.Vendor = vendor;
    }

}
