/*
 * Shows the last stored charge text, lets the user switch between two panels, and sends charge
 * command texts to the active device after a confirmation dialog. Each button builds a command
 * that contains the placeholder "pass". Send puts the active device password in its place, keeps
 * the number and text in static fields, and opens a yes/no dialog. Its positive button sends only
 * if CheckTime allows it. The chosen panel is saved as 1 or 2 under "Charge", and CheckTime shares
 * the "SMSdate" rate limit in mshDevice with the other sending screens.
 */
package com.rentazo.gap550;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Date;
import java.util.regex.Matcher;

public class ChargeActivity extends AppCompatActivity {
    static String password;
    static String phoneNumber;
    static String smsMessage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        Set();
    }
/**
 * The display is a header line with the stored ChargeDate, followed by the stored ChargeTXT; both
 * default to empty. Any exception's message is shown as a toast.
 */
public void Set(){
    try {


        String txt = mshDevice.getValue("ChargeTXT", "");
        txt = "آخرین بروزرسانی: " + mshDevice.getValue("ChargeDate", "")+"\n" + txt;
        ((TextView) findViewById(R.id.txtCharge)).setText(txt);
    }
    catch (Exception e){
        Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
    }
}
    /**
     * Shows the first panel, hides the second, swaps both images to mark the choice, and saves 1.
     * onimgbtnMciClick mirrors this and saves 2.
     */
    public void onimgbtnIrancellClick(View view) {
        findViewById(R.id.llIrancell).setVisibility(View.VISIBLE);
        findViewById(R.id.llMci).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.imgbtnIrancell)).setImageResource(R.drawable.mtn2);
        ((ImageView) findViewById(R.id.imgbtnMci)).setImageResource(R.drawable.mci1);
        Save(1);
    }
    public void onimgbtnMciClick(View view) {
        findViewById(R.id.llIrancell).setVisibility(View.GONE);
        findViewById(R.id.llMci).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.imgbtnIrancell)).setImageResource(R.drawable.mtn1);
        ((ImageView) findViewById(R.id.imgbtnMci)).setImageResource(R.drawable.mci2);
        Save(2);
    }
    /**
     * Send only opens the dialog, so the waiting text replaces the charge display at once, whether
     * or not the user confirms.
     */
    public void onbtnIrancellClick(View view) {
        String cmd="#*#pass*5607*141*1#";
        Send(cmd);
        ((TextView) findViewById(R.id.txtCharge)).setText("لطفا منتظر بمانید ...");
        }

    public void onbtnMciClick(View view) {
        String cmd="#*#pass*5608*140*11#";
        Send(cmd);
        ((TextView) findViewById(R.id.txtCharge)).setText("لطفا منتظر بمانید ...");
    }

    public void onbtnChargeIrancellClick(View view) {
        // The code is inserted as typed, with no length or digit check. For example, "1234" gives
        // "#*#pass*5622*141*1234#".
        String code=((EditText)findViewById(R.id.txtIrancell)).getText().toString();
        String cmd="#*#pass*5622*141*"+code+"#";
        Send(cmd);
    }

    public void onbtnChargeMciClick(View view) {
        String code=((EditText)(findViewById(R.id.txtMci))).getText().toString();
        String cmd="";
        // A code of exactly 13 characters selects the 5620 form. Any other length, including
        // empty, uses 5622; a 16-character code, for example, gives "#*#pass*5622*140*#" plus the
        // code and "#".
        if (code.length()==13){
            cmd="#*#pass*5620*140*#"+code+"#";
        }
        else{
            cmd="#*#pass*5622*140*#"+code+"#";
        }
        Send(cmd);
    }

    public void onbtnReportIrancell(View view) {
        String cmd="#*#pass*5807*140*1#";
        Send(cmd);
    }

    public void onbtnReportMCI(View view) {
        String cmd="#*#pass*5808*140*11#";
        Send(cmd);
    }

    /**
     * Stores which panel was chosen last.
     */
    void Save(int data){
        mshDevice.putValue("Charge",data);
    }
    public void Send(String TXT){
        Send(TXT,"آیا پیامک ارسال شود؟");
    }
    /**
     * phoneNumber, password and smsMessage are static and shared by every instance, so the
     * positive button sends whatever the latest Send stored.
     */
    public void Send(String TXT,String message){
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // Only the first "pass" is replaced. quoteReplacement stops a $ or \ in the password from
        // being read as replacement syntax.
        TXT = TXT.replaceFirst("pass", Matcher.quoteReplacement(password));
        smsMessage=TXT;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
// set title
        alertDialogBuilder.setTitle("تاییدیه");

// set dialog message
        alertDialogBuilder
                .setMessage(message)
                .setPositiveButton("بله", (dialog, which) -> {
                    try {
                        // A failed check returns silently because CheckTime shows its own error
                        // dialog. Exceptions from the check or the send show the failure toast.
                        if (!CheckTime()) return;
                        SmsManager smsManager = SmsManager.getDefault();
                        smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);
                        Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "پیامک قابل ارسال نیست", Toast.LENGTH_LONG).show();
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
        // A send is allowed once now+1 s is after the stored SMSdate, about 24 s after the last
        // send. With nothing stored, the default is now, which always passes.
        Date dateAllow= new Date(System.currentTimeMillis()+1000);

        if (dateAllow.after(new Date(mshDevice.getValue("SMSdate",System.currentTimeMillis())))){
            mshDevice.putValue("SMSdate",System.currentTimeMillis()+25*1000);
            // ChargeSMSdate is set 60 s ahead here, while AlarmTimeActivity sets it 50 s ahead.
            // This class never reads it.
            mshDevice.putValue("ChargeSMSdate",System.currentTimeMillis()+60*1000);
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
