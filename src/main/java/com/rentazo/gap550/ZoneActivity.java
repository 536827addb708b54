/*
 * Shows six zone switches, each as a pair of radio buttons, and texts their combined state to the
 * active device. onCreate reads the stored statuses and checks the matching button: 1 selects OFF,
 * and anything else selects ON. onbtnOKClick reads the buttons back, stores them, packs them into
 * a six-digit command and passes it to Send. Send and CheckTime then handle confirmation, the
 * spacing between messages and the actual send.
 */
package com.rentazo.gap550;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.regex.Matcher;

public class ZoneActivity extends AppCompatActivity {
    static String phoneNumber;
    static String smsMessage;
    static String password;
    /**
     * Index 0 holds zone 1. After onbtnOKClick runs, each entry is 0 for ON and 1 for OFF.
     */
    int[] values;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone);

        values = new int[6];
        values[0] = mshDevice.getValue("Zone1Status",0);
        values[1] = mshDevice.getValue("Zone2Status",0);
        values[2] = mshDevice.getValue("Zone3Status",0);
        values[3] = mshDevice.getValue("Zone4Status",0);
        values[4] = mshDevice.getValue("Zone5Status",0);
        values[5] = mshDevice.getValue("Zone6Status",0);


        RadioButton rbOn1 = findViewById(R.id.rbON1);
        RadioButton rbOn2 = findViewById(R.id.rbON2);
        RadioButton rbOn3 = findViewById(R.id.rbON3);
        RadioButton rbOn4 = findViewById(R.id.rbON4);
        RadioButton rbOn5 = findViewById(R.id.rbON5);
        RadioButton rbOn6 = findViewById(R.id.rbON6);

        // Only a stored 1 swaps in the OFF button; 0, the default, or any other value keeps the ON
        // button, so one button per zone is checked below.
        rbOn1 = values[0]==1?findViewById(R.id.rbOFF1):rbOn1;
        rbOn2 = values[1]==1?findViewById(R.id.rbOFF2):rbOn2;
        rbOn3 = values[2]==1?findViewById(R.id.rbOFF3):rbOn3;
        rbOn4 = values[3]==1?findViewById(R.id.rbOFF4):rbOn4;
        rbOn5 = values[4]==1?findViewById(R.id.rbOFF5):rbOn5;
        rbOn6 = values[5]==1?findViewById(R.id.rbOFF6):rbOn6;

        rbOn1.setChecked(true);
        rbOn2.setChecked(true);
        rbOn3.setChecked(true);
        rbOn4.setChecked(true);
        rbOn5.setChecked(true);
        rbOn6.setChecked(true);
    }

    public void onbtnOKClick(View view) {
        RadioButton rbOn1 = findViewById(R.id.rbON1);
        RadioButton rbOn2 = findViewById(R.id.rbON2);
        RadioButton rbOn3 = findViewById(R.id.rbON3);
        RadioButton rbOn4 = findViewById(R.id.rbON4);
        RadioButton rbOn5 = findViewById(R.id.rbON5);
        RadioButton rbOn6 = findViewById(R.id.rbON6);

        // A zone becomes 0 only when its ON button is checked; if neither button is checked, it
        // becomes 1.
        values[0] = rbOn1.isChecked()?0:1;
        values[1] = rbOn2.isChecked()?0:1;
        values[2] = rbOn3.isChecked()?0:1;
        values[3] = rbOn4.isChecked()?0:1;
        values[4] = rbOn5.isChecked()?0:1;
        values[5] = rbOn6.isChecked()?0:1;

        // These are stored before the confirmation dialog appears, so cancelling, or a refused or
        // failed send, still leaves the new values saved.
        mshDevice.putValue("Zone1Status",values[0]);
        mshDevice.putValue("Zone2Status",values[1]);
        mshDevice.putValue("Zone3Status",values[2]);
        mshDevice.putValue("Zone4Status",values[3]);
        mshDevice.putValue("Zone5Status",values[4]);
        mshDevice.putValue("Zone6Status",values[5]);

        // The leading empty string makes each + a string concatenation; without it, the first
        // values would be added as numbers. With zones 1 and 3 OFF and the rest ON, this gives
        // "101000".
        String message = ""+values[0]+values[1]+values[2]+values[3]+values[4]+values[5];
        // With that example, the text becomes #*#pass*77101000 before Send replaces pass with the
        // password.
        message = "#*#pass*77"+message;

        Send(message);
    }

    public void Send(String message)
    {
        Send(message,"آیا پیامک ارسال شود؟");
    }

    public void Send(String message,String title)
    {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password=mshDevice.getActiveDevicePassword();
        // quoteReplacement keeps a $ or backslash in the password from being treated as a group
        // reference, and only the first pass is replaced.
        smsMessage = message.replaceFirst("pass",Matcher.quoteReplacement(password));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("تاییدیه");
        builder.setMessage(title);
        builder.setPositiveButton("بله",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                try {
                    // When the 25-second spacing is not met, CheckTime has already shown its error
                    // dialog, so this just returns.
                    if (!CheckTime()) return;
                    SmsManager.getDefault().sendTextMessage(phoneNumber, null,
                            smsMessage, null, null);

                    Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    // Any exception from the send is caught here and reported only with a toast;
                    // the zone values stored earlier stay as they are.
                    Toast.makeText(getApplicationContext(), "پیامک قابل ارسال نیست", Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }


    // Allows one SMS per 25 seconds; otherwise shows an error dialog
    boolean CheckTime()
    {
        // Compares now plus one second with the stored deadline: a deadline of 25000 ms refuses a
        // tap at 24000 ms and allows one at 24001 ms.
        java.sql.Date date = new java.sql.Date(System.currentTimeMillis()+1000);//sendtime
        java.sql.Date lastdate = new java.sql.Date(mshDevice.getValue("SMSdate",System.currentTimeMillis()));
        if(date.after(lastdate))
        {
            // The deadline is set 25 seconds ahead of now, before the caller sends.
            mshDevice.putValue("SMSdate",System.currentTimeMillis()+25000);
            return true;
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("خطا");
            builder.setMessage("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد");
            builder.setPositiveButton("بله",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {

                }
            });
            builder.show();
        }
        return false;
    }
}
