package com.rentazo.gap550;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the full dump from mshDevice.getAll() and runs typed text through
 * SmsReceiver.getPersianText.
 */
public class DebugActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        String txt=mshDevice.getAll();
        ((EditText)findViewById(R.id.edtOutput)).setText(txt);
    }

    public void btnclick(View view) {
        String in=((EditText)findViewById(R.id.edtInput)).getText().toString();
        // Only the exact, case-sensitive input "all" reloads the dump. Anything else goes to
        // getPersianText with a null last argument.
        if (in.equals("all")){
            String txt=mshDevice.getAll();
            in=txt;
            ((EditText)findViewById(R.id.edtOutput)).setText(in);
        }
        else {
            String out = SmsReceiver.getPersianText(in, getApplicationContext(), null);
            ((EditText)findViewById(R.id.edtOutput)).setText(out);
        }

    }
}
