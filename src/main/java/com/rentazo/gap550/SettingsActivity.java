package com.rentazo.gap550;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.sql.Date;
import java.util.regex.Matcher;

/**
 * Edits the active device's stored name, number and password, sends device commands by SMS under
 * the same shared wait as the other screens, and resets or deletes stored data.
 */
public class SettingsActivity extends AppCompatActivity {

    // Settings activity
    // تنظیمات
    // ثبت ، ویرایش و حذف دستگاه

    // متغیر های ایستا برای نگهداری مقدار و پارامتر ارسالی به دستگاه
    static   String phoneNumber,smsMessage,password,name="";


    /**
     * هنگام ایجاد صفحه
     * صفحه مربوطه بارگذاری شده و اطلاعات دستگاه نمایش داده میشود
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        init();
    }

    /**
     * نمایش اطلاعات دستگاه فعال
     * نام، شماره و پسورد دستگاه فعال در صفحه تنظیمات نمایش داده میشود
     * و با دکمه تایید مقادیر جدید ذخیره شده و صفحه بسته میشود
     */
    void init() {

        String _number=mshDevice.getActiveDeviceNumber();
        String _password=mshDevice.getActiveDevicePassword();
        String _name=mshDevice.getActiveDeviceName();

        ((EditText)findViewById(R.id.edittxtNumber)).setText(_number);
        ((EditText)findViewById(R.id.edittxtPassword)).setText(_password);
        ((EditText)findViewById(R.id.edtName)).setText(_name);

        // Values are written only when OK is pressed. Leaving the screen any other way discards
        // the edits.
        Button btn= findViewById(R.id.btnOK);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName=((TextView)findViewById(R.id.edtName)).getText().toString();
                String newNumber=((TextView)findViewById(R.id.edittxtNumber)).getText().toString();
                String newPassword=((TextView)findViewById(R.id.edittxtPassword)).getText().toString();

                // No checks are made here: empty fields are stored as empty strings. The stored
                // password is what later commands substitute for "pass".
                mshDevice.putValue("name",newName);
                mshDevice.putValue("number",newNumber);
                mshDevice.putValue("password",newPassword);

                Toast.makeText(getApplicationContext(), "تنظیمات اعمال شد.",
                        Toast.LENGTH_LONG).show();
                finish();
            }
        });

    }

    /**
     * ارسال دستور تغییر پسورد دستگاه
     * این تابع برای ارسال دستور تغییر پسورد دستگاه در محیط اکتیویتی تنظیمات براساس دستور مربوطه تعیین شده مهیا است
     * در صورت ارسال موفق پسورد دستگاه مربوط تغییر خواهد کرد.
     */
    public void onbtnChangeClick(View view) {
        name = "PS";
        // The new password is appended as typed, and an empty field sends the command with nothing
        // after it. Only the SMS carries the new value; nothing here updates the stored device
        // password.
        Send("#*#pass*20" + ((EditText)findViewById(R.id.txtNewPass)).getText().toString());
    }


    /**
     * تنظیم پسورد ورود به برنامه
     * پسورد وارد شده برای ورود به برنامه ذخیره شده و صفحه بسته میشود
     * و از این به بعد کاربر جهت ورود به برنامه باید از این پسورد استفاده کند
     */
    public void onbtnLoginChangeClick(View view) {
        // An empty field is saved as an empty string, and the screen closes right after.
        mshDevice.SavePublic("LoginPass",((EditText)findViewById(R.id.txtNewLoginPass)).getText().toString());
        finish();
    }

    /**
     * ارسال دستور ریست کردن دستگاه
     * پس از تایید کاربر پیام کوتاه ریست بر اساس دستور مربوطه تعریف شده آماده ارسال میشود
     */
    public void onbtnResetClick(View view) {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle("تاییدیه");
        build.setMessage("سیستم ریست می شود آیا مطمئن هستید؟");
        build.setPositiveButton("بله",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        name = "RS";
                        // Send opens its own confirmation, so a reset needs two confirmations
                        // before anything is sent.
                        Send("#*#pass*88");
                    }});
        build.setNegativeButton("خیر",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        build.show();
    }

    /**
     * ریست نرم افزار
     * پس از تایید کاربر نرم افزار به حالت پیش فرض برمیگردد
     * و کاربر به اکتیویتی اصلی برده میشود
     */
    public void onbtnResetSoftClick(View view) {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle("تاییدیه");
        build.setMessage("نرم افزار ریست می شود آیا مطمئن هستید؟");
        build.setPositiveButton("بله",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored data is reset before the success dialog appears, so the reset
                        // already holds however that dialog is left.
                        mshDevice.Reset();
                        AlertDialog.Builder build2 = new AlertDialog.Builder(SettingsActivity.this);
                        build2.setTitle("");
                        build2.setMessage("نرم افزار با موفقیت ریست شد. ");
                        // Not cancelable, so the only way out is the button that goes back to
                        // MainActivity.
                        build2.setCancelable(false);
                        build2.setPositiveButton("تایید",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                            // CLEAR_TOP finishes the activities above an existing
                                            // MainActivity in the task instead of stacking a new
                                            // one on top.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("EXIT", true);
                                            startActivity(intent);
                                            // If startActivity throws, finish is skipped and the
                                            // exception is dropped, leaving this screen open.
                                            finish();
                                        } catch (Exception ignored) {
                                        }
                                    }});
                        build2.show();
                    }});
        build.setNegativeButton("خیر",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        build.show();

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
        // Only the first "pass" is replaced, and a '$' or '\' in the password is copied as it is.
        smsMessage = ssText.replaceFirst("pass", Matcher.quoteReplacement(password));

        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle("تاییدیه");
        build.setMessage(Message);
        build.setPositiveButton("بله",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try
                        {
                            // The wait is checked after confirmation, so a blocked send returns
                            // here with nothing sent.
                            if(!CheckTime())
                                return;
                            SmsManager smsManager = SmsManager.getDefault();
                            smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);
                            Toast.makeText(getApplicationContext(), "پیام ارسال شد",
                                    Toast.LENGTH_LONG).show();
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

    /**
     * ارسال پیام به دستگاه
     */
    public void Send(String ssText) {
        Send(ssText,"آیا پیامک ارسال شود؟");
    }

    /**
     * بررسی پیش نیاز های ارسال
     * بررسی حداقل زمان بین دو پیام ارسالی(حداقل 25 ثانیه)
     */
    boolean CheckTime()
    {
        // Worked numbers: an allowed send at t=0 stores 25000, and the next passes only from
        // t=24001, when now+1000 is strictly after 25000.
        Date currentTime =new Date( System.currentTimeMillis()+1000);
        Date lastTime=new Date( mshDevice.getValue("SMSdate",System.currentTimeMillis()));

        boolean r=currentTime.after(lastTime);
        if(r)
        {
            // Written before the SMS goes out, so a send that throws still starts the wait. The
            // key is shared with the other screens.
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

    /**
     * حذف دستگاه
     * کاربر در ابتدا حذف را تایید میکند و در صورت تایید دستگاه فعال حذف شده،
     * دستگاه اول فعال میشود و کاربر به اکتیویتی اصلی برده میشود
     */
    public void onbtnDeletetClick(View view) {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle("تاییدیه");
        build.setMessage("دستگاه حذف می شود آیا مطمئن هستید؟");
        build.setPositiveButton("بله",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion comes first, then index 1 is made active whatever index was
                        // active before.
                        mshDevice.DeleteActiveDevice();
                        mshDevice.setActiveDeviceIndex(1);
                        AlertDialog.Builder build2 = new AlertDialog.Builder(SettingsActivity.this);
                        build2.setTitle("");
                        build2.setMessage("دستگاه با موفقیت حذف شد. ");
                        build2.setCancelable(false);
                        build2.setPositiveButton("تایید",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("EXIT", true);
                                            startActivity(intent);
                                            finish();
                                        } catch (Exception ignored) {
                                        }
                                    }});
                        build2.show();
                    }});
        build.setNegativeButton("خیر",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        build.show();

    }

    /**
     * اجازه دسترسی ارسال و دریافت پیام
     * با توجه به اینکه اپلیکیشن برای فعالیت به پیام نیاز دارد این تابع
     * اجازه ارسال و دریافت پیامک را از کاربر درخواست میکند
     */
    public void onbtnPermissionClick(View view) {
        // Each call asks for one permission with its own request code. The result handler does not
        // tell the two codes apart.
        askForPermission(Manifest.permission.SEND_SMS, 1);
        askForPermission(Manifest.permission.RECEIVE_SMS, 2);
    }
    private void askForPermission(String permission, Integer requestCode)
    {
        // Check if the permission is already available.
        if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED)
        { // Permission has not been granted.

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
            {

                // The user denied the previous request; request it again.
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            }
            else
            {
                // Permission has not been granted yet. Request it directly.
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        }
        else
        {
            // The toast shows the raw permission constant, for example
            // "android.permission.SEND_SMS".
            Toast.makeText(this, permission + " قبلا گرفته شده است.", Toast.LENGTH_SHORT).show();
        }
    }
    // نتیجه درخواست دسترسی ها


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // This rechecks the current grant state of the first permission instead of reading
        // grantResults. Each request here asks for a single permission, so index 0 is its only
        // entry. A request made while the other one is still showing comes back cancelled, with
        // empty arrays: nothing is reported, and the next press asks for it again.
        if (permissions.length == 0) return;
        if(ActivityCompat.checkSelfPermission(this,permissions[0])==PackageManager.PERMISSION_GRANTED)
        {
            Toast.makeText(this, "دسترسی اختصاص داده شد", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(this, "دسترسی تخصیص داده نشد", Toast.LENGTH_SHORT).show();
        }
    }


}
