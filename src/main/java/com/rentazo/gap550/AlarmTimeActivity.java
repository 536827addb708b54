/*
 * Lets the user pick an entry from the R.array.AlarmTime spinner and, after a yes/no confirmation
 * dialog, texts a command built from that position to the active device. onbtnOKClick turns the
 * position into a command that contains the placeholder "pass". Send puts the active device
 * password in place of that placeholder, stores the number and text in static fields, and shows
 * the dialog. The positive button sends only if CheckTime allows it, and CheckTime keeps a
 * send-rate limit in mshDevice under "SMSdate" that the other sending screens also use.
 */
package com.rentazo.gap550;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Date;
import java.util.regex.Matcher;

public class AlarmTimeActivity extends AppCompatActivity {
    /**
     * These fields are static, so every instance of this activity shares them. Send writes them
     * when the dialog opens and the positive button reads them later, so the text sent is whatever
     * the most recent Send stored.
     */
    static String password;
    static String phoneNumber;
    static String smsMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_time);
        init();
    }

    /**
     * onbtnOKClick relies on spinner positions 0 to 14 from this resource.
     */
    void init(){
        Spinner spnAlarmTime=findViewById(R.id.spnNum);
        ArrayAdapter<CharSequence> adapterAlarm = ArrayAdapter.createFromResource(this, R.array.AlarmTime, android.R.layout.simple_spinner_item);
        adapterAlarm.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnAlarmTime.setAdapter(adapterAlarm);
    }

    public void onbtnOKClick(View view) {
        // Positions 0–8 map to digits 1–9 followed by "0", so position 2 gives "*TSpass30".
        // Positions 9–14 map to the letters A–F, and any other position sends nothing.
        int NUM=((Spinner) findViewById(R.id.spnNum)).getSelectedItemPosition();
        if (NUM<9) {
            NUM=NUM+1;
            Send("*TSpass"+NUM+"0");
        }
        else if (NUM==9){
            Send("*TSpassA");
        }

        else if (NUM==10){
            Send("*TSpassB");
        }
        else if (NUM==11){
            Send("*TSpassC");
        }
        else if (NUM==12){
            Send("*TSpassD");
        }
        else if (NUM==13){
            Send("*TSpassE");
        }
        else if (NUM==14){
            Send("*TSpassF");
        }


    }

public void Send(String TXT){
    Send(TXT,"آیا پیامک ارسال شود؟");
}
    public void Send(String TXT,String message){
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // Only the first "pass" is replaced. quoteReplacement keeps any $ or \ in the password
        // literal.
        TXT = TXT.replaceFirst("pass", Matcher.quoteReplacement(password));
        smsMessage=TXT;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
// set title
        alertDialogBuilder.setTitle("تاییدیه");

// set dialog message
        alertDialogBuilder
                .setMessage(message)
                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // A failed check has already shown CheckTime's error dialog, so this
                            // returns without a toast. Any exception from the check or the send
                            // shows the failure toast.
                            if (!CheckTime()) return;
                            SmsManager smsManager = SmsManager.getDefault();
                            smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);
                            Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "پیامک قابل ارسال نیست", Toast.LENGTH_LONG).show();
                        }
                    }
                })

                .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.cancel();
                    }
                })

               ;
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    boolean CheckTime(){
        // The extra second gives slack: a send is allowed once now+1 s is after the stored
        // SMSdate, which is about 24 s after the last send. With nothing stored, the default is
        // now, which always passes.
        Date dateAllow= new Date(System.currentTimeMillis()+1000);

        if (dateAllow.after(new Date(mshDevice.getValue("SMSdate",System.currentTimeMillis())))){
            // The next allowed send is set 25 s ahead, and ChargeSMSdate is set 50 s ahead. This
            // class never reads ChargeSMSdate.
            mshDevice.putValue("SMSdate",System.currentTimeMillis()+25*1000);
            mshDevice.putValue("ChargeSMSdate",System.currentTimeMillis()+50*1000);
            return true;
        }
        else{
            AlertDialog alertDialog;
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
// set title
            alertDialogBuilder.setTitle("خطا");

// set dialog message
            alertDialogBuilder
                    .setMessage("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد")
                    .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
            ;
            // create alert dialog
            alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        return false;
        }
    }


}
