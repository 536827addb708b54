/*
 * Drives the app's screens under Robolectric through the Panel helpers. Each test opens a screen,
 * clicks or types, answers the confirmation dialog, and checks the SMS text returned by sent()
 * together with what mshDevice stored. Every test starts from the MainActivity returned by
 * Panel.startApp and with the default panel password 123456, which is why most expected texts
 * carry it. Tests that send twice call Panel.waitPasses between sends, because the app refuses a
 * second send inside its wait, as the language and shared-wait tests show.
 */
package com.rentazo.gap550;

import static com.rentazo.gap550.Panel.click;
import static com.rentazo.gap550.Panel.confirm;
import static com.rentazo.gap550.Panel.image;
import static com.rentazo.gap550.Panel.open;
import static com.rentazo.gap550.Panel.sent;
import static com.rentazo.gap550.Panel.text;
import static com.rentazo.gap550.Panel.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/** One test a job of the app, through its screens, then the rules that the jobs share. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private MainActivity main;

    @Before
    public void setUp() {
        // A fresh launcher screen for each test. Robolectric gives every test a new application.
        main = Panel.startApp();
    }

    private static Intent next(Activity screen) {
        // Robolectric removes the returned intent from the queue, so the next call returns a later
        // start or null. The login test relies on that null.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void loginOpensMenuAndOutputsOnlyWithTheSavedPassword() {
        // No LoginPass is saved yet, so the empty field matches the empty default and the menu
        // opens.
        click(main, R.id.btnMenu);
        assertEquals(MenuActivity.class.getName(), next(main).getComponent().getClassName());

        mshDevice.SavePublic("LoginPass", "77");
        type(main, R.id.edtLoginPass, "7");
        click(main, R.id.btnOutput);
        assertEquals("رمز ورود اشتباه است", ShadowToast.getTextOfLatestToast());
        // The refused login started nothing, and the earlier menu intent was already taken off the
        // queue.
        assertNull(next(main));
        type(main, R.id.edtLoginPass, "77");
        click(main, R.id.btnOutput);
        assertEquals(OutputActivity.class.getName(), next(main).getComponent().getClassName());

        Intent exit = new Intent(main, MainActivity.class).putExtra("EXIT", true);
        // The EXIT extra makes MainActivity finish inside onCreate.
        assertTrue(Robolectric.buildActivity(MainActivity.class, exit).setup().get().isFinishing());
    }

    @Test
    public void everyMenuButtonOpensItsScreen() throws ClassNotFoundException {
        MenuActivity menu = open(MenuActivity.class);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        // Assumes the buttons sit in the first child of the first child of the content view.
        // Another nesting in the layout breaks this walk.
        buttons = (ViewGroup) buttons.getChildAt(0);
        int opened = 0;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            // Exit is checked separately below, because it finishes the menu instead of opening a
            // screen.
            if (button.getId() == R.id.btnExit) continue;
            button.performClick();
            Intent intent = next(menu);
            // Each target is built from the exact intent its button sent and must not finish on
            // creation.
            assertFalse(Robolectric.buildActivity(Panel.screenOf(intent), intent).setup().get().isFinishing());
            opened++;
        }
        // Adding or removing a menu button changes this count.
        assertEquals(18, opened);
        click(menu, R.id.btnExit);
        assertTrue(next(menu).hasCategory(Intent.CATEGORY_HOME));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void zonesAreSentAndKept() {
        ZoneActivity zones = open(ZoneActivity.class);
        click(zones, R.id.rbOFF2);
        click(zones, R.id.rbOFF5);
        click(zones, R.id.btnOK);
        confirm();
        assertEquals("#*#123456*77010010", sent());
        // A newly opened zone screen shows zone 5 still off, so the choice was kept.
        assertTrue(((RadioButton) open(ZoneActivity.class).findViewById(R.id.rbOFF5)).isChecked());
    }

    @Test
    public void sirenTimeSendsDigitsThenLetters() {
        AlarmTimeActivity siren = open(AlarmTimeActivity.class);
        Spinner times = siren.findViewById(R.id.spnNum);
        // Fifteen choices. Index 2 sends "30" and the last index, 14, sends "F".
        assertEquals(15, times.getCount());
        times.setSelection(2);
        click(siren, R.id.btnOK);
        confirm();
        assertEquals("*TS12345630", sent());
        Panel.waitPasses();
        times.setSelection(14);
        click(siren, R.id.btnOK);
        confirm();
        assertEquals("*TS123456F", sent());
    }

    @Test
    public void speakerIsStoredAfterTheSend() {
        Speaker speaker = open(Speaker.class);
        assertEquals(R.drawable.nspeaker2, image(speaker, R.id.imgNSpeaker));
        click(speaker, R.id.imgSpeaker);
        confirm();
        assertEquals("*!*123456*SCON", sent());
        // Stored only once the send has gone out. The images then swap.
        assertEquals(1, mshDevice.getValue("speaker", 0));
        assertEquals(R.drawable.speaker2, image(speaker, R.id.imgSpeaker));
        assertEquals(R.drawable.nspeaker1, image(speaker, R.id.imgNSpeaker));

        Panel.waitPasses();
        // A backslash, which regex replacement strings treat specially, must still reach the SMS
        // unchanged.
        mshDevice.setActiveDevicePassword("12\\4");
        click(speaker, R.id.imgNSpeaker);
        confirm();
        assertEquals("*!*12\\4*SCOFF", sent());
    }

    @Test
    public void closedScreensStopTheirRedrawTimers() {
        ActivityController<InStatusActivity> inputs = Robolectric.buildActivity(InStatusActivity.class).setup();
        ActivityController<SignalActivity> signal = Robolectric.buildActivity(SignalActivity.class).setup();
        ActivityController<OutputActivity> outputs = Robolectric.buildActivity(OutputActivity.class).setup();
        // Runs each screen through its full lifecycle to destroy.
        for (ActivityController<?> screen : Arrays.asList(inputs, signal, outputs)) screen.pause().stop().destroy();
        for (Timer timer : Arrays.asList(inputs.get().timer, signal.get().timer, outputs.get().timer)) {
            // Timer.schedule throws IllegalStateException once a timer is cancelled, so this
            // proves that every destroyed screen cancelled its timer.
            assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 0));
        }
    }

    @Test
    public void inputStatusIsAskedForAndRedrawn() throws InterruptedException {
        InStatusActivity inputs = open(InStatusActivity.class);
        // With nothing stored, input 3 shows the closed text.
        assertEquals("بسته", text(inputs, R.id.txtIn3));
        click(inputs, R.id.btnInStatus);
        confirm();
        assertEquals("*CZ123456", sent());
        Panel.reply(Panel.SENDER, "zone1: close zone2: close zone3: open zone4: close");
        // A real wall-clock wait, because java.util.Timer runs on its own thread rather than on
        // Robolectric's scheduler.
        Thread.sleep(10500);
        Panel.idle();
        assertEquals("باز", text(inputs, R.id.txtIn3));
    }

    @Test
    public void settingsSaveTheDeviceAndSendPanelCommands() {
        SettingsActivity settings = open(SettingsActivity.class);
        // Settings open prefilled with the active device's number.
        assertEquals(Panel.NUMBER, text(settings, R.id.edittxtNumber));
        type(settings, R.id.edtName, "home");
        type(settings, R.id.edittxtPassword, "1111");
        click(settings, R.id.btnOK);
        // OK saves name and password without a dialog and closes the screen.
        assertTrue(settings.isFinishing());
        assertEquals("home 1111", mshDevice.getActiveDeviceName() + " " + mshDevice.getActiveDevicePassword());

        settings = open(SettingsActivity.class);
        type(settings, R.id.txtNewPass, "2222");
        click(settings, R.id.btnChange);
        confirm();
        // The change command carries the saved password 1111, then the new one.
        assertEquals("#*#1111*202222", sent());

        Panel.waitPasses();
        click(settings, R.id.btnReset);
        confirm();
        // The first reset confirmation sends nothing new. Only the second sends, still with 1111.
        assertEquals("#*#1111*202222", sent());
        confirm();
        assertEquals("#*#1111*88", sent());

        type(settings, R.id.txtNewLoginPass, "77");
        click(settings, R.id.btnLoginChange);
        // The login password is stored as a public value with no SMS.
        assertEquals("77", mshDevice.getPublicValue("LoginPass", ""));
    }

    @Test
    public void settingsAskForSmsPermissions() {
        SettingsActivity settings = open(SettingsActivity.class);
        click(settings, R.id.btnPermission);
        shadowOf(settings.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        // The second press reports SEND_SMS as already granted and moves on to request
        // RECEIVE_SMS.
        click(settings, R.id.btnPermission);
        assertEquals("android.permission.SEND_SMS قبلا گرفته شده است.", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.RECEIVE_SMS,
                shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void appResetClearsTheStoreAndClosesTheApp() {
        SettingsActivity settings = open(SettingsActivity.class);
        click(settings, R.id.btnResetSoft);
        confirm();
        // The first confirmation already emptied the store. The second one closes the app through
        // MainActivity's EXIT extra.
        assertEquals("", mshDevice.getAll());
        confirm();
        Intent intent = next(settings);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("EXIT", false));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void deletingTheDeviceLeavesTheNextOneActive() {
        mshDevice.setActiveDeviceIndex(2);
        mshDevice.putValue("number", "09127654321");
        // Device 1 is made active again so the delete hits it, and device 2 must move down.
        mshDevice.setActiveDeviceIndex(1);
        SettingsActivity settings = open(SettingsActivity.class);
        click(settings, R.id.btnDelete);
        confirm();
        assertEquals(1, mshDevice.getDeviceCount());
        // The active id stays 1, which now holds what was device 2.
        assertEquals("09127654321", mshDevice.getActiveDeviceNumber());
        confirm();
        assertTrue(next(settings).getBooleanExtra("EXIT", false));
    }

    @Test
    public void panelClockIsSentFromThePickedTime() {
        TimeActivity clock = open(TimeActivity.class);
        click(clock, R.id.edtTime);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(9, 7);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        // The field shows the hour unpadded, while the SMS pads every part to two digits.
        assertEquals("9:07:00", text(clock, R.id.edtTime));
        Calendar today = Calendar.getInstance();
        click(clock, R.id.btnOK);
        confirm();
        // Calendar months start at 0, hence +1. The year is cut to two digits with % 100.
        assertEquals(String.format("#*#123456*69%02d %02d %02d 09 07 00+18", today.get(Calendar.YEAR) % 100,
                today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)), sent());
    }

    @Test
    public void sirenAndZoneTextsKeepTheirLimits() {
        mshDevice.putValue("Z1", "Door");
        EnSmsTextActivity texts = open(EnSmsTextActivity.class);
        // The count reads 40/40 before a zone is picked.
        assertEquals("40/40", text(texts, R.id.txtCount));
        type(texts, R.id.txtText, "Front window open");
        ((Spinner) texts.findViewById(R.id.spnEnsmsText)).setSelection(1);
        Panel.idle();
        assertEquals("Door", text(texts, R.id.txtCurrent));
        assertEquals("Front wind", text(texts, R.id.txtText));
        // Picking zone 1 caps the text at 10 characters. "Front window open" (17) is cut to "Front
        // wind", leaving 0 of 10.
        assertEquals("0/10", text(texts, R.id.txtCount));
        click(texts, R.id.btnSend);
        confirm();
        assertEquals("#*#123456*31Front wind", sent());
    }

    @Test
    public void outputNamesLabelTheOutputs() {
        OutNamesActivity names = open(OutNamesActivity.class);
        type(names, R.id.txtOut2, "Gate");
        click(names, R.id.btnOK);
        // Output names are stored only. No SMS goes out.
        assertNull(sent());
        OutputActivity outputs = open(OutputActivity.class);
        // An unnamed output falls back to a label with its number.
        assertEquals("خروجی 1", text(outputs, R.id.txtOut1));
        assertEquals("Gate", text(outputs, R.id.txtOut2));
    }

    @Test
    public void outputsSendTheirTags() {
        OutputActivity outputs = open(OutputActivity.class);
        click(outputs, R.id.imgOFF2);
        confirm();
        assertEquals("#*#123456*12OFF", sent());
    }

    @Test
    public void languageIsStoredOnlyAfterASend() {
        // SMSdate 20000 ms in the future makes the app refuse the next send with its wait message.
        mshDevice.putValue("SMSdate", System.currentTimeMillis() + 20000);
        LanguageActivity language = open(LanguageActivity.class);
        click(language, R.id.imgFarsi);
        confirm();
        assertEquals("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(sent());
        // A refused send stores nothing and leaves the images unchanged.
        assertEquals(0, mshDevice.getValue("language", 0));
        assertEquals(R.drawable.english2, image(language, R.id.imgEnglidh));

        Panel.waitPasses();
        click(language, R.id.imgFarsi);
        confirm();
        assertEquals("#*#123456*57FA", sent());
        assertEquals(1, mshDevice.getValue("language", 0));
        assertEquals(R.drawable.farsi2, image(language, R.id.imgFarsi));
    }

    @Test
    public void secretAndBatteryReportsAreKeptApart() {
        SecretReportActivity reports = open(SecretReportActivity.class);
        click(reports, R.id.imgBattryON);
        confirm();
        assertEquals("#*#123456*23ON", sent());
        assertEquals(1, mshDevice.getValue("battry", 0));
        // Turning on the battery report leaves the secret report's stored value untouched.
        assertEquals(0, mshDevice.getValue("secret", 0));
        assertEquals(R.drawable.c_on2, image(reports, R.id.imgBattryON));
        assertEquals(R.drawable.c_off2, image(reports, R.id.imgSecretOFF));

        Panel.waitPasses();
        // A dollar sign, also special in regex replacements, must pass through verbatim.
        mshDevice.setActiveDevicePassword("12$4");
        click(reports, R.id.imgSecretON);
        confirm();
        assertEquals("#*#12$4*21ON", sent());
    }

    @Test
    public void aboutHelpAndTechnician() {
        // The about text ends with the version name.
        assertTrue(text(open(AboutUsActivity.class), R.id.txtAbout).endsWith("2.11.23"));
        assertTrue(open(HelpActivity.class).findViewById(android.R.id.content) != null);

        TechnicianActivity technician = open(TechnicianActivity.class);
        // "---" shows while no technician is saved.
        assertEquals("---", text(technician, R.id.txtName));
        type(technician, R.id.edtName, "Reza");
        type(technician, R.id.edtNumber, "09130000000");
        click(technician, R.id.btnOK);
        mshDevice.setActiveDeviceIndex(2);
        technician = open(TechnicianActivity.class);
        // The technician saved while device 1 was active still shows for device 2, so it is not
        // device-scoped.
        assertEquals("Reza 09130000000", text(technician, R.id.txtName) + " " + text(technician, R.id.txtNumber));
    }

    @Test
    public void chargeCodesFollowTheOperator() {
        ChargeActivity charge = open(ChargeActivity.class);
        click(charge, R.id.imgbtnMci);
        assertEquals(View.VISIBLE, charge.findViewById(R.id.llMci).getVisibility());
        // Choosing an operator shows its code panel and hides the other one.
        assertEquals(View.GONE, charge.findViewById(R.id.llIrancell).getVisibility());
        assertEquals(R.drawable.mci2, image(charge, R.id.imgbtnMci));
        type(charge, R.id.txtMci, "1234567890123");
        click(charge, R.id.btnChargeMci);
        confirm();
        assertEquals("#*#123456*5620*140*#1234567890123#", sent());
        Panel.waitPasses();
        type(charge, R.id.txtMci, "12345");
        click(charge, R.id.btnChargeMci);
        confirm();
        // The code's length alone changes the sent prefix: 13 digits give 20, and 5 digits give
        // 22.
        assertEquals("#*#123456*5622*140*#12345#", sent());
    }

    @Test
    public void removingARemoteBringsBackItsNumber() {
        mshDevice.putValue("remote3name", "Ali");
        Rremote remove = open(Rremote.class);
        type(remove, R.id.edtRemote, "3");
        click(remove, R.id.btnOK);
        // Answering no keeps the stored name.
        Panel.answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Ali", mshDevice.getValue("remote3name", "3"));
        click(remove, R.id.btnOK);
        confirm();
        // The default "3" comes back, so the key is gone.
        assertEquals("3", mshDevice.getValue("remote3name", "3"));
        assertNull(sent());
    }

    @Test
    public void debugShowsTheStoreAndParsesTypedReplies() {
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class,
                new Intent().setClassName(main, DebugActivity.class.getName())).setup().get();
        // The output box starts as the store dump.
        assertEquals(mshDevice.getAll(), text(debug, R.id.edtOutput));
        type(debug, R.id.edtInput, "relay2 on");
        click(debug, R.id.btnRun);
        assertEquals("خروجی 2فعال است", text(debug, R.id.edtOutput));
        // The typed reply is parsed as if it came from the panel, and its relay state is stored.
        assertEquals("on", mshDevice.getValue("r2", ""));
    }

    @Test
    public void theWaitIsSharedByAllScreensAndNoSendsNothing() {
        click(open(InStatusActivity.class), R.id.btnInStatus);
        Panel.answer(AlertDialog.BUTTON_NEGATIVE);
        // Declining the confirmation sends nothing.
        assertNull(sent());

        click(open(SignalActivity.class), R.id.btnSignalUpdate);
        confirm();
        assertEquals("#*#123456*55", sent());
        Speaker speaker = open(Speaker.class);
        click(speaker, R.id.imgSpeaker);
        confirm();
        // The speaker send inside the wait after the signal send leaves the last SMS unchanged and
        // stores nothing.
        assertEquals("#*#123456*55", sent());
        assertEquals(0, mshDevice.getValue("speaker", 0));

        Panel.waitPasses();
        click(speaker, R.id.imgNSpeaker);
        confirm();
        // Once the wait passes, a new send goes through.
        assertEquals("*!*123456*SCOFF", sent());
    }
}
