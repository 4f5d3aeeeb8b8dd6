// Stand-in for Facebook Account Kit's com.facebook.accountkit.AccountKit (a discontinued sign-in
// service): nobody signs in through it here, so there is no access token until one would be set,
// and logOut() drops it.
package com.facebook.accountkit;

public final class AccountKit {
    private static AccessToken currentAccessToken;

    private AccountKit() {
    }

    /** Null when logged out. */
    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void logOut() {
        currentAccessToken = null;
    }
}
