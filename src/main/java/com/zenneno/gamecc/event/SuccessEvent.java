/*
 * Base success payload carrying one untyped data object, set by the constructor.
 */
package com.zenneno.gamecc.event;

public class SuccessEvent {
    public Object data;

    public SuccessEvent(Object data) {
        this.data = data;
    }

}
