/*
 * Base failure payload that holds the related data and a message, which fromException fills from
 * an exception.
 */
package com.zenneno.gamecc.event;

public class FailureEvent {
    public Object data;
    public String message;

    public FailureEvent(Object data) {
        this.data = data;
    }

    /**
     * Mutates this event and returns it for chaining. When getMessage is null it falls back to
     * getLocalizedMessage, and message can still end up null.
     */
    public FailureEvent fromException(Exception e) {
        if ((message = e.getMessage()) == null) {
            message = e.getLocalizedMessage();
        }
        return this;
    }
}
