/*
 * Shows the stored states of four inputs and lets the user ask the active device for a fresh
 * report by SMS. Set copies the values stored under in1 to in4 into four text views, and a Timer
 * repeats that every 10 seconds, posting through the handler so the redraw runs on the UI thread.
 * Sending goes through a yes/no dialog, and the SMS goes out only when Yes is pressed and
 * CheckTime passes. CheckTime keeps the send time in the SMSdate key, which other screens also
 * read and write, so the spacing rule applies across screens.
 */
package com.rentazo.gap550;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;

public class InStatusActivity extends AppCompatActivity {
    static String value;//شامل مقدار یا کد
    static String name;//شامل نام دستور
    /**
     * These fields are static, so every instance of this screen shares them. Send fills them, and
     * the Yes listener reads them only when Yes is pressed, so if two dialogs are open both send
     * whatever the latest Send built.
     */
    static String phoneNumber;
    static String smsMessage;
    static String password;
    Timer timer;
    TimerTask timerTask;
    /**
     * The handler is built with the activity on the main thread, so the redraws posted to it run
     * where views may be changed.
     */
    final Handler handler=new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_status);

        init();
    }

    // The redraw timer runs on its own thread; it ends with the screen.
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    void init(){
       Set();
        TimerStart();
    }

    void Set() {
        // A key with nothing stored shows the fixed default label instead. Set only reads stored
        // values and never contacts the device.
        String in1 = mshDevice.getValue("in1","بسته");
        String in2 = mshDevice.getValue("in2","بسته");
        String in3 = mshDevice.getValue("in3","بسته");
        String in4 = mshDevice.getValue("in4","بسته");
        TextView txt = findViewById(R.id.txtIn1);
        txt.setText(in1);
        txt = findViewById(R.id.txtIn2);
        txt.setText(in2);
        txt = findViewById(R.id.txtIn3);
        txt.setText(in3);
        txt = findViewById(R.id.txtIn4);
        txt.setText(in4);
    }

    public void onbtnInStatusClick(View view) {
        name = "in";
        value = "";
        // The literal pass in the command is replaced by the active device's password before the
        // SMS is built.
        Send("*CZpass");//Show Input Status
    }

    public void Send(String txt) {
        Send(txt, "آیا پیامک ارسال شود؟");
    }

    public void Send(String txt, String txtAlert) {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // Only the first "pass" is replaced. The password is quoted, so a '$' or '\' in it is
        // copied as it is.
        smsMessage = txt.replaceFirst("pass", Matcher.quoteReplacement(password));
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("تاییدیه");
        alert.setMessage(txtAlert);

        alert.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    // A failed spacing check has already shown its own error dialog, so this just
                    // returns without sending.
                    if (!CheckTime()) {
                        return;
                    }
                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);
                    Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG).show();


                } catch (Exception ex) {
                    // Any exception from getting the SMS manager or sending ends here as a short
                    // notice, and no retry is made.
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

    boolean CheckTime() {
        boolean flag = false;
        // The stored time is the earliest moment the next SMS may go; with nothing stored it
        // defaults to now, so the first send passes. Now is taken one second ahead. After a send
        // at t=0 stores 25000, a try at t=23500 gives 24500, which is not after 25000, so it is
        // refused. A try at t=24500 gives 25500 and passes, so the real gap is about 24 seconds.
        Date Now = new Date(System.currentTimeMillis() + 1000);
        Date dSMS = new Date(mshDevice.getValue("SMSdate",System.currentTimeMillis()));
        flag = Now.after(dSMS);
        if (flag) {
            // The limit is moved forward only on a pass; a refused try leaves the old limit in
            // place.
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

    private void TimerStart() {
        try {
            timer = new Timer();
            // periodically refresh the input status on the UI thread
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                          Set();
                        }
                    });
                }
            };
            // The first redraw comes 10 seconds after start and then every 10 seconds. init has
            // already drawn once through Set, so the screen is filled at once.
            timer.schedule(timerTask, 10000, 10000);//in millisecond
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
