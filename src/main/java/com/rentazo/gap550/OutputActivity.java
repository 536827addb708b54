/*
 * Switches two device outputs by SMS and redraws their stored on/off state as image pairs labelled
 * with user-set names. A port click turns the clicked view's tag into a command name and value,
 * and Send asks for confirmation. On Yes, after a 5-second spacing check, it sends the SMS and
 * writes the assumed new state so Set can redraw it. A Timer re-runs Set every 3 seconds on the UI
 * thread, so a stored change made elsewhere shows up without reopening the screen. init hands
 * mshDevice the application context and calls getActiveDeviceIndex before the first redraw.
 */
package com.rentazo.gap550;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;

public class OutputActivity extends AppCompatActivity  {

    /**
     * These fields are static, so every instance shares them. onPortClick sets name and value, and
     * they are read only when Yes is pressed, to decide which state to store.
     */
    static String phoneNumber;
    static String smsMessage;
    static String password;
    static String value;//شامل مقدار یا کد
    static String name;//شامل نام دستور
    static boolean result = false;
    Timer timer;
    TimerTask timerTask;
    /**
     * The handler is created with the activity on the main thread, so the posted myRefresh calls
     * run where views may be changed.
     */
    final Handler handler=new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_output);

        init();
    }

    // The redraw timer runs on its own thread; it ends with the screen.
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    public void myRefresh() {
       Set();
    }

    public void init() {
        mshDevice.setAppContext(getApplicationContext());
        mshDevice.getActiveDeviceIndex();//Get active device from database
        TimerStart();
        myRefresh();
    }
    public void onPortClick(View view) {
        // A tag such as 12_NF splits into the words 12 and NF, so name becomes r2, value becomes
        // NF and the command is #*#pass*12NF. A tag with no underscore has no words[1], so the
        // index error is caught and its message is shown as a toast.
        String s=(String)view.getTag();
        String[] words = s.split("_");
        try {
            name = words[0];
            // Port numbers 11 and 12 map to the keys r1 and r2 that Set reads; any other first
            // word is used as the key unchanged.
            if (name.equals("11")) name = "r1";
            if (name.equals("12")) name = "r2";
            value = words[1];
            Send("#*#pass*" + words[0] + words[1]);//---Send with password---
        }
        catch (Exception ex){
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    //----------for update or refresh mode----------------
    void Set() {
        try {
            ImageView imgOut1;
            ImageView imgOut2;
            // Only exactly on or off changes the images; any other stored text leaves both images
            // as they were. A key with nothing stored counts as off.
            String R1 = mshDevice.getValue("r1", "off");
            String R2 = mshDevice.getValue("r2", "off");
            if (R1.equals("off")) {
                imgOut1 = findViewById(R.id.imgOFF1);
                imgOut1.setImageResource(R.drawable.off2);
                imgOut1 = findViewById(R.id.imgON1);
                imgOut1.setImageResource(R.drawable.on1);
            } else if (R1.equals("on")) {
                imgOut1 = findViewById(R.id.imgOFF1);
                imgOut1.setImageResource(R.drawable.off1);
                imgOut1 = findViewById(R.id.imgON1);
                imgOut1.setImageResource(R.drawable.on2);
            }

            if (R2.equals("off")) {
                imgOut2 = findViewById(R.id.imgOFF2);
                imgOut2.setImageResource(R.drawable.off2);
                imgOut2 = findViewById(R.id.imgON2);
                imgOut2.setImageResource(R.drawable.on1);
            } else if (R2.equals("on")) {
                imgOut2 = findViewById(R.id.imgOFF2);
                imgOut2.setImageResource(R.drawable.off1);
                imgOut2 = findViewById(R.id.imgON2);
                imgOut2.setImageResource(R.drawable.on2);
            }
            String out1 = mshDevice.getValue("out1name", "خروجی 1");
            String out2 = mshDevice.getValue("out2name", "خروجی 2");
            TextView txt = findViewById(R.id.txtOut1);
            txt.setText(out1);
            txt = findViewById(R.id.txtOut2);
            txt.setText(out2);


        } catch (Exception ex) {
        }
    }
    // show a momentary output as on, then store it as off again
    void SetMom(String port) {
        // The key is lowercased so that, for example, R2 and r2 reach the same stored entry.
        // Because off is written right after drawing, the next timer redraw, at most 3 seconds
        // later, shows the output as off again.
        String out = port.toLowerCase();
        mshDevice.putValue(out,"on");
        Set();
        mshDevice.putValue(out,"off");
    }
    //---------Send message after confirmation----------------
    public void Send(String txt) {
        Send(txt, "آیا پیامک ارسال شود؟");
    }

    public void Send(String txt, String txtAlert) {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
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
                    // The arm check is case-sensitive. It stores the lowercased value plus two
                    // fixed companion keys, armType and armInfo, which this screen never reads.
                    if(name.equals("arm")){
                        mshDevice.putValue(name.toLowerCase(),value.toLowerCase());
                        mshDevice.putValue("armType","anik");
                        mshDevice.putValue("armInfo","          ");
                        Set();
                    }
                   else if (value.equals("NF")) {
                        SetMom(name);
                    } else {
                        // Otherwise the lowercased value is stored as the new state, so a tag
                        // 11_ON stores on under r1. This is what was sent, not a state the device
                        // confirmed.
                        mshDevice.putValue(name.toLowerCase(),value.toLowerCase());
                        Set();
                    }
                    Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG).show();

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
        // This is the same spacing rule with a 5-second step, kept in the shared SMSdate key.
        // After a send here at t=0 stores 5000, another screen may send at t=4500, because 5500 is
        // after 5000. After a 25-second send elsewhere, this screen must wait out that longer
        // limit.
        Date Now = new Date(System.currentTimeMillis() + 1000);
        Date dSMS = new Date(mshDevice.getValue("SMSdate",System.currentTimeMillis()));
        flag = Now.after(dSMS);
        if (flag) {
            mshDevice.putValue("SMSdate",System.currentTimeMillis() + 5000);
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("خطا");
            alert.setMessage("فاصله زمانی بین دو پیام باید حداقل 5 ثانیه باشد");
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
            // periodically refresh the outputs on the UI thread
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            myRefresh();
                        }
                    });
                }
            };
            // The first run comes 3 seconds after start and then every 3 seconds. init calls
            // myRefresh right after scheduling, so the screen does not wait for the first tick.
            timer.schedule(timerTask, 3000, 3000);//in millisecond
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
