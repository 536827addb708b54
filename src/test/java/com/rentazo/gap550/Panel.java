package com.rentazo.gap550;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** The panel's side of the SMS link under Robolectric, and the steps a user takes on a screen. */
class Panel {
    static final String NUMBER = "09121234567";
    static final String SENDER = "+989121234567";

    /** Starts the app from its launcher and adds the panel by its number, as Settings saves it. */
    static MainActivity startApp() {
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        mshDevice.putValue("number", NUMBER);
        return main;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> screenOf(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** An SMS-DELIVER PDU with a UCS2 body and no SMSC address. */
    static byte[] pdu(String sender, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String digits = sender.replace("+", "");
        out.write(0x00);
        out.write(0x04);
        out.write(digits.length());
        out.write(sender.startsWith("+") ? 0x91 : 0x81);
        if (digits.length() % 2 == 1) digits += "F";
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0x00);
        out.write(0x08);
        out.write(new byte[]{0x62, 0x21, 0x71, 0x21, 0x00, 0x00, 0x00}, 0, 7);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        out.write(text.length);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    /** The panel's reply, in one or more parts, as Android delivers it to the app's manifest receiver. */
    static void reply(String sender, String... parts) {
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) pdus[i] = pdu(sender, parts[i]);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", pdus);
        intent.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the dialog on top: AlertDialog.BUTTON_POSITIVE is "بله". */
    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    static void confirm() {
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    /** The text of the last SMS sent to the panel's number, or null when none went out. */
    static String sent() {
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        if (sms == null) return null;
        if (!sms.getDestinationAddress().equals(mshDevice.getActiveDeviceNumber())) return "to " + sms.getDestinationAddress();
        return sms.getText();
    }

    /** Lets the shared wait between two commands pass. */
    static void waitPasses() {
        mshDevice.putValue("SMSdate", System.currentTimeMillis() - 1);
    }

    static int image(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }
}
