/*
 * Reports an update check result in three boxed fields set by one of four constructors. Only the
 * Long constructor sets versionCode, and hasVersionCode reports that case.
 */
package com.zenneno.gamecc.event;

public class ApphostUpdateEvent {
    private Boolean forceUpdate;
    /**
     * Field initialisers run before constructor bodies, so the constructors that copy hasUpdate
     * into forceUpdate store false.
     */
    private Boolean hasUpdate = false;
    private Long versionCode;

    public ApphostUpdateEvent() {
        forceUpdate = hasUpdate;
        versionCode = null;
    }

    public ApphostUpdateEvent(Boolean hasUpdate) {
        this.forceUpdate = false;
        this.hasUpdate = hasUpdate;
        this.versionCode = null;
    }

    public ApphostUpdateEvent(Boolean hasUpdate, Boolean forceUpdate) {
        this.versionCode = null;
        this.hasUpdate = hasUpdate;
        this.forceUpdate = forceUpdate;
    }

    public ApphostUpdateEvent(Long versionCode) {
        this.forceUpdate = hasUpdate;
        this.versionCode = versionCode;
    }

    public Long getVersionCode() { return versionCode; }

    /**
     * Unboxes the field, so hasUpdate must not be null when this is read.
     */
    public boolean getHasUpdate() {
        return hasUpdate;
    }

    public boolean getForceUpdate() {
        return forceUpdate;
    }

    public boolean hasVersionCode() {
        return versionCode != null;
    }
}
