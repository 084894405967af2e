package com.lorvabex.prajiv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts the resident's two needs lists, YourNeed (open) and SolvedNeed (closed), from its layout.
 */
public class NeedActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_need));
    }
}
