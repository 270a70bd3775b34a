// Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuthInvalidUserException):
// the account does not exist.
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(String errorCode, String message) {
        super(errorCode, message);
    }
}
