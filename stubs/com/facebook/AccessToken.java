// Plain stand-in for the Facebook SDK (not served beside AndroidX): no Facebook service is reached,
// a login never succeeds and nothing is shared; the token of a login.
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
