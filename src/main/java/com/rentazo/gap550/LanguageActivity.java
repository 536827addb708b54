/*
 * Sends the active device a command ending in EN or FA, chosen by button, and marks the chosen
 * language with two images. Each button sets value, then Send puts in the password, asks for
 * confirmation and, on Yes, applies the shared SMS spacing check. Only after the SMS call returns
 * does it store value under language and redraw. The stored choice therefore records what was last
 * sent, not anything reported back by the device.
 */
package com.rentazo.gap550;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Date;
import java.util.regex.Matcher;

public class LanguageActivity extends AppCompatActivity {
    static String phoneNumber;
    static String smsMessage;
    static String password;
    /**
     * Holds 0 for the EN command and 1 for the FA one; it is stored only once a send goes through.
     */
    int value=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        refresh();
    }
    private void refresh(){
        // Nothing stored reads as 0, the English highlight; any value other than 0 shows the Farsi
        // highlight.
        int lang= mshDevice.getValue("language",0);
        if(lang==0){
            ImageView img=findViewById(R.id.imgFarsi);
            img.setImageResource(R.drawable.farsi1);
            img=findViewById(R.id.imgEnglidh);
            img.setImageResource(R.drawable.english2);
        }
        else{
            ImageView img=findViewById(R.id.imgFarsi);
            img.setImageResource(R.drawable.farsi2);
            img=findViewById(R.id.imgEnglidh);
            img.setImageResource(R.drawable.english1);
        }
    }

    public void onbtnEnClick(View view) {
        value=0;
        Send("#*#pass*57EN");//---Send with password---
    }

    public void onbtnFaClick(View view) {
        value=1;
        Send("#*#pass*57FA");//+++Send with password+++
    }

    //---------------Send message after confimation----------------
    public void Send(String txt) {
        Send(txt, "آیا پیامک ارسال شود؟");
    }

    public void Send(String txt, String txtAlert) {
        // The Yes listener reads phoneNumber, smsMessage and value when it is pressed, not when
        // the dialog opened. If two dialogs are open, both send the last command built and store
        // the last value.
        phoneNumber =mshDevice.getActiveDeviceNumber();
        password=mshDevice.getActiveDevicePassword();
        // Only the first "pass" is replaced. The password is quoted, so '$' or '\' in it are
        // copied as they are.
        smsMessage = txt.replaceFirst("pass", Matcher.quoteReplacement(password));
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("تاییدیه");
        alert.setMessage(txtAlert);
        alert.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    if (!CheckTime()) {
                        return;
                    }
                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);
                    Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG).show();

                // This sits after sendTextMessage, so a refused spacing check or a throwing send
                // leaves the stored language and the images unchanged.
                mshDevice.putValue("language",value);
                refresh();

                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "پیامک قابل ارسال نیست", Toast.LENGTH_LONG).show();
                }
            }
        });

        alert.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alert.show();
    }
    //-------------Check Time between two SMS--------------------
    boolean CheckTime() {
        boolean flag = false;
        // The rule is the same as on the other screens: SMSdate holds the earliest next send and
        // now is taken one second ahead. A pass pushes the limit 25 seconds out, so the gap works
        // out near 24 seconds.
        Date Now = new Date(System.currentTimeMillis() + 1000);
        Date dSMS = new Date(mshDevice.getValue("SMSdate",System.currentTimeMillis()));
        flag = Now.after(dSMS);
        if (flag) {
            mshDevice.putValue("SMSdate",System.currentTimeMillis() + 25000);
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("خطا");
            alert.setMessage("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد");
            alert.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            alert.show();
        }
        return flag;
    }

}
