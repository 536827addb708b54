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

public class SignalActivity extends AppCompatActivity {

    // Signal activity
    // روند تعیین قدرت امواج کانال دستگاه

    // متغیر های ایستا برای نگهداری مقدار و پارامتر ارسالی به دستگاه
    static String phoneNumber, smsMessage, password;

    /**
     * هنگام ایجاد صفحه
     * صفحه مربوطه بارگذاری شده و قدرت امواج نمایش داده میشود
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signal);
        init();
    }

    // The redraw timer runs on its own thread; it ends with the screen.
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * با فراخوانی تابع set قدرت ذخیره شده امواج دستگاه نمایش داده میشود
     * و تایمر نمایش دوره ای آن شروع میشود
     */
    void init() {
        Set();
        TimerStart();

    }

    /**
     * ارسال دستور دریافت اطلاعات مربوط به قدرت امواج پایه
     * این تابع با تشکیل یک پیام کوتاه جهت دریافت اطلاعات مربوط به قدرت امواج و بر اساس دستور مربوطه تعریف شده آماده ارسال میکند
     */
    public void onbtnSignalUpdateClick(View view) {
        // The wait text is set as soon as the dialog opens, even if the user then declines or the
        // wait blocks the send. The next timer tick calls Set and replaces it, so it lasts at most
        // about 10 s.
        Send("#*#pass*55");
        ((TextView)findViewById(R.id.txtDate)).setText("لطفا منتظر بمانید...");
    }

    /**
     * نمایش اطلاعات بروزشده قدرت امواج پایه
     * این تابع برای نمایش قدرت امواج پایه میباشد و مقدار ذخیره شده به سطح امواج
     * از 0 تا 5 تبدیل میشود
     */
    void Set() {
        Float sSignal = mshDevice.getValue("Signal", 0.0f);
        String sDate = mshDevice.getValue("SignalDate", "");

        ImageView imgSignal = findViewById(R.id.imgSignal);

        // Bounds are strict: 18 shows s4, 5 shows s0, and the default 0.0 with nothing stored
        // shows s0. Example: 16.5 shows s4.
        if (sSignal > 18)
            imgSignal.setImageResource(R.drawable.s5);
        else if (sSignal > 15)
            imgSignal.setImageResource(R.drawable.s4);
        else if (sSignal > 13)
            imgSignal.setImageResource(R.drawable.s3);
        else if (sSignal > 10)
            imgSignal.setImageResource(R.drawable.s2);
        else if (sSignal > 5)
            imgSignal.setImageResource(R.drawable.s1);
        else
            imgSignal.setImageResource(R.drawable.s0);
        ((TextView) findViewById(R.id.txtDate)).setText("آخرین بروز رسانی : " + sDate);

    }

    /// سایر تنظیمات و کاربردی ها

    /**
     * ارسال دستور
     * برای کاهش حجم کد این تابع برای ارسال دستور ارسال قدرت فعلی امواج پایه در محیط این اکتیویتی مهیا شده و
     * به عنوان تابع الحاق شونده به تابع اصلی ارسال پیام میباشد
     */
    public void Send(String ssText) {
        Send(ssText, "آیا پیامک ارسال شود؟");
    }

    /**
     * ارسال پیام
     * این تابع قاعده ارسال پیام به دستگاه را در خود مهیا کرده است
     * قسمت های مختلف برای تنظیم پارامتر ها، بررسی زمان ارسال، تایید کاربر جهت ارسال و اطلاعات دستگاه مقصد در این تابع انجام میشود
     */
    public void Send(String ssText, String Message) {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // Only the first "pass" is replaced, and a '$' or '\' in the password is copied as it is.
        smsMessage = ssText.replaceFirst("pass", Matcher.quoteReplacement(password));

        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle("تاییدیه");
        build.setMessage(Message);
        build.setPositiveButton("بله",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            if (!CheckTime())
                                return;
                            SmsManager smsManager = SmsManager.getDefault();
                            smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);
                            Toast.makeText(getApplicationContext(), "پیام ارسال شد",
                                    Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(),
                                    "پیامک قابل ارسال نیست",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });

        build.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        build.show();

    }

    /**
     * بررسی زمانی ارسال
     * حداقل زمان بین دو ارسال 25 ثانیه در نظر گرفته میشود
     * در صورت مجاز بودن، زمان ارسال بعدی و زمان پیامک شارژ (50 ثانیه بعد) ثبت میشود
     */
    boolean CheckTime() {
        Date currentTime = new Date(System.currentTimeMillis() + 1000);
        // With no stored time the default is now, so the first send passes. After an allowed send
        // at t=0, the next passes from t=24001.
        Date lastTime = new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));

        boolean r = currentTime.after(lastTime);
        if (r) {
            // تنظیم زمان ارسال آینده
            mshDevice.putValue("SMSdate", (System.currentTimeMillis() + 25000));
            // Written only by this screen, on every allowed send, 25 s past the next allowed send
            // time.
            mshDevice.putValue("ChargeSMSdate", (System.currentTimeMillis() + 50000));
        } else {
            AlertDialog.Builder build = new AlertDialog.Builder(this);
            build.setTitle("خطا");
            build.setMessage("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد");
            build.setPositiveButton("بله",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            build.show();

        }
        return r;
    }

    /**
     * تایمر آپدیت اطلاعات
     * تنظیم تایمری برای نمایش دوره‌ای اطلاعات مربوط به قدرت امواج پایه
     */

    // نمایش مجدد قدرت امواج پایه هر 10 ثانیه
    Timer timer;
    TimerTask timerTask;
    /**
     * Created while the activity is built on the main thread, so posted work runs on that thread.
     */
    final Handler handler = new Handler();


    private void TimerStart() {
        try {
            timer = new Timer();
            timerTask = new TimerTask() {
                public void run() {
                    // TimerTask runs on the Timer's own thread. Set touches views, so it is posted
                    // to the main thread.
                    handler.post(new Runnable() {
                        public void run() {
                            Set();
                        }
                    });
                }
            };
            // The first refresh comes 10 s after start, then each run follows the previous one by
            // 10 s.
            timer.schedule(timerTask, 10 * 1000, 10 * 1000);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
}
