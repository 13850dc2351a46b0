/*
 * A plain point holder: x and y as floats and time as a long, all public and mutable.
 */
package com.xj.gamesir.sdk;

/**
 * One translated touchpad point and the uptime at which it was seen.
 */
public class TouchData {
    public float x;
    public float y;
    public long time;

    public TouchData(float x, float y, long time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }
}
