/*
 * Robolectric tests that feed panel replies into the app and check what lands in mshDevice and on
 * the screens. There are two routes in. `reply` wraps each text in a PDU and broadcasts
 * SMS_RECEIVED with a sender, while `parse` hands the text straight to
 * `SmsReceiver.getPersianText`. Each test starts from `Panel.startApp`, so the last sent SMS is
 * cleared and "number" holds the panel number. Screens are opened after the reply, so they read
 * the stored values when they are created.
 */
package com.rentazo.gap550;

import static com.rentazo.gap550.Panel.SENDER;
import static com.rentazo.gap550.Panel.image;
import static com.rentazo.gap550.Panel.open;
import static com.rentazo.gap550.Panel.reply;
import static com.rentazo.gap550.Panel.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {

    @Before
    public void setUp() {
        // After this, only the "number" entry is stored, which `otherNumbersChangeNothing` relies
        // on when it compares the whole of `getAll()`.
        Panel.startApp();
    }

    /**
     * Skips the PDU and the broadcast, so no sender is involved; the context is the application
     * and the third argument is null.
     */
    private static String parse(String reply) {
        return SmsReceiver.getPersianText(reply, RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void repliesFromTheSavedNumberShowOnTheScreens() {
        reply(SENDER, "+CSQ: 20,0");
        SignalActivity signal = open(SignalActivity.class);
        assertEquals(R.drawable.s5, image(signal, R.id.imgSignal));
        assertTrue(text(signal, R.id.txtDate).matches("آخرین بروز رسانی : 20\\d\\d-.*"));
        // One reply split over two PDUs, "+CSQ: 1" and "2,0"; the expected s2 differs from the s5
        // for 20, so the parts must be read as the single text "+CSQ: 12,0".
        reply(SENDER, "+CSQ: 1", "2,0");
        assertEquals(R.drawable.s2, image(open(SignalActivity.class), R.id.imgSignal));

        reply(SENDER, "relay1 on");
        OutputActivity output = open(OutputActivity.class);
        assertEquals(R.drawable.on2, image(output, R.id.imgON1));
        assertEquals(R.drawable.off1, image(output, R.id.imgOFF1));
        assertEquals(R.drawable.off2, image(output, R.id.imgOFF2));

        reply(SENDER, "zone1: close zone2: open zone3: close zone4: open");
        InStatusActivity inputs = open(InStatusActivity.class);
        assertEquals("بسته", text(inputs, R.id.txtIn1));
        assertEquals("باز", text(inputs, R.id.txtIn2));
        assertEquals("باز", text(inputs, R.id.txtIn4));

        reply(SENDER, "System is arm by SMS: 09120000000");
        MainActivity main = open(MainActivity.class);
        assertEquals("دزدگیر فعال", text(main, R.id.txtArm));
        assertEquals("با اس ام اس 09120000000", text(main, R.id.txtArmInfo));
        reply(SENDER, "System is disarm by keypad Main User");
        main = open(MainActivity.class);
        assertEquals("دزدگیر غیرفعال", text(main, R.id.txtArm));
        // The expected text has two spaces because the word after "keypad" keeps its leading
        // space.
        assertEquals("با کیپد  Main User", text(main, R.id.txtArmInfo));
    }

    @Test
    public void passwordRepliesChangeTheNextCommand() {
        // Changes the stored password, so the next command carries 654321 where the default 123456
        // would be.
        reply(SENDER, "new pass: 654321");
        SignalActivity signal = open(SignalActivity.class);
        Panel.click(signal, R.id.btnSignalUpdate);
        Panel.confirm();
        assertEquals("#*#654321*55", Panel.sent());

        // This reply puts the active password back to 123456.
        reply(SENDER, "Reset System");
        assertEquals("123456", mshDevice.getActiveDevicePassword());
    }

    @Test
    public void balanceIsKeptOnlyWithinTheWindowThatChargeOpens() {
        // Sent before the charge screen has sent any request, so "ChargeTXT" stays empty.
        reply(SENDER, "مانده حساب شما 12000 ریال");
        assertEquals("", mshDevice.getValue("ChargeTXT", ""));

        ChargeActivity charge = open(ChargeActivity.class);
        // Picks the operator, then sends the balance request and confirms the dialog; only then is
        // a matching reply kept.
        Panel.click(charge, R.id.imgbtnIrancell);
        Panel.click(charge, R.id.btnIrancell);
        Panel.confirm();
        assertEquals("#*#123456*5607*141*1#", Panel.sent());
        reply(SENDER, "مانده حساب شما 12000 ریال");
        assertTrue(text(open(ChargeActivity.class), R.id.txtCharge)
                .matches("آخرین بروزرسانی: 20\\d\\d-.*\nمانده حساب شما 12000 ریال"));
    }

    @Test
    public void otherNumbersChangeNothing() {
        reply("+989129999999", "relay1 on");
        // The first reply comes from a different number, the second from a number without "+", and
        // the intent below carries no "pdus" extra at all.
        reply("1234567", "relay1 on");
        Intent empty = new Intent("android.provider.Telephony.SMS_RECEIVED");
        RuntimeEnvironment.getApplication().sendBroadcast(empty);
        Panel.idle();
        assertEquals("1.number = " + Panel.NUMBER + "\n", mshDevice.getAll());
    }

    @Test
    public void statusReportsSetEveryValueTheyCarry() {
        mshDevice.putValue("remote3name", "Ali");
        parse("System: Halfarm by remote:3 Power: ON Line: OFF Out1: ON Out2: OFF Siren: OFF Lang: FA Secret: ON");
        // The order is arm, armType, armInfo, power, line, r1, r2, language, secret; "remote:3"
        // shows as Ali because of "remote3name", and Lang FA and Secret ON are stored as 1.
        assertEquals("half remote Ali on off on off 1 1", state());

        // This report has no Lang or Secret field, so both keep the 1 from the report before;
        // "C0912…" gives the type "call".
        parse("System: Disarm by C09125555555 Power: OFF Line: ON Out1: OFF Out2: ON Siren: ON");
        assertEquals("off call 09125555555 off on off on 1 1", state());

        parse("r1=on r2=off r3=off r4=off r5=off r6=on alarm= arm");
        assertEquals("on", mshDevice.getValue("r1", ""));
        assertEquals("off", mshDevice.getValue("r2", ""));
        assertEquals("on", mshDevice.getValue("arm", ""));

        parse("triger1: on triger2: off triger3: off triger4: on line: on power: off alarm: disarm");
        // Trigger states are stored as Persian words, while "alarm: disarm" is stored as "off".
        assertEquals("فعال غیر فعال off", stored("in1", "in2", "arm"));

        parse("Alarm system halfarm");
        assertEquals("half", mshDevice.getValue("arm", ""));
    }

    private static String state() {
        // The default of -1 shows up in the string if "language" or "secret" was never set.
        return stored("arm", "armType", "armInfo", "power", "line", "r1", "r2") + " "
                + mshDevice.getValue("language", -1) + " " + mshDevice.getValue("secret", -1);
    }

    /** The stored text values of the active device, joined by spaces. */
    private static String stored(String... keys) {
        StringBuilder values = new StringBuilder();
        // A space goes only before the second and later values, and an empty value still takes its
        // slot; for example, power "off" and line "off" give "off off".
        for (String key : keys) values.append(values.length() > 0 ? " " : "").append(mshDevice.getValue(key, ""));
        return values.toString();
    }

    @Test
    public void armRepliesNameTheRemoteThatWasUsed() {
        RemoteNamesActivity names = open(RemoteNamesActivity.class);
        Panel.type(names, R.id.edtRemote, "3");
        Panel.type(names, R.id.edtName, "Ali");
        Panel.click(names, R.id.btnOK);

        reply(SENDER, "دزدگیر فعال شد توسط ریموت:3");
        assertEquals("on remote Ali", stored("arm", "armType", "armInfo"));
        // Remote 4 has no saved name, so armInfo holds just "4".
        reply(SENDER, "System is halfarm by remote: 4");
        assertEquals("half remote 4", stored("arm", "armType", "armInfo"));
        reply(SENDER, "disconnect power");
        reply(SENDER, "خط تلفن قطع");
        assertEquals("off off", stored("power", "line"));
        reply(SENDER, "connect power");
        assertEquals("on", mshDevice.getValue("power", ""));
    }

    @Test
    public void signalLevelsAndMomentaryRelays() {
        parse("+CSQ: 9,0");
        assertEquals(9.0f, mshDevice.getValue("Signal", 0.0f), 0);
        parse("+CSQ: 14,0");
        assertEquals(R.drawable.s3, image(open(SignalActivity.class), R.id.imgSignal));

        // "on/off" is a momentary pulse, so r2 reads "off" afterwards, just as after a plain
        // "relay2 off".
        parse("relay2 on/off");
        assertEquals("off", mshDevice.getValue("r2", ""));
        parse("relay2 off");
        assertEquals("off", mshDevice.getValue("r2", ""));
    }

    @Test
    public void phoneListsAndTextsAreStoredForTheirScreens() {
        parse("S0:09121111111 S1:09122222222 S2: S3: S4: S5: S6: S7: S8: S9:09123333333");
        parse("GA2: 09124444444/ok");
        PhonesActivity phones = open(PhonesActivity.class);
        // Empty slots S2 to S8 are left out; each list heading is printed even when the list has
        // no entries, as "LA" shows.
        assertEquals("SA\n0 : 09121111111\n1 : 09122222222\n9 : 09123333333\nGA\n2 : 09124444444\nLA\n",
                text(phones, R.id.txtPhones));
        assertTrue(text(phones, R.id.txtDate).startsWith("آخرین بروز رسانی : 20"));

        parse("message.zone2: back door");
        parse("message is: burglar");
        // The stored text keeps the space that follows the colon.
        assertEquals(" back door", mshDevice.getValue("Z2", ""));
        assertEquals(" burglar", mshDevice.getValue("MA", ""));
    }
}
