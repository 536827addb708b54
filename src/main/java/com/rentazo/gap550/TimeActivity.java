/*
 * Builds a date-and-time command from a picked calendar day and clock time, and texts it to the
 * active device. Init seeds the fields from the current clock and wires up the calendar, the time
 * field and the OK button. The calendar and time picker callbacks overwrite those fields, and
 * onbtnOKClick formats them into the command. Send and CheckTime then follow the same confirm,
 * throttle and send path as the other activities here, without storing any state afterwards.
 */
package com.rentazo.gap550;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.regex.Matcher;

public class TimeActivity extends AppCompatActivity {
    /**
     * The month is kept 1-based here, whereas Calendar and CalendarView count from 0, hence the +1
     * wherever it is set.
     */
    int mYear,mMonth,mDay;
    int mHour,mMinute,mSecond;
    static String phoneNumber;
    static String smsMessage;
    static String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time);
        Init();
    }

    private void Init()
    {
        mYear=0;
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH)+1;
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        mSecond = c.get(Calendar.SECOND);

        findViewById(R.id.btnOK).setOnClickListener(this::onbtnOKClick);
        findViewById(R.id.edtTime).setOnClickListener(this::onTimeClick);

        ((CalendarView)findViewById(R.id.calendarView)).setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            mYear = year;
            mMonth = month+1;
            mDay = dayOfMonth;
        });

        // The initial text is unpadded, so 9 hours, 5 minutes and 7 seconds shows as 9:5:7; only
        // the picker callback below pads the minute.
        String time = mHour+":"+mMinute+":"+mSecond;
        ((EditText)findViewById(R.id.edtTime)).setText(time);
    }

    void onTimeClick(View view)
    {
                new TimePickerDialog(this, (timePicker, hourOfDay, minute) -> {
                    mHour = hourOfDay;
                    mMinute = minute;
                    // The picker has no seconds, so seconds are reset to 0 to match the 00 that is
                    // shown and later sent.
                    mSecond = 0;
                    String time = mHour+":"+mMinute+":"+"00";
                    if(mMinute<10)
                        time = mHour+":0"+mMinute+":"+"00";

                    ((EditText)findViewById(R.id.edtTime)).setText(time);
                }, mHour, mMinute, true).show();
    }

    void onbtnOKClick(View view)
    {
        // Keeps the last two digits and changes the field in place; a second tap leaves it
        // unchanged because it is already below 100.
        mYear%=100;
        // The 690 variant supplies the leading zero for a one-digit year, so a year ending in 05
        // is sent as 05, like the other padded fields.
        String date = (mYear<10)?"#*#pass*690":"#*#pass*69";
        date+=mYear+" ";
        // Each remaining field is padded to two digits and followed by a space, so month 3 and day
        // 7 give "03 07 ". Seconds, the last field, gets no space before the fixed suffix.
        if(mMonth<10)
            date+="0";
        date+=mMonth+" ";
        if(mDay<10)
            date+="0";
        date+=mDay+" ";
        if(mHour<10)
            date+="0";
        date+=mHour+" ";
        if(mMinute<10)
            date+="0";
        date+=mMinute+" ";
        if(mSecond<10)
            date+="0";
        date+=mSecond;
        date+="+18";

        Send(date);
    }

    public void Send(String message)
    {
        Send(message,"آیا پیامک ارسال شود؟");
    }

    public void Send(String message,String title)
    {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password=mshDevice.getActiveDevicePassword();
        // Only the first occurrence of pass, which the command prefix supplies, is replaced;
        // quoteReplacement makes any $ or \ in the password literal.
        smsMessage = message.replaceFirst("pass",Matcher.quoteReplacement(password));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("تاییدیه");
        builder.setMessage(title);
        builder.setPositiveButton("بله",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                try {
                    // On a refused tap CheckTime has already shown its own dialog, so this returns
                    // without sending anything.
                    if (!CheckTime()) return;
                    SmsManager.getDefault().sendTextMessage(phoneNumber, null,
                            smsMessage, null, null);

                    Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG).show();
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
        java.sql.Date date = new java.sql.Date(System.currentTimeMillis()+1000);//sendtime
        java.sql.Date lastdate = new java.sql.Date(mshDevice.getValue("SMSdate",System.currentTimeMillis()));
        if(date.after(lastdate))
        {
            // This is written before the send is attempted, so a send that throws still counts
            // toward the 25-second spacing. The other activities use the same key.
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
