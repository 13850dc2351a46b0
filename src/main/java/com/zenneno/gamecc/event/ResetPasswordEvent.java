/*
 * Only groups a Success and a Failure result, both with null data and protected constructors.
 */
package com.zenneno.gamecc.event;

public class ResetPasswordEvent {

    public static class Success extends SuccessEvent {
        protected Success() {
            super(null);
        }
    }

    public static class Failure extends FailureEvent {
        protected Failure() {
            super(null);
        }
    }
}
