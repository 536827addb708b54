/*
 * Shows the app's name and, on the next line after a Persian label, the version name from
 * BuildConfig in one text view when the screen is created.
 */
package com.rentazo.gap550;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's name and version.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.txtAbout)).setText(getString(R.string.app_name) + "\nنسخه " + BuildConfig.VERSION_NAME);
    }
}
