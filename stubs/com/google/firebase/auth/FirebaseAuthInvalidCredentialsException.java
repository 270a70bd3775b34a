// Stand-in for Firebase Authentication
// (com.google.firebase.auth.FirebaseAuthInvalidCredentialsException): a wrong password or email.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String errorCode, String message) {
        super(errorCode, message);
    }
}
