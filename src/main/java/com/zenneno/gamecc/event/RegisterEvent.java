/*
 * Carries the inputs of a registration-style request; toSuccess and toFailure wrap this event as
 * the result data.
 */
package com.zenneno.gamecc.event;

public class RegisterEvent {
    /**
     * Starts as REGISTER because no constructor sets it, so the reset and phone-binding flows need
     * it assigned after construction.
     */
    public RegMode mode = RegMode.REGISTER;
    public String account;
    public String password;
    public String code;
    public String sessionid;

    public RegisterEvent(String account, String password, String code, String sessionid) {
        this.account = account;
        this.password = password;
        this.code = code;
        this.sessionid = sessionid;
    }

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

    public enum RegMode {
        REGISTER,
        RESET_PASSWORD,
        BIND_PHONE
    }
}
