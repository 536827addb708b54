/*
 * Lets the user pick one of seven text slots, see the text stored for it in mshDevice, type a
 * replacement within a per-slot length limit, and send it to the active device after confirmation.
 * Selecting a spinner item runs Set(int), which picks the storage key, default text and limit,
 * applies the limit, and refreshes the remaining-character counter; the TextWatcher also updates
 * this counter on every edit. onbtnSendClick builds the command from the slot and the typed text.
 * Send puts in the device password, stores the number and text in static fields, and opens the
 * yes/no dialog. CheckTime applies the shared 25-second "SMSdate" limit.
 */
package com.rentazo.gap550;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Date;
import java.util.regex.Matcher;

public class EnSmsTextActivity extends AppCompatActivity {
    /**
     * These hold the slot code and typed text from the last send request. They are static, so
     * every instance shares them.
     */
    static String name;
    static String value;
    static String password;
    static String phoneNumber;
    static String smsMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_en_sms_text);
        init();
    }
    /**
     * Character limit for the current slot. It is 0 until Set(int) first runs, and the TextWatcher
     * reads it for the counter.
     */
    int maxLength;

    private void init() {
        try{
            Spinner spnEnSmsText=findViewById(R.id.spnEnsmsText);
        ArrayAdapter<CharSequence> enadapter = ArrayAdapter.createFromResource(this, R.array.EnSmsTXT, android.R.layout.simple_spinner_item);
        enadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnEnSmsText.setAdapter(enadapter);
            // Every selection, including a programmatic one, reloads the slot's stored text, limit
            // and counter.
            spnEnSmsText.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    int NUM = ((Spinner) findViewById(R.id.spnEnsmsText)).getSelectedItemPosition();
                    Set(NUM);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // The watcher is attached outside the try, so the counter still updates even if the
        // spinner setup threw.
        final EditText edtText = this.findViewById(R.id.txtText);
        edtText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows remaining/limit; for example, 7 characters typed with limit 40 gives
                // "33/40".
                String txt=((EditText)findViewById(R.id.txtText)).getText().toString();
                ((TextView)findViewById(R.id.txtCount)).setText(maxLength-txt.length()+"/"+maxLength);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Position 0 uses key "MA" with a 40-character limit, and positions 1–6 use "Z1"–"Z6" with a
     * limit of 10. Any other position leaves the key and default empty and the limit at 10.
     */
    void Set(int NUM) {
        String key="";
        String defTxt="";
        maxLength=10;
        switch (NUM) {
            case 0:
                key="MA";
                defTxt="آژیر دزدگیر";
                maxLength=40;
                break;
            case 1:
                key="Z1";
                defTxt="زون1";
                break;
            case 2:
                key="Z2";
                defTxt="زون2";
                break;
            case 3:
                key="Z3";
                defTxt="زون3";
                break;
            case 4:
                key="Z4";
                defTxt="زون4";
                break;
            case 5:
                key="Z5";
                defTxt="زون5";
                break;
            case 6:
                key="Z6";
                defTxt="زون6";
                break;
        }
        // The default text is shown only when nothing is stored under the key.
        String x=mshDevice.getValue(key,defTxt);
        //maxlength
        InputFilter[] FilterArray = new InputFilter[1];
        // setFilters replaces every filter on the field, so this length filter is the only one
        // left.
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        ((EditText) findViewById(R.id.txtText)).setFilters(FilterArray);

        ((TextView)findViewById(R.id.txtCurrent)).setText(x);

        //set Counter

        EditText edtText;
        TextView txtCount;
        edtText=findViewById(R.id.txtText);
        txtCount=findViewById(R.id.txtCount);
        String txt=edtText.getText().toString();
        // The filter applies only to new input, so existing text is cut here. Switching from slot
        // 0 with 25 characters to a zone slot keeps the first 10 characters and shows "0/10".
        if (txt.length()>maxLength){txt=txt.substring(0,maxLength);}
        // setText fires the TextWatcher, which computes the same counter as the next line.
        edtText.setText(txt);
        txtCount.setText(maxLength-txt.length()+"/"+maxLength);

    }


    public void onbtnSendClick(View view) {

        String NUM = "";
        // Position 0 gives "*22" and positions 1–6 give "*31"–"*36". So slot 2 with the text
        // "Gate" becomes "#*#pass*32Gate" before the password is substituted.
        int cmdNUM =((Spinner)findViewById(R.id.spnEnsmsText)).getSelectedItemPosition();
        switch (cmdNUM) {
            case 0:
                NUM="*22";
                break;
            case 1:
                NUM="*31";
                break;
            case 2:
                NUM="*32";
                break;
            case 3:
                NUM="*33";
                break;
            case 4:
                NUM="*34";
                break;
            case 5:
                NUM="*35";
                break;
            case 6:
                NUM="*36";
                break;
        }
        // Drops the leading "*", so name becomes, for example, "32".
        name=NUM.substring(1);
        value = ((EditText) findViewById(R.id.txtText)).getText().toString();
        // The fixed "pass" comes before the typed text, so replaceFirst never touches a "pass" the
        // user typed.
        Send("#*#pass"+NUM + value,"آیا پیامک ارسال شود؟");
    }

    /**
     * Writes the text under the key in mshDevice. Set(String) reads it back into the current-text
     * label, with an empty default.
     */
    void Save(String key,String text){
        mshDevice.putValue(key,text);
    }
    void Set(String key){
        String x=mshDevice.getValue(key,"");
        ((TextView)findViewById(R.id.txtCurrent)).setText(x);
    }

    public void Send(String TXT){
        Send(TXT,"آیا پیامک ارسال شود؟");
    }
    /**
     * phoneNumber, password and smsMessage are static and shared, so the positive button sends the
     * text from the latest Send.
     */
    public void Send(String TXT,String message){
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // Only the first "pass" is replaced, and quoteReplacement keeps any $ and \ in the
        // password literal.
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
                            // returns without a toast. Exceptions from the check or the send show
                            // the failure toast.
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
        // A send is allowed once now+1 s is after the stored SMSdate, about 24 s after the last
        // send. With nothing stored, the default is now, which always passes.
        Date dateAllow= new Date(System.currentTimeMillis()+1000);

        if (dateAllow.after(new Date(mshDevice.getValue("SMSdate",System.currentTimeMillis())))){
            // Unlike the other two sending screens, this one writes only SMSdate and leaves
            // ChargeSMSdate unchanged.
            mshDevice.putValue("SMSdate",System.currentTimeMillis()+25*1000);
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
