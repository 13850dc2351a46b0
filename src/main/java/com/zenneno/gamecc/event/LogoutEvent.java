/*
 * Holds no state. toSuccess and toFailure wrap this event as the data of a nested Success or
 * Failure result.
 */
package com.zenneno.gamecc.event;

public class LogoutEvent {

    public Success toSuccess() {
        return new Success(this);
    }

    public Failure toFailure() {
        return new Failure(this);
    }

    public static class Success extends SuccessEvent {
        public Success(Object data) {
            super(data);
        }
    }

    public static class Failure extends FailureEvent {
        public Failure(Object data) {
            super(data);
        }
    }
}
