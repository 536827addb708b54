/*
 * Acts as the hub screen. Each button handler opens one other screen with an explicit Intent, and
 * the Exit handler leaves for the home screen. No state is kept here and no extras are added to
 * any Intent.
 */
package com.rentazo.gap550;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class MenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

    }
    /**
     * Each handler has the public void (View) shape that an android:onClick attribute in a layout
     * needs. Renaming one without changing the layout breaks that button when it is clicked.
     */
    public void onbtnZoneStatusClick(View view) {
        // Starting the screen by explicit class leaves this menu on the back stack, so Back from
        // the opened screen returns here.
        Intent myIntent = new Intent(MenuActivity.this, ZoneActivity.class);
        startActivity(myIntent);
    }

    public void onbtnAlarmClick(View view) {
        Intent myIntent = new Intent(MenuActivity.this, AlarmTimeActivity.class);
        startActivity(myIntent);
    }

    public void onbtnSpeakerClick(View view) {
        Intent myIntent = new Intent(MenuActivity.this, Speaker.class);
        startActivity(myIntent);
    }

    public void onbtnInStatusClick(View view) {
        Intent myIntent = new Intent(MenuActivity.this, InStatusActivity.class);
        startActivity(myIntent);
    }

    public void onbtnRemoteNameClick(View view) {
        Intent myIntent = new Intent(MenuActivity.this, RemoteNamesActivity.class);
        startActivity(myIntent);
    }

    public void onbtnSettingClick(View view) {
        Intent myIntent = new Intent(MenuActivity.this, SettingsActivity.class);
        startActivity(myIntent);
    }

    public void onbtnTimeClick(View view) {
        Intent myIntent = new Intent(MenuActivity.this, TimeActivity.class);
        startActivity(myIntent);
    }

    public void onbtnNumbersClick(View view) {
        Intent myIntent = new Intent(MenuActivity.this, PhonesActivity.class);
        startActivity(myIntent);
    }

    public void onbtnTextClick(View view) {
        Intent myIntent = new Intent(MenuActivity.this, EnSmsTextActivity.class);
        startActivity(myIntent);
    }

    public void onbtnOutStatusClick(View view) {
        Intent myIntent = new Intent(MenuActivity.this, OutNamesActivity.class);
        startActivity(myIntent);
    }

    public void onbtnLanguageClick(View view) {
        Intent myIntent = new Intent(MenuActivity.this, LanguageActivity.class);
        startActivity(myIntent);
    }

    public void onbtnSecretClick(View view) {
        Intent myIntent = new Intent(MenuActivity.this, SecretReportActivity.class);
        startActivity(myIntent);
    }

    public void onbtnAboutUsClick(View view) {
        Intent myIntent = new Intent(MenuActivity.this, AboutUsActivity.class);
        startActivity(myIntent);
    }

    public void onbtnTechnicianClick(View view) {
        Intent myIntent = new Intent(MenuActivity.this, TechnicianActivity.class);
        startActivity(myIntent);
    }

    public void onbtnExitClick(View view) {
        // This brings the launcher to the front instead of closing the app. finish then removes
        // only this menu, so any other screens still in the task are not closed here.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
        finish();
    }

    public void onbtnHelpClick(View view) {
        Intent myIntent = new Intent(MenuActivity.this, HelpActivity.class);
        startActivity(myIntent);
    }

    public void onbtnChargeClick(View view) {
        Intent myIntent = new Intent(MenuActivity.this, ChargeActivity.class);
        startActivity(myIntent);
    }

    public void onbtnSignalClick(View view) {
        Intent myIntent = new Intent(MenuActivity.this, SignalActivity.class);
        startActivity(myIntent);
    }

    public void onbtnRRemoveClick(View view) {
        Intent myIntent = new Intent(MenuActivity.this, Rremote.class);
        startActivity(myIntent);
    }
}
