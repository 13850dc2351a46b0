/*
 * Describes a login attempt made either with credentials or with a numeric code. toSuccess and
 * toFailure wrap the event itself as the data of the matching nested result, so a receiver can
 * read back what was attempted.
 */
package com.zenneno.gamecc.event;

public class LoginEvent {
    public String username;
    public String password;
    public String token;
    public Object payload;
    /**
     * Stays 0 for events built from credentials.
     */
    public int code = 0;

    public LoginEvent(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public LoginEvent(int code) {
        this.code = code;
    }


    public Success toSuccess() {
        return new Success(this);
    }

    public Failure toFailure() {
        return new Failure(this);
    }

    public static class Success extends SuccessEvent {
        public boolean autoLogin = false;

        public Success(Object data) {
            super(data);
        }

        /**
         * Returns this so the flag can be set inline, e.g. event.toSuccess().setAutoLogin(true).
         */
        public Success setAutoLogin(boolean autoLogin) {
            this.autoLogin = autoLogin;
            return this;
        }
    }

    public static class Failure extends FailureEvent {
        public Failure(Object data) {
            super(data);
        }
    }
}
