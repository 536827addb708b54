/*
 * Edits the display names of two outputs. It loads them from the out1name and out2name keys with
 * fixed defaults and saves both back on OK. OutputActivity reads the same keys with the same
 * defaults, so a saved name shows there on its next redraw.
 */
package com.rentazo.gap550;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class OutNamesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_names);

        init();
    }
    private void init(){
        String out1= mshDevice.getValue("out1name", "خروجی 1");
        String out2= mshDevice.getValue("out2name", "خروجی 2");
        EditText txt=findViewById(R.id.txtOut1);
        txt.setText(out1);
        txt=findViewById(R.id.txtOut2);
        txt.setText(out2);
    }

    public void onbtnOKClick(View view) {
        EditText txt=findViewById(R.id.txtOut1);
        String out1=txt.getText().toString();
        txt=findViewById(R.id.txtOut2);
        String out2=txt.getText().toString();
        // Text is saved as typed, including empty text; leaving with Back instead of OK keeps the
        // old names.
        mshDevice.putValue("out1name",out1);
        mshDevice.putValue("out2name",out2);
        finish();
    }
}
