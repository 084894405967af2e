// Stand-in for Firebase, whose services need Google's servers: see the README.
package com.google.firebase.auth;

/** The result of a sign-in. */
public interface AuthResult {
}
