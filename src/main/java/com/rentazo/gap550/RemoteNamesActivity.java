package com.rentazo.gap550;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Names a remote for the replies that report it. The name is stored as "remote<N>name", the key
 * SmsReceiver reads, and sends no SMS.
 */
public class RemoteNamesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_names);
    }

    public void onbtnOKClick(View view) {
        String remote = ((EditText) findViewById(R.id.edtRemote)).getText().toString();
        String name = ((EditText) findViewById(R.id.edtName)).getText().toString();
        mshDevice.putValue("remote" + remote + "name", name);
        finish();
    }
}
