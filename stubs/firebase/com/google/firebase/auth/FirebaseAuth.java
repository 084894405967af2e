// Stand-in for Firebase, whose services need Google's servers: see the README.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Signs in with a phone credential when its code is the one PhoneAuthProvider made for its id. */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        if (credential.code.equals(PhoneAuthProvider.codes.get(credential.verificationId))) {
            PhoneAuthProvider.codes.remove(credential.verificationId);
            return Tasks.forResult((AuthResult) new AuthResult() { });
        }
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The verification code is invalid"));
    }
}
