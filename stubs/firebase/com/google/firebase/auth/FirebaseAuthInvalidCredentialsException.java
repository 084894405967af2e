// Stand-in for Firebase, whose services need Google's servers: see the README.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/** A phone number or code that is not valid. */
public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
