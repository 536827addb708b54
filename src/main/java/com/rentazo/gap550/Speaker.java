/*
 * Shows a stored speaker setting and toggles it by texting a command to the active device. Each
 * button records the chosen state in value and calls Send, which puts the active device's password
 * into the command and asks for confirmation. On confirm, CheckTime enforces the spacing between
 * messages and the SMS is sent; only after that is the state stored under "speaker" and the images
 * redrawn by refresh. The number, message and password sit in static fields that the dialog
 * callback reads when it runs.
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

import java.util.regex.Matcher;

public class Speaker extends AppCompatActivity {
    /**
     * These are static, so every instance shares them; Send overwrites them just before showing
     * the dialog that reads them.
     */
    static String phoneNumber;
    static String smsMessage;
    static String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaker);
        refresh();
    }

    private void refresh()
    {
        // A stored 0, which is also the default when nothing is saved, selects the first image
        // pair; any other number selects the second.
        switch (mshDevice.getValue("speaker",0))
        {
            case 0:
                ((ImageView)findViewById(R.id.imgSpeaker)).setImageResource(R.drawable.speaker1);
                ((ImageView)findViewById(R.id.imgNSpeaker)).setImageResource(R.drawable.nspeaker2);
                break;
            default:
                ((ImageView)findViewById(R.id.imgSpeaker)).setImageResource(R.drawable.speaker2);
                ((ImageView)findViewById(R.id.imgNSpeaker)).setImageResource(R.drawable.nspeaker1);
                break;
        }
    }

    /**
     * Holds the state picked by the last button tap; it is persisted only once the SMS has gone
     * out.
     */
    int value=0;

    public void onbtnNOKClick(View view) {
        value=0;
        Send("*!*pass*SCOFF");
    }

    public void onbtnOKClick(View view) {
        value=1;
        Send("*!*pass*SCON");
    }

    public void Send(String message)
    {
        Send(message,"آیا پیامک ارسال شود؟");
    }

    public void Send(String message,String title)
    {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password=mshDevice.getActiveDevicePassword();
        // replaceFirst swaps only the first "pass" for the password, and quoteReplacement stops a
        // $ or backslash in the password from being read as a group reference.
        smsMessage = message.replaceFirst("pass",Matcher.quoteReplacement(password));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("تاییدیه");
        builder.setMessage(title);
        builder.setPositiveButton("بله",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                try {
                    if (!CheckTime()) return;
                    SmsManager.getDefault().sendTextMessage(phoneNumber, null,
                            smsMessage, null, null);

                    Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG).show();

                    // This is reached only if CheckTime passed and sendTextMessage did not throw,
                    // so a cancelled, refused or failed send leaves the stored state and the
                    // images unchanged.
                    mshDevice.putValue("speaker",value);
                    refresh();
                } catch (Exception ex) {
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
        // A send is allowed once now plus one second is after the stored deadline. For example,
        // after a send at t=0 the deadline is 25000 ms, so a tap at 24000 is refused and one at
        // 24001 passes. With no deadline saved, the default is the current time, which the added
        // second exceeds.
        java.sql.Date date = new java.sql.Date(System.currentTimeMillis()+1000);//sendtime
        java.sql.Date lastdate = new java.sql.Date(mshDevice.getValue("SMSdate",System.currentTimeMillis()));
        if(date.after(lastdate))
        {
            // The deadline is written before the caller sends, so a send that then throws still
            // starts the wait. The other activities' CheckTime use this same key.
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
