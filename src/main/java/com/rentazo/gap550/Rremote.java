/*
 * Asks for confirmation before removing a remote's name. Confirming deletes only the active
 * device's "remote<N>name" key and closes the screen. Declining only closes the dialog. The typed
 * text is used as N unchanged, so an empty or non-numeric entry still builds a key, and removing a
 * key that was never stored changes nothing.
 */
package com.rentazo.gap550;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Removes a remote from the app after a confirmation: its stored "remote<N>name" goes, so replies
 * show the bare remote number again. Nothing is sent to the panel.
 */
public class Rremote extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rremote);
    }

    public void onbtnOKClick(View view) {
        // Final so the dialog's listener can read it after this method returns.
        final String remote = ((EditText) findViewById(R.id.edtRemote)).getText().toString();
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle("تاییدیه");
        build.setMessage("ریموت " + remote + " حذف شود؟");
        build.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only this stored key goes. No SMS is built here, which JobsTest checks with
                // sent() staying null.
                mshDevice.removeValue("remote" + remote + "name");
                Toast.makeText(getApplicationContext(), "ریموت حذف شد", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        build.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling leaves the stored name in place and the screen open.
                dialog.cancel();
            }
        });
        build.show();
    }
}
