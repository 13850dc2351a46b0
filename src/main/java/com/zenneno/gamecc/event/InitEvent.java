/*
 * Carries the Context used for initialisation, with nested Success and Failure results whose data
 * is always null.
 */
package com.zenneno.gamecc.event;

import android.content.Context;

public class InitEvent {
    public final Context context;
    public InitEvent(Context context) {
        this.context = context;
    }

    public static class Success extends SuccessEvent {
        /**
         * Protected, so only this package and subclasses can create it.
         */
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
