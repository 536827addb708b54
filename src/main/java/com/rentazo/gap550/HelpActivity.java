package com.rentazo.gap550;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A short help text on using the app (R.string.help_text).
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
