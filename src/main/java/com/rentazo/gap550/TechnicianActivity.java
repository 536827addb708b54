/*
 * Lets the user view and edit a name and a number kept through mshDevice's public values. Init
 * fills both the edit fields and the labels from storage, using "---" when nothing is saved, and
 * shows the build's version name. btnOKClick saves whatever was typed, empty text included, and
 * mirrors it back into the same four views.
 */
package com.rentazo.gap550;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class TechnicianActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician);
        Init();
    }

    private void Init()
    {
        String tName=mshDevice.getPublicValue("tName","---");
        String tNumber=mshDevice.getPublicValue("tNumber","---");

        ((EditText)findViewById(R.id.edtName)).setText(tName);
        ((EditText)findViewById(R.id.edtNumber)).setText(tNumber);

        ((TextView)findViewById(R.id.txtName)).setText(tName);
        ((TextView)findViewById(R.id.txtNumber)).setText(tNumber);

        ((TextView)findViewById(R.id.txtVersionName)).setText(BuildConfig.VERSION_NAME);
    }

    public void btnOKClick(View view) {
        String tName=((EditText)findViewById(R.id.edtName)).getText().toString();
        String tNumber=((EditText)findViewById(R.id.edtNumber)).getText().toString();

        // The values are saved before the views are updated, so the labels show exactly what was
        // just written.
        mshDevice.SavePublic("tName",tName);
        mshDevice.SavePublic("tNumber",tNumber);

        ((EditText)findViewById(R.id.edtName)).setText(tName);
        ((EditText)findViewById(R.id.edtNumber)).setText(tNumber);

        ((TextView)findViewById(R.id.txtName)).setText(tName);
        ((TextView)findViewById(R.id.txtNumber)).setText(tNumber);

        Toast.makeText(this,"ثبت شد", Toast.LENGTH_SHORT).show();
    }
}
