/*
 * Carries whether a user is logged in and the related account, both fixed at construction.
 */
package com.zenneno.gamecc.event;

import com.zenneno.gamecc.model.Account;

public class AccountUpdateEvent {
    public final boolean loggedIn;
    public final Account account;

    public AccountUpdateEvent(boolean loggedIn, Account account) {
        this.loggedIn = loggedIn;
        this.account = account;
    }
}
