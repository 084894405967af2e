/*
 * Shows the static about-party screen; onCreate only inflates activity_about_party, with no data,
 * menu or navigation handling.
 */
package com.lorvabex.prajiv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AboutPartyActivity extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_about_party);



    }






}
