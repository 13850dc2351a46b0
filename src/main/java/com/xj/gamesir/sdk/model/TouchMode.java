/*
 * Four modes with no fields or methods; their declared order fixes ordinal() as 0 to 3.
 */
package com.xj.gamesir.sdk.model;

/**
 * What a touchpad pad's touches do; G5TouchBtnsManager.setMode applies each preset.
 */
public enum TouchMode {
    MOBAMode,
    ABXYMode,
    PUBGMode,
    OriginalMode
}
