package com.rentazo.gap550;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher. Shows the alarm state that SmsReceiver stored for the active device and opens the menu
 * or the outputs once the app's login password is typed. Started with the extra "EXIT" it only
 * finishes, which closes the app after a reset or a device deletion.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        mshDevice.setAppContext(getApplicationContext());
    }

    // Redrawn on every return, since replies may have arrived meanwhile.
    @Override
    protected void onResume() {
        super.onResume();
        if (isFinishing()) return;
        String arm = mshDevice.getValue("arm", "");
        String txt = "وضعیت دزدگیر نامشخص";
        if (arm.equals("on")) txt = "دزدگیر فعال";
        else if (arm.equals("off")) txt = "دزدگیر غیرفعال";
        else if (arm.equals("half")) txt = "دزدگیر نیمه فعال";
        ((TextView) findViewById(R.id.txtArm)).setText(txt);

        String armType = mshDevice.getValue("armType", "");
        if (armType.equals("sms")) armType = "با اس ام اس";
        else if (armType.equals("call")) armType = "با تماس";
        else if (armType.equals("keypad")) armType = "با کیپد";
        else if (armType.equals("remote")) armType = "با ریموت";
        ((TextView) findViewById(R.id.txtArmInfo)).setText(armType + " " + mshDevice.getValue("armInfo", ""));

        String power = mshDevice.getValue("power", "");
        ((TextView) findViewById(R.id.txtPower)).setText(power.equals("on") ? "برق وصل" : power.equals("off") ? "برق قطع" : "");
        String line = mshDevice.getValue("line", "");
        ((TextView) findViewById(R.id.txtLine)).setText(line.equals("on") ? "خط تلفن وصل" : line.equals("off") ? "خط تلفن قطع" : "");
    }

    public void onbtnMenuClick(View view) {
        Open(MenuActivity.class);
    }

    public void onbtnOutputClick(View view) {
        Open(OutputActivity.class);
    }

    // Opens the screen only when the typed text equals the saved login password (empty until one is
    // saved in Settings).
    private void Open(Class<?> screen) {
        String typed = ((EditText) findViewById(R.id.edtLoginPass)).getText().toString();
        if (typed.equals(mshDevice.getPublicValue("LoginPass", ""))) {
            startActivity(new Intent(MainActivity.this, screen));
        } else {
            Toast.makeText(this, "رمز ورود اشتباه است", Toast.LENGTH_SHORT).show();
        }
    }
}
