/*
 * Verifies a phone number with Firebase phone authentication and signs in with the resulting
 * credential. The send button prefixes the typed number with +91 and starts verification with a
 * 60-second timeout, and mCallbacks receives the outcome: automatic completion, failure, or a code
 * sent by SMS. onCodeSent stores the verification id and resend token and hides the number field
 * and send button. The submit button then builds a credential from that id and the typed code.
 * Both the automatic and the manual path end in signInWithPhoneAuthCredential, which reports the
 * outcome through toasts.
 */
package com.lorvabex.prajiv;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

public class PhoneAuthActivity extends AppCompatActivity {
    private static final String TAG = "PhoneAuthActivity";
    EditText mobile,otp_msg;
    Button send,submitOtp;
    private FirebaseAuth mAuth;
    PhoneAuthProvider.ForceResendingToken mResendToken;
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;

    boolean mVerificationInProgress = false;
    /**
     * Null until onCodeSent runs, so pressing submit before a code has been sent gives no usable
     * verification id.
     */
    String mVerificationId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_auth);
        mobile = findViewById(R.id.phone_number);
        send = findViewById(R.id.button_send);
        otp_msg = findViewById(R.id.otp_msg);
        submitOtp = findViewById(R.id.button_otp);
        mAuth = FirebaseAuth.getInstance();
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                Toast.makeText(getApplicationContext(),"Verification Completed",Toast.LENGTH_LONG).show();
                signInWithPhoneAuthCredential(credential);
            }
            @Override
            public void onVerificationFailed(FirebaseException e) {
                Toast.makeText(getApplicationContext(),"Verification Failed mcallback",Toast.LENGTH_LONG).show();
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    Toast.makeText(getApplicationContext(),"Invalid Mobile Number",Toast.LENGTH_LONG).show();
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Toast.makeText(getApplicationContext(),"Quota Over",Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onCodeSent(String verificationId,PhoneAuthProvider.ForceResendingToken token) {
                // Save verification ID and resending token so we can use them later
                Toast.makeText(getApplicationContext(),"Verification Code Sent To Mobile",Toast.LENGTH_LONG).show();
                mVerificationId = verificationId;
                mResendToken = token;
                send.setVisibility(View.GONE);
                mobile.setVisibility(View.GONE);
            }
        };
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),mobile.getText().toString(),Toast.LENGTH_LONG).show();
                // The field text is used as typed after "+91", so "9000000000" becomes
                // "+919000000000" and any spaces or leading zeros are sent too.
                PhoneAuthProvider.getInstance().verifyPhoneNumber(
                        "+91"+mobile.getText().toString(),        // Phone number to verify
                        60,                 // Timeout duration
                        TimeUnit.SECONDS,   // Unit of timeout
                        PhoneAuthActivity.this,               // Activity (for callback binding)
                        mCallbacks);        // OnVerificationStateChangedCallbacks
            }
        });

        submitOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from building the credential or starting sign-in is shown as a
                // toast instead of crashing the screen.
                try {
                    Toast.makeText(getApplicationContext(),mVerificationId+"-"+otp_msg.getText().toString(),Toast.LENGTH_LONG).show();
                    PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, otp_msg.getText().toString());
                    signInWithPhoneAuthCredential(credential);
                }catch (Exception e){
                    Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        // Passing this activity scopes the completion listener to it, so the listener is removed
        // if the activity stops before sign-in finishes.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Toast.makeText(getApplicationContext(),"Verification Done",Toast.LENGTH_LONG).show();
                        } else {
                            // A wrong code says so; any other failure shows its message.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                Toast.makeText(getApplicationContext(),"Verification Failed",Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(),task.getException().getMessage(),Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
    }
}
