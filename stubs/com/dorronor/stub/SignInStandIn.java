package com.dorronor.stub;

/** Stand-in for the sign-in service, which can't be had here. Every sign-in is refused. */
public final class SignInStandIn {
    private SignInStandIn() {
    }

    /** Signs the user in; answers whether that worked. */
    public static boolean signIn() {
        return false;
    }
}
