/*
 * Builds one text from the SA, GA and LA phone slots stored for the active device, under the date
 * of the last update, and shows it when the screen is created.
 */
package com.rentazo.gap550;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the panel's phone lists (SA, GA and LA) as SmsReceiver last stored them. Display only.
 */
public class PhonesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phones);

        ((TextView) findViewById(R.id.txtDate)).setText("آخرین بروز رسانی : " + mshDevice.getValue("PhoneDate", ""));
        String txt = "";
        for (String list : new String[]{"SA", "GA", "LA"}) {
            txt += list + "\n";
            // Each list has slots 0 to 9. Empty slots are skipped, but the list header is always
            // written, so a list with no numbers shows only its name.
            for (int i = 0; i < 10; i++) {
                String number = mshDevice.getValue(list + i, "");
                if (!number.equals("")) txt += i + " : " + number + "\n";
            }
        }
        ((TextView) findViewById(R.id.txtPhones)).setText(txt);
    }
}
