// Stand-in for Facebook Account Kit's com.facebook.accountkit.AccessToken (a type only here).
package com.facebook.accountkit;

public final class AccessToken {
    private AccessToken() {
    }
}
