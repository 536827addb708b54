/*
 * Shows the mshDevice.getAll() dump. Typing "all" reloads it; any other input is passed through
 * SmsReceiver.getPersianText and the result is shown.
 */
package com.rentazo.gap550;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class DebugActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        ((EditText)findViewById(R.id.edtOutput)).setText(mshDevice.getAll());
    }

    public void btnclick(View view) {
        String in=((EditText)findViewById(R.id.edtInput)).getText().toString();
        if (in.equals("all")){
            ((EditText)findViewById(R.id.edtOutput)).setText(mshDevice.getAll());
        }
        else {
            // The call gets the application context and null as its third argument, and the
            // returned text replaces the output box.
            String out = SmsReceiver.getPersianText(in, getApplicationContext(), null);
            ((EditText)findViewById(R.id.edtOutput)).setText(out);
        }

    }
}
