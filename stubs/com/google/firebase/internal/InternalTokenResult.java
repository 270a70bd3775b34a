// Stand-in for Firebase's auth interop (com.google.firebase.internal.InternalTokenResult): a token
// that a sign-in provider hands to other Firebase libraries.
package com.google.firebase.internal;

public class InternalTokenResult {
    private final String token;

    public InternalTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
