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

/*
 * فعال/غیر فعال سازی گزارش مخفیانه و گزارش باتری
 * این اکتیویتی به ازای هر دستور نام پارامتر
 * به همراه عدد صفر یا یک برای مشخص کردن حالت فعال یا غیر فعال را نگه میدارد
 * و پس از ارسال موفق پیامک آن را ذخیره میکند
 */
public class SecretReportActivity extends AppCompatActivity {
    // Secret report activity
    //  گزارش مخفیانه

    // متغیر های ایستا برای نگهداری مقدار و پارامتر ارسالی به دستگاه
    static String phoneNumber, smsMessage, password;
    /**
     * Set by each button handler just before Send and read only when the user confirms, so the key
     * and state saved are those of the last button pressed before confirming.
     */
    String name;
    int value = 0;

    /**
     * هنگام ایجاد صفحه
     * صفحه مربوطه بارگذاری شده و وضعیت دکمه ها بروز میشود
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret_report);
        refresh();
    }

    /**
     * بروزرسانی تصویر دکمه های این صفحه
     * به ازای مقدار ذخیره شده هر پارامتر تصویر دکمه فعال و غیر فعال مربوطه تعیین میشود
     */
    private void refresh()
    {
        // With nothing stored, the default 0 picks the same images as a stored 0. Any other stored
        // value picks the other pair.
        if(mshDevice.getValue("secret",0)==0)
        {
            ((ImageView)findViewById(R.id.imgSecretON)).setImageResource(R.drawable.c_on1);
            ((ImageView)findViewById(R.id.imgSecretOFF)).setImageResource(R.drawable.c_off2);
        }
        else
        {
            ((ImageView)findViewById(R.id.imgSecretON)).setImageResource(R.drawable.c_on2);
            ((ImageView)findViewById(R.id.imgSecretOFF)).setImageResource(R.drawable.c_off1);

        }
        if (mshDevice.getValue("battry",0)==0)
        {
            ((ImageView)findViewById(R.id.imgBattryON)).setImageResource(R.drawable.c_on1);
            ((ImageView)findViewById(R.id.imgBatrryOFF)).setImageResource(R.drawable.c_off2);
        }
        else
        {
            ((ImageView)findViewById(R.id.imgBattryON)).setImageResource(R.drawable.c_on2);
            ((ImageView)findViewById(R.id.imgBatrryOFF)).setImageResource(R.drawable.c_off1);

        }
    }

    /**
     * ارسال دستور غیر فعال سازی گزارش باتری
     * این تابع با تشکیل یک پیام کوتاه جهت غیر فعال سازی گزارش باتری و بر اساس دستور مربوطه تعریف شده آماده ارسال میکند
     * و برای کاربر ارسال را تایید میکند و در صورت موفقیت عملیات در عمل ارسال مقادیر مربوط به حالت غیر فعال در گوشی ذخیره میشود
     */
    public void onbtnBatrryOFFClick(View view) {
        value = 0;
        name="battry";
        Send("#*#pass*23OFF");
    }

    /**
     * ارسال دستور فعال سازی گزارش باتری
     * این تابع با تشکیل یک پیام کوتاه جهت فعال سازی گزارش باتری و بر اساس دستور مربوطه تعریف شده آماده ارسال میکند
     * و برای کاربر ارسال را تایید میکند و در صورت موفقیت عملیات در عمل ارسال مقادیر مربوط به حالت فعال در گوشی ذخیره میشود
     */
    public void onbtnBatrryONClick(View view) {
        value = 1;
        name="battry";
        Send("#*#pass*23ON");
    }

    /**
     * ارسال دستور غیر فعال سازی گزارش مخفیانه
     * این تابع با تشکیل یک پیام کوتاه جهت غیر فعال سازی این قابلیت و بر اساس دستور مربوطه تعریف شده آماده ارسال میکند
     * و برای کاربر ارسال را تایید میکند و در صورت موفقیت عملیات در عمل ارسال مقادیر مربوط به حالت غیر فعال در گوشی ذخیره میشود
     */
    public void onbtnOFFClick(View view) {
        value = 0;
        name="secret";
        Send("#*#pass*21OFF");
    }

    /**
     * ارسال دستور فعال سازی گزارش مخفیانه
     * این تابع با تشکیل یک پیام کوتاه جهت فعال سازی این قابلیت و بر اساس دستور مربوطه تعریف شده آماده ارسال میکند
     * و برای کاربر ارسال را تایید میکند و در صورت موفقیت عملیات در عمل ارسال مقادیر مربوط به حالت فعال در گوشی ذخیره میشود
     */
    public void onbtnONClick(View view) {
        value = 1;
        name="secret";
        Send("#*#pass*21ON");
    }

    /**
     * تابع ارسال پیام
     * این تابع برای کاهش حجم کد وارد شده جهت ارسال
     * تابع الحاقی به تابع ارسال پیام
     * برای ارسال پیام هشداری را در نظر میگیرد
     * در ابتدا پیام به دستور مربوطه تبدیل شده و پس از تایید کاربر آماده ارسال خواهد شد
     * @param ssText پیام مربوط به دستور درخواستی جهت الحاق به کادر گفتگو
     */
    public void Send(String ssText) {
        Send(ssText, "آیا پیامک ارسال شود؟");
    }

    /**
     * تابع ارسال پیام
     * این تابع ضمن تشخیص شماره دستگاه و پسورد همچنین تبدیل دستور به پیام اطلاعیه ارسال پیام را به کاربر گوشزد میکند
     * در صورت عدم مشکل برای ارسال و موفقیت کاربر پیام به شماره و بر اساس پارامتر های تعیین شده ارسال میشود
     *
     * @param ssText  دستور تنظیماتی
     * @param Message پیام اطلاعیه ای برای کاربر
     */
    public void Send(String ssText, String Message) {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // replaceFirst reads "pass" as a regular expression. Only the first "pass" is swapped, and
        // the password is quoted so that a '$' or '\' in it is copied as it is.
        smsMessage = ssText.replaceFirst("pass", Matcher.quoteReplacement(password));

        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle("تاییدیه");
        build.setMessage(Message);
        build.setPositiveButton("بله",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try
                        {
                            // The wait is checked when the user confirms, not when the dialog
                            // opens, so time spent on the dialog counts toward it.
                            if(!CheckTime())
                                return;
                            SmsManager smsManager = SmsManager.getDefault();
                            // With null sent and delivery intents no report comes back. Reaching
                            // the next line only means this call did not throw.
                            smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);
                            Toast.makeText(getApplicationContext(), "پیام ارسال شد",
                                    Toast.LENGTH_LONG).show();
                            // Saved only after the send call returns, so a blocked or failed send
                            // leaves the stored value and the images unchanged.
                            mshDevice.putValue(name, value);
                            refresh();

                        }
                        catch (Exception e) {
                            Toast.makeText(getApplicationContext(),
                                    "پیامک قابل ارسال نیست",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });

        build.setNegativeButton("خیر",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        build.show();

    }

    // بررسی حداقل فاصله زمانی 25 ثانیه بین دو پیام ارسالی
    boolean CheckTime()
    {
        // Worked numbers: a send allowed at t=0 stores 25000. At t=24000 this compares 25000 with
        // 25000 and after() is false; at t=24001 it passes. The real gap is therefore just over 24
        // s.
        Date currentTime =new Date( System.currentTimeMillis()+1000);
        // With no stored time the default is now, and now+1000 is after it, so the first send
        // always passes. The other screens use the same key, so one wait spans all of them.
        Date lastTime=new Date( mshDevice.getValue("SMSdate",System.currentTimeMillis()));

        boolean r=currentTime.after(lastTime);
        if(r)
        {
            // Written before the SMS is sent, so a send that then throws still starts the wait.
            mshDevice.putValue("SMSdate",(System.currentTimeMillis()+25000));
        }
        else
        {
            AlertDialog.Builder build = new AlertDialog.Builder(this);
            build.setTitle("خطا");
            build.setMessage("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد");
            build.setPositiveButton("بله",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }});
            build.show();

        }
        return r;
    }
}
