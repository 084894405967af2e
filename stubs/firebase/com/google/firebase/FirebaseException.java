// Stand-in for Firebase, whose services need Google's servers: see the README.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
