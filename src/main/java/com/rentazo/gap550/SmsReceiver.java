/*
 * Handles incoming SMS broadcasts and turns status texts from a device into values and Persian
 * replies. onReceive joins the message parts, takes the sender from the first part, and compares
 * its last ten digits with each number that mshDevice holds by id. On a match it makes that id
 * active through setActiveDeviceId and passes the body to getPersianText. getPersianText tries a
 * fixed chain of parsers on the lowercased, trimmed text and keeps the first non-empty result.
 * Each parser recognises one message layout by a prefix or keyword, writes decoded fields through
 * mshDevice.putValue under keys such as "arm", "armType", "armInfo", "power", "line", "r1".."r6"
 * and "in1".."in7", and returns Persian text; the parsers share no fields, only what mshDevice
 * holds.
 */
package com.rentazo.gap550;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Has no fields, so each onReceive call works only on its intent and on the state reached through
 * mshDevice.
 */
public class SmsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String sender = "";
        try {
            String body = "";
            // Without extras nothing is parsed and no device is touched.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // "pdus" is the standard extra that carries the raw parts of a received SMS; if it
                // is missing, pdus.length throws and the outer catch ends the call silently.
                Object[] pdus = (Object[]) extras.get("pdus");
                SmsMessage[] messages = new SmsMessage[pdus.length];
                for (int i = 0; i < pdus.length; i++) {
                    messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    // Parts are joined in array order, so a long message split over several PDUs
                    // is parsed as one body.
                    body = body + messages[i].getMessageBody();
                }

                // The first part gives the sender; the later parts of one concatenated message
                // come from the same origin.
                sender = messages[0].getOriginatingAddress();
                String DeviceStr = "Sender=" + sender;

                // The context is set before any count or number lookup, which happens in the loop
                // below.
                mshDevice.setAppContext(context);
                // Ids are numbered from 1 up to this count; a count of 0 skips the loop, so no
                // device is made active and nothing is parsed.
                int NumCount = mshDevice.getDeviceCount();
                for (int id = 1; id <= NumCount; id++) {
                    String InDeviceTel = mshDevice.getDeviceNumberById(id);
                    DeviceStr = DeviceStr + "\nid=" + id + " number=" + InDeviceTel;
                    // Match the last 10 digits of the sender against the stored number without its leading digit
                    if (sender.length() >= 10) {
                        // Example: sender "+989121234567" ends in "9121234567", and stored
                        // "09121234567" without its first character is also "9121234567", so the
                        // two match. Several ids can match; each is made active and parsed in
                        // turn, and the last match stays active.
                        if (sender.substring(sender.length() - 10).equals(InDeviceTel.substring(1))) {
                            DeviceStr = DeviceStr + " true";
                            // The id is made active before parsing, so every parser write and
                            // Reset's password call happen after the matching id has been
                            // selected.
                            mshDevice.setActiveDeviceId(id);
                            // The returned text is not used here; the call matters only for the
                            // values the parsers write through mshDevice.
                            getPersianText(body, context, intent);
                        }
                    }
                }


            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the first non-empty parser result, or the empty string when no parser matches. A
     * parser that throws ends the chain: later parsers never see the text, and the catch returns
     * message, which then holds the previous parser's empty result. The message must not be null.
     */
    public static String getPersianText(String message, Context context, Intent intent) {
        // Lowercasing makes every English prefix and keyword check case-insensitive; Persian
        // letters have no case and are unchanged.
        String temp = message.toLowerCase().trim();
        try {
            // Try each parser in turn until one recognises the message
            message = RelayChange(temp);
            // Order decides the winner. For example, ArmChange runs before SystemArmStatus and
            // SystemStatus, so a text containing "system is arm" is taken by ArmChange, which
            // returns the whole text, and the later two never run for it.
            if (message.equals("")) message = Reset(temp);
            if (message.equals("")) message = ChangePass(temp);
            if (message.equals("")) message = ZoneStatus(temp);
            if (message.equals("")) message = ZoneChange(temp);
            if (message.equals("")) message = TrigerChange(temp);
            if (message.equals("")) message = PowerChange(temp);
            if (message.equals("")) message = LineChange(temp);
            // ArmChange returns the full input text when it matches, not a Persian label, with one
            // exception where it returns empty on purpose so the chain continues.
            if (message.equals("")) message = ArmChange(temp);
            if (message.equals("")) message = SystemArmStatus(temp);
            if (message.equals("")) message = SystemStatus(temp);
            if (message.equals("")) message = RelayChange(temp);
            // PhoneNumbers must run before PhoneNumber: it takes the list forms starting "s0:" or
            // "sa ", while single entries such as "sa1: ..." fall through to PhoneNumber.
            if (message.equals("")) message = PhoneNumbers(temp);
            if (message.equals("")) message = PhoneNumber(temp);
            if (message.equals("")) message = TrigerStatus(temp);
            if (message.equals("")) message = RelayStatus(temp);
            if (message.equals("")) message = Signal(temp);
            if (message.equals("")) message = SystemStatus2(temp);
            // ChargeSMS is last and can match any text, so it only sees messages that every other
            // parser rejected.
            if (message.equals("")) message = ChargeSMS(temp);
            return message;
        } catch (Exception e) {
        }
        return message;
    }

    /**
     * Expects text starting "r1" with at least eight "="-separated pieces. Pieces 1 to 6 begin
     * with the state of outputs 1 to 6, and piece 7 holds the arm state after one leading
     * character. Example: "r1=on r2=off ..." gives piece 1 "on r2", state "on ", stored as "on"
     * and shown with the on label. Fewer pieces throw, which ends the chain in getPersianText.
     */
    private static String RelayStatus(String txt) {
        String txt2;
        txt2 = "";
        // Text shorter than two characters throws here and also ends the chain.
        if (txt.substring(0, 2).equals("r1")) {
            String[] temp = txt.split("=");
            for (int z = 0; z < 6; z++) {
                String rname2 = "غیر فعال";

                // Exactly three characters are taken, so "on " keeps its trailing space. That is
                // why the state is only compared with "off", and any value other than "off" counts
                // as on. A piece shorter than three characters throws.
                String rlval = temp[1 + z].substring(0, 3);
                // Trimming stores "on " as "on", matching the values RelayChange and SystemStatus
                // write for the same keys.
                mshDevice.putValue("r" + (1 + z), rlval.trim());
                if (!rlval.equals("off")) {
                    rname2 = "فعال";
                }
                txt2 = txt2 + "\n\r " + "خروجی " + (1 + z) + " : " + rname2 + " است.";
            }
            // The first character of piece 7 is skipped. For example, " armed" gives "arm" and "
            // halfarm" gives "hal"; any other value stores arm as "off".
            String rarm = temp[7].substring(1, 4);
            String rname2 = "غیر فعال";

            if (rarm.equals("arm")) {
                rname2 = "فعال";
                mshDevice.putValue("arm", "on");
            } else if (rarm.equals("hal")) {
                mshDevice.putValue("arm", "half");
                rname2 = "نیمه فعال ";
            } else {
                mshDevice.putValue("arm", "off");
            }
            txt2 = txt2 + "\n\r " + "دزدگیر : " + rname2 + " است.";
            return txt2;
        }
        return txt2;
    }

    /**
     * Matches any text that contains "system", not only text that starts with it. It reads the
     * three characters after the first one that follows the word, and falls back to characters 4
     * to 6. Example: "system disarm" gives "dis" at once, while "system is arm" gives "is " first
     * and then "arm". No known code leaves the result empty. "system" at the very end gives one
     * piece, so the result is also empty.
     */
    private static String SystemStatus2(String txt) {
        String txt2 = "";
        String[] temp = txt.split("system");
        if (temp.length > 1) {
            // A piece shorter than four characters throws. The method has no catch, so this ends
            // the chain.
            String rarm = temp[1].substring(1, 4);
            if (rarm.equals("dis")) {
                mshDevice.putValue("arm", "off");
                // "in5" is written only for the armed and disarmed states; the half state leaves
                // its earlier value.
                mshDevice.putValue("in5", "غیر فعال");
                txt2 = "دزدگیر غیرفعال";
            } else {
                if (rarm.equals("hal")) {
                    mshDevice.putValue("arm", "half");
                    txt2 = "دزدگیر نیمه فعال";
                } else {
                    if (rarm.equals("arm")) {
                        mshDevice.putValue("arm", "on");
                        mshDevice.putValue("in5", "فعال");
                        txt2 = "دزدگیر فعال";
                    } else {
                        rarm = temp[1].substring(4, 7);
                        if (rarm.equals("dis")) {
                            mshDevice.putValue("arm", "off");
                            mshDevice.putValue("in5", "غیر فعال");
                            txt2 = "دزدگیر غیرفعال";
                        } else {
                            if (rarm.equals("arm")) {
                                mshDevice.putValue("arm", "on");
                                mshDevice.putValue("in5", "فعال");
                                txt2 = "دزدگیر فعال";
                            } else if (rarm.equals("hal")) {
                                mshDevice.putValue("arm", "half");
                                txt2 = "دزدگیر نیمه فعال";

                            }
                        }
                    }
                }
            }
            return txt2;
        }
        return txt2;
    }

    /**
     * Expects text starting "triger" with at least eight ":"-separated pieces. Pieces 1 to 4 are
     * triggers, 5 is the line, 6 is power and 7 is the arm state. Example: piece 1 " on triger2"
     * gives "on ", which is not "off", so trigger 1 gets the on label under "in1". Pieces 1 to 6
     * each skip one leading character, the space after the colon.
     */
    private static String TrigerStatus(String txt) {
        int z;
        String txt2;
        txt2 = "";
        String[] temp;
        if (txt.substring(0, 6).equals("triger")) {
            temp = txt.split(":");
            for (z = 1; z < 5; z++) {
                String state = "غیر فعال";

                String rlval = temp[z].substring(1, 4);
                if (!rlval.equals("off")) {
                    state = "فعال";
                }
                txt2 = txt2 + "\n\r " + "تریگر " + z + " : " + state + " است.";
                // The labels go to "in1".."in4", the same keys ZoneStatus fills, so whichever
                // parser ran last decides their value.
                mshDevice.putValue("in" + z, state);
            }
            if (temp[5].substring(1, 4).equals("off")) {
                txt2 = txt2 + "\n\r " + "خط" + " : " + "قطع" + " است.";
                mshDevice.putValue("in6", "قطع");
            } else {
                txt2 = txt2 + "\n\r " + "خط" + " : " + "وصل" + " است.";
                mshDevice.putValue("in6", "وصل");
            }
            if (temp[6].substring(1, 4).equals("off")) {
                txt2 = txt2 + "\n\r " + "برق" + " : " + "قطع" + " است.";
                mshDevice.putValue("in7", "قطع");
            } else {
                txt2 = txt2 + "\n\r " + "برق" + " : " + "وصل" + " است.";
                mshDevice.putValue("in7", "وصل");
            }

            // Only the exact trimmed words "disarm" and "halfar" are recognised; any other value,
            // including an empty one, is stored as armed.
            String rarm = temp[7].trim();
            if (rarm.equals("disarm")) {
                txt2 = txt2 + "\n\r " + "دزدگیر" + " : " + "غیر فعال" + " است.";
                mshDevice.putValue("in5", "غیر فعال");
                mshDevice.putValue("arm", "off");
            } else if (rarm.equals("halfar")) {
                txt2 = txt2 + "\n\r " + "دزدگیر" + " : " + "دزدگیر نیمه فعال" + " است.";
                mshDevice.putValue("arm", "half");
            } else {
                txt2 = txt2 + "\n\r " + "دزدگیر" + " : " + "فعال" + " است.";
                mshDevice.putValue("in5", "فعال");
                mshDevice.putValue("arm", "on");
            }
        }
        return txt2;
    }

    /**
     * Reads a single phone slot from the text before the first "/". The first two letters choose
     * the group, the third character is the slot, and the number starts at index 5. Example: "sa1:
     * 09121234567/..." gives key "SA1", number "09121234567", and returns "SA1:09121234567". Text
     * shorter than two characters throws and ends the chain.
     */
    private static String PhoneNumber(String txt) {
        String txt2;
        String phn = "";
        txt2 = "";
        String txt3 = "";
        String[] temp = txt.split("/");
        txt3 = temp[0];
        String prefix = txt3.substring(0, 2);
        if (prefix.equals("sa")) phn = "SA";
        if (prefix.equals("ga")) phn = "GA";
        if (prefix.equals("la")) phn = "LA";
        if (!phn.equals("")) {
            String number = txt3.substring(5).trim();
            // Numbers over 12 characters are cut to 12. A result under 8 characters is stored as
            // empty, which clears the slot rather than keeping its old value.
            if (number.length() > 12) number = number.substring(0, 12);
            if (number.length() >= 8) txt2 = number;
            txt2 = txt2.trim();
            String ph1 = phn + txt3.substring(2, 3);
            mshDevice.putValue(ph1, txt2);
            return ph1 + ":" + txt2;
        }
        return "";
    }

    /**
     * Reads a whole phone list from the text before the first "/", in the "s0:"/"sa " style for
     * SA, "g0:"/"ga " for GA and "l0:"/"la " for LA. Entries are stored under the group plus a
     * 0-based index, such as "SA0" and "SA1". Fewer than five colon pieces return "NoAction",
     * which is non-empty, so the chain stops without anything being stored.
     */
    private static String PhoneNumbers(String txt) {
        String txt2;
        String phn = "";
        txt2 = "";
        String txt3 = "";
        String[] temp = txt.split("/");
        txt3 = temp[0];
        String prefix = txt3.substring(0, 3);
        if (prefix.equals("s0:") || prefix.equals("sa ")) phn = "SA";
        if (prefix.equals("g0:") || prefix.equals("ga ")) phn = "GA";
        if (prefix.equals("l0:") || prefix.equals("la ")) phn = "LA";
        if (!phn.equals("")) {
            txt3 = txt3.replace('\r', ' ');
            txt3 = txt3.replace('\n', ' ');
            // The added space means a text ending in ":" still gives a last piece of " ". Without
            // it, split would drop that trailing empty piece and the count check and loop would
            // see one entry fewer.
            txt3 += " ";
            temp = txt3.split(":");
            if (temp.length < 5) return "NoAction";
            String temp2 = "";
            for (int i = 0; i < temp.length - 1; i++) {
                temp2 = temp[i + 1];
                // For the first nine entries, the two characters before the next colon are
                // dropped. In " 09121234567 s1", that removes the next entry's label "s1". From
                // the tenth entry on, nothing is dropped, and a piece of two characters or fewer
                // becomes empty.
                if (temp2.length() > 2 && i < 9) {
                    temp2 = temp2.substring(0, temp2.length() - 2);
                } else if (temp2.length() > 2) {
                    temp2 = temp2.substring(0, temp2.length());
                } else {
                    temp2 = "";
                }
                // Anything from "triger" or "trg" onward is cut off, so trailing trigger settings
                // do not end up in the number.
                String number = temp2.split("triger")[0];
                number = number.split("trg")[0];
                // The length rules apply before trimming, so the leading space counts. Example: "
                // 09121234567 " has 13 characters, is cut to " 09121234567" and is trimmed to
                // "09121234567"; a bare " 0912" has fewer than 8 characters and becomes empty.
                if (number.length() > 12) number = number.substring(0, 12);
                if (number.length() < 8) number = "";
                number = number.trim();
                txt2 = txt2 + "\n\r " + i + " : " + number;

                // The timestamp is rewritten on every entry, so "PhoneDate" ends up holding the
                // time of the last one.
                mshDevice.putValue("PhoneDate", new Timestamp(new Date().getTime()).toString());
                mshDevice.putValue(phn + i, number.trim());

            }
            return txt2;
        }
        return "";
    }

    /**
     * Parses a modem signal-quality reply of the form "+csq: 21,0". Reading starts at index 6 and
     * stops at the comma, so "21" is the value. The bands are: above 18, 16 to 18, 14 to 15, 11 to
     * 13, 6 to 10, and 5 or less; 21 falls in the top band. A non-numeric value throws
     * NumberFormatException, which ends the chain.
     */
    private static String Signal(String txt) {
        Float sig = 0.0f;
        String txt2 = "";
        if (txt.substring(0, 4).equals("+csq")) {
            sig = Float.parseFloat(txt.substring(6).split(",")[0]);
            if (sig > 18) txt2 = "آنتن دهی خیلی خوب";
            else if (sig > 15) txt2 = "آنتن دهی خوب";
            else if (sig > 13) txt2 = "آنتن دهی متوسط";
            else if (sig > 10) txt2 = "آنتن دهی ضعیف";
            else if (sig > 5) txt2 = "آنتن دهی خیلی ضعیف";
            else txt2 = "بدون آنتن";
            mshDevice.putValue("Signal", sig);
            mshDevice.putValue("SignalDate", new Timestamp(new Date().getTime()).toString());
        }
        return txt2;
    }

    /**
     * Takes the six characters at indexes 10 to 15 after "new pass". For example, "new pass:
     * 654321" stores "654321". Short text throws inside this method's own catch, so it returns
     * empty and the chain continues.
     */
    private static String ChangePass(String txt) {
        String txt2 = "";
        try {
            if (txt.substring(0, 8).equals("new pass")) {
                String tmppass = txt.substring(10, 16);
                mshDevice.putValue("password", tmppass);
                txt2 = "کلمه عبور تغییر کرد";
            }
        } catch (Exception e) {
        }
        return txt2;
    }

    /**
     * Acts only while the long stored under "ChargeSMSdate" lies more than a second in the future.
     * If the key is missing, the default is the current time, which is never after now plus 1000
     * ms, so the method returns empty. When it does act, it records the time and the whole text
     * and returns the text unchanged as the reply.
     */
    private static String ChargeSMS(String txt) {
        String txt2 = "";
        try {
            java.sql.Date sysdate = new java.sql.Date(System.currentTimeMillis() + 1000);
            java.sql.Date dbdate = new java.sql.Date(mshDevice.getValue("ChargeSMSdate", System.currentTimeMillis()));
            if (dbdate.after(sysdate) == false) return txt2;
        } catch (Exception e) {
            return txt2;
        }
        try {
            mshDevice.putValue("ChargeDate", new Timestamp(new Date().getTime()).toString());
            mshDevice.putValue("ChargeTXT", txt);
        } catch (Exception e) {
        }
        return txt;

    }

    /**
     * Matches text starting "relay"; the sixth character is the output number. Example: "relay2
     * on" stores "on" under "r2", and "relay2 off" stores "off". The words are searched anywhere
     * in the text. When neither word appears, an empty state is stored. Any exception is swallowed
     * and the text built so far is returned.
     */
    private static String RelayChange(String txt) {
        String txt2 = "";
        try {

            String temp = txt.substring(0, 5);
            if (temp.equals("relay")) {
                txt2 = "خروجی " + txt.substring(5, 6);
                String name = "r" + txt.substring(5, 6);
                String nameS = "on";
                if (txt.indexOf("on") != -1) {
                    temp = "فعال";
                } else {
                    if (txt.indexOf("off") != -1) {
                        temp = "غیر فعال";
                        nameS = "off";
                    } else {
                        nameS = "";
                    }
                }
                // "on/off" also contains "on", so it first takes the on branch and is then
                // overridden here with the momentary label and a stored "off".
                if (txt.indexOf("on/off") != -1) {
                    temp = "لحظه ای";
                    nameS = "off";
                }
                txt2 = txt2 + temp;
                txt2 = txt2 + " است";
                mshDevice.putValue(name, nameS);

            }
        } catch (Exception e) {
        }
        return txt2;
    }

    /**
     * Handles text starting "system" in two layouts chosen by the count of ":" pieces. Any count
     * other than seven uses the first layout: piece 1 gives the arm state and method, piece 2
     * gives the id, pieces 3 to 6 give power, line, r1 and r2, and optional pieces 8 and 9 give
     * language and the secret flag. Exactly seven pieces use the second layout, where the method
     * and id follow the first "by ".
     */
    private static String SystemStatus(String txt) {
        String txt2 = "";
        String str = "";
        String str2 = "";
        try {

            String temp;
            if (txt.substring(0, 6).equals("system")) {
                String[] temps;
                temps = txt.split(":");
                if (temps.length != 7) {
                    // One leading character is skipped, so " armed" gives "arm" and " halfarm"
                    // gives "hal"; anything else is taken as disarmed.
                    temp = temps[1].substring(1, 4);
                    try {
                        if (temp.equals("arm")) {
                            str = str + "دزدگیر فعال\n\r";
                            mshDevice.putValue("arm", "on");
                        } else if (temp.equals("hal")) {
                            mshDevice.putValue("arm", "half");
                            str = "دزدگیر نیمه فعال";
                        } else {
                            str = str + "دزدگیر غیرفعال\n\r";
                            mshDevice.putValue("arm", "off");
                        }
                        // The method keywords are tested in order (sms, call, keypad), and
                        // anything else is treated as a remote. In every case the id is the part
                        // of piece 2 up to its first space; a piece with no space throws.
                        txt2 = temps[1];
                        if (txt2.indexOf("sms") != -1) {
                            str = str + "با اس ام اس\n\r";
                            mshDevice.putValue("armType", "sms");

                            txt2 = temps[2];
                            txt2 = txt2.substring(0, txt2.indexOf(" "));
                            mshDevice.putValue("armInfo", txt2);
                        } else if (txt2.indexOf("call") != -1) {
                            str = str + "با تماس\n\r";
                            mshDevice.putValue("armType", "call");

                            txt2 = temps[2];
                            txt2 = txt2.substring(0, txt2.indexOf(" "));
                            mshDevice.putValue("armInfo", txt2);
                        } else if (txt2.indexOf("keypad") != -1) {
                            str = str + "با کیپد\n\r";
                            mshDevice.putValue("armType", "keypad");

                            txt2 = temps[2];
                            txt2 = txt2.substring(0, txt2.indexOf(" "));
                            mshDevice.putValue("armInfo", txt2);
                        } else {
                            str = str + "با ریموت\n\r";
                            mshDevice.putValue("armType", "remote");

                            txt2 = temps[2];
                            txt2 = txt2.substring(0, txt2.indexOf(" "));
                            // The remote's display name is looked up under "remote" + id + "name",
                            // with the id itself as the fallback. Example: id "3" gives key
                            // "remote3name".
                            txt2 = mshDevice.getValue("remote" + txt2 + "name", txt2);
                            str2 = txt2;
                            str = str + str2 + "\n\r";
                            mshDevice.putValue("armInfo", str2);
                        }
                        // Characters 1 and 2 skip the space after the colon; "on" counts as on,
                        // and every other value counts as off.
                        if (temps[3].substring(1, 3).equals("on")) {
                            str = str + "برق وصل\n\r";
                            mshDevice.putValue("power", "on");
                        } else {
                            str = str + "برق قطع\n\r";
                            mshDevice.putValue("power", "off");
                        }
                        if (temps[4].substring(1, 3).equals("on")) {
                            str = str + "خط تلفن وصل\n\r";
                            mshDevice.putValue("line", "on");
                        } else {
                            str = str + "خط تلفن قطع\n\r";
                            mshDevice.putValue("line", "off");
                        }
                        if (temps[5].substring(1, 3).equals("on")) {
                            str = str + "خروجی 1 فعال\n\r";
                            mshDevice.putValue("r1", "on");
                        } else {
                            str = str + "خروجی 1 غیر فعال\n\r";
                            mshDevice.putValue("r1", "off");
                        }

                        if (temps[6].substring(1, 3).equals("on")) {
                            str = str + "خروجی 2 فعال\n\r";
                            mshDevice.putValue("r2", "on");
                        } else {
                            str = str + "خروجی 2 غیرفعال\n\r";
                            mshDevice.putValue("r2", "off");
                        }
                    } catch (Exception e) {
                        // On failure the Persian text built so far is returned, and the values
                        // already written stay in place.
                        return str;
                    }
                    txt2 = str;
                    if (temps.length > 8) {
                        // A value starting "en" stores language 0, and any other value stores 1.
                        // Piece 7 is not read in this layout.
                        if (temps[8].substring(1, 3).equals("en")) {
                            mshDevice.putValue("language", 0);
                        } else {
                            mshDevice.putValue("language", 1);
                        }
                    }
                    if (temps.length > 9) {
                        if (temps[9].substring(1, 3).equals("on")) {
                            mshDevice.putValue("secret", 1);
                        } else {
                            mshDevice.putValue("secret", 0);
                        }
                    }
                } else {
                    temp = temps[1].substring(1, 4);
                    if (temp.equals("arm")) {
                        txt2 = txt2 + "دزدگیر فعال\n\r";
                        mshDevice.putValue("arm", "on");
                    } else if (temp.equals("hal")) {
                        mshDevice.putValue("arm", "half");
                        txt2 = txt2 + "دزدگیر نیمه فعال";
                    } else {
                        txt2 = txt2 + "دزدگیر غیرفعال\n\r";
                        mshDevice.putValue("arm", "off");
                    }
                    // The first letter after "by " picks the method: "c" means call, "s" means
                    // sms, and anything else means remote. The id runs from the second character
                    // to the first space. Example: "by c09121234567 ..." gives "09121234567".
                    String txt3 = txt.split("by ")[1];
                    if (txt3.indexOf('c') == 0) {
                        mshDevice.putValue("armType", "call");
                        txt2 = txt2 + "با تماس\n\r";

                        txt3 = txt3.substring(1, txt3.indexOf(" "));
                        txt2 = txt2 + txt3 + "\n\r";
                        mshDevice.putValue("armInfo", txt3);

                    } else if (txt3.indexOf('s') == 0) {
                        mshDevice.putValue("armType", "sms");
                        txt2 = txt2 + "با اس ام اس\n\r";

                        txt3 = txt3.substring(1, txt3.indexOf(" "));
                        txt2 = txt2 + txt3 + "\n\r";
                        mshDevice.putValue("armInfo", txt3);

                    } else {
                        mshDevice.putValue("armType", "remote");
                        txt2 = txt2 + "با  ریموت\n\r";

                        txt3 = txt3.substring(1, txt3.indexOf(" "));
                        String txt4 = mshDevice.getValue("remote" + txt3 + "name", txt3);
                        txt2 = txt2 + txt4 + "\n\r";
                        mshDevice.putValue("armInfo", txt4);

                    }
                    // In this layout, pieces 2 to 5 hold power, line, r1 and r2; the text is split
                    // again for each one.
                    txt3 = txt.split(":")[2];
                    if (txt3.substring(1, 3).equals("on")) {
                        txt2 = txt2 + "برق وصل\n\r";
                        mshDevice.putValue("power", "on");
                    } else {
                        txt2 = txt2 + "برق قطع\n\r";
                        mshDevice.putValue("power", "off");
                    }
                    if (txt.split(":")[3].substring(1, 3).equals("on")) {
                        txt2 = txt2 + "خط تلفن وصل\n\r";
                        mshDevice.putValue("line", "on");
                    } else {
                        txt2 = txt2 + "خط تلفن قطع\n\r";
                        mshDevice.putValue("line", "off");
                    }
                    if (txt.split(":")[4].substring(1, 3).equals("on")) {
                        txt2 = txt2 + "خروجی 1 فعال\n\r";
                        mshDevice.putValue("r1", "on");
                    } else {
                        txt2 = txt2 + "خروجی 1 غیر فعال\n\r";
                        mshDevice.putValue("r1", "off");
                    }

                    if (txt.split(":")[5].substring(1, 3).equals("on")) {
                        txt2 = txt2 + "خروجی 2 فعال\n\r";
                        mshDevice.putValue("r2", "on");
                    } else {
                        txt2 = txt2 + "خروجی 2 غیرفعال\n\r";
                        mshDevice.putValue("r2", "off");
                    }
                }
                // These checks run after both layouts, so "halfarm" anywhere overrides the arm
                // state, and "keypad-user" overrides the method and info set above.
                if (txt.indexOf("halfarm") != -1) mshDevice.putValue("arm", "half");
                if (txt.indexOf("keypad-user") != -1) {
                    mshDevice.putValue("armType", "keypad");
                    mshDevice.putValue("armInfo", "Main User");
                }

                return txt2;
            } else {
                // Text without the "system" prefix still gets the half-arm override, although the
                // method returns empty. Text shorter than six characters throws and is caught,
                // which also returns empty.
                if (txt.indexOf("halfarm") != -1) mshDevice.putValue("arm", "half");
            }
        } catch (Exception e) {
        }
        return txt2;
    }

    /**
     * Handles text starting "system is" that ArmChange did not already take. "disarm" anywhere
     * stores "off"; other text is stored as "on", and the check at the end turns it to "half" when
     * "halfarm" appears. An sms or call method takes the piece after the first colon as arm info.
     */
    private static String SystemArmStatus(String txt) {
        String txt2 = "";
        String[] temps;
        String temp4, temp3;
        try {
            if (txt.substring(0, 9).equals("system is")) {
                txt2 = "دزدگیر ";
                if (txt.indexOf("disarm") != -1) {
                    mshDevice.putValue("arm", "off");
                    txt2 = txt2 + "غیر فعال ";
                } else if (txt.equals("halfarm")) {
                    mshDevice.putValue("arm", "half");
                    txt2 = txt2 + "دزدگیر نیمه فعال";
                } else {
                    mshDevice.putValue("arm", "on");
                    txt2 = txt2 + " فعال ";
                }
                if (txt.indexOf("sms") != -1) {
                    mshDevice.putValue("armType", "sms");
                    temps = txt.split(":");
                    txt2 = txt2 + "پیامک";
                    mshDevice.putValue("armInfo", temps[1]);
                } else if (txt.indexOf("call") != -1) {
                    mshDevice.putValue("armType", "call");
                    temps = txt.split(":");
                    txt2 = txt2 + "تماس";
                    mshDevice.putValue("armInfo", temps[1]);
                } else {
                    if (txt.indexOf("remot") != -1) {
                        mshDevice.putValue("armType", "remote");

                        txt2 = txt2 + "ریموت";
                        // The id is the text after the second "remot". With only one occurrence,
                        // temps[2] throws, and the catch returns the Persian text built so far,
                        // with armType written but armInfo unchanged.
                        temps = txt.split("remot");
                        temp3 = temps[2];

                        temp4 = mshDevice.getValue("remote" + temp3 + "name", temp3);
                        mshDevice.putValue("armInfo", temp4);
                    }
                }
                if (txt.indexOf("halfarm") != -1) mshDevice.putValue("arm", "half");
                return txt2;
            } else {
                if (txt.indexOf("halfarm") != -1) mshDevice.putValue("arm", "half");
            }
        } catch (Exception e) {
        }
        return txt2;
    }

    /**
     * Tests the English "system is" phrases first and then the Persian phrases; the first match
     * sets the arm state. The method comes from keywords in a fixed order: keypad, then sms, then
     * remote. On a match it returns the whole input text. The Persian disarm branch returns empty
     * instead, so getPersianText keeps trying later parsers on that text.
     */
    private static String ArmChange(String txt) {
        String[] temps;
        String temp, txt2, txt3;
        Log.e("MSH", "ArmChange: ");
        String result = txt;
        try {
            if (txt.indexOf("system is arm") != -1) {
                Log.e("MSH", "ArmChange: 1");
                mshDevice.putValue("arm", "on");
                if (txt.indexOf("keypad") != -1) {
                    mshDevice.putValue("armType", "keypad");
                } else if (txt.indexOf("sms") != -1) {
                    mshDevice.putValue("armType", "sms");
                } else if (txt.indexOf("remot") != -1) {
                    mshDevice.putValue("armType", "remote");
                }
                // "main" anywhere sets the arm info to the main user, but a colon in the text
                // causes the info to be replaced after the branches.
                if (txt.indexOf("main") != -1) {
                    mshDevice.putValue("armInfo", " Main User");
                }
            } else if (txt.indexOf("system is disarm") != -1) {
                Log.e("MSH", "ArmChange: 2");
                mshDevice.putValue("arm", "off");
                if (txt.indexOf("keypad") != -1) {
                    mshDevice.putValue("armType", "keypad");
                } else if (txt.indexOf("sms") != -1) {
                    mshDevice.putValue("armType", "sms");
                } else if (txt.indexOf("remot") != -1) {
                    mshDevice.putValue("armType", "remote");
                }
                if (txt.indexOf("main") != -1) {
                    mshDevice.putValue("armInfo", " Main User");
                }
            } else if (txt.indexOf("system is halfarm") != -1) {
                Log.e("MSH", "ArmChange: 3");
                mshDevice.putValue("arm", "half");
                if (txt.indexOf("keypad") != -1) {
                    mshDevice.putValue("armType", "keypad");
                } else if (txt.indexOf("sms") != -1) {
                    mshDevice.putValue("armType", "sms");
                } else if (txt.indexOf("remot") != -1) {
                    mshDevice.putValue("armType", "remote");
                }
                if (txt.indexOf("main") != -1) {
                    mshDevice.putValue("armInfo", " Main User");
                }
            } else if (txt.indexOf("دزدگیر فعال") != -1) {
                Log.e("MSH", "ArmChange: 4");
                mshDevice.putValue("arm", "on");
                if (txt.indexOf("صفحه") != -1 || txt.indexOf("پد") != -1) {
                    mshDevice.putValue("armType", "keypad");
                } else if (txt.indexOf("اس ام اس") != -1) {
                    mshDevice.putValue("armType", "sms");
                } else if (txt.indexOf("ریموت") != -1) {
                    mshDevice.putValue("armType", "remote");
                }
                if (txt.indexOf("کاربر") != -1) {
                    mshDevice.putValue("armInfo", "کاربر اصلی");
                }
            } else if (txt.indexOf("دزدگیر غیرفعال") != -1) {
                Log.e("MSH", "ArmChange: 5");
                mshDevice.putValue("arm", "off");
                if (txt.indexOf("صفحه") != -1 || txt.indexOf("پد") != -1) {
                    mshDevice.putValue("armType", "keypad");
                } else if (txt.indexOf("اس ام اس") != -1) {
                    mshDevice.putValue("armType", "sms");
                } else if (txt.indexOf("ریموت") != -1) {
                    mshDevice.putValue("armType", "remote");
                }
                if (txt.indexOf("کاربر") != -1) {
                    mshDevice.putValue("armInfo", "کاربر اصلی");
                }
                result = "";
            } else if (txt.indexOf("دزدگیر نیمه فعال") != -1) {
                Log.e("MSH", "ArmChange: 6");
                mshDevice.putValue("arm", "half");
                if (txt.indexOf("صفحه") != -1 || txt.indexOf("پد") != -1) {
                    mshDevice.putValue("armType", "keypad");
                } else if (txt.indexOf("اس ام اس") != -1) {
                    mshDevice.putValue("armType", "sms");
                } else if (txt.indexOf("ریموت") != -1) {
                    mshDevice.putValue("armType", "remote");
                }
                if (txt.indexOf("کاربر") != -1) {
                    mshDevice.putValue("armInfo", "کاربر اصلی");
                }
            } else if (txt.indexOf("دزد") != -1 && txt.indexOf("فعال") != -1) {
                Log.e("MSH", "ArmChange: 7");
                temp = txt.substring(6, 10);
                if (temp.equals("فعال")) {
                    mshDevice.putValue("arm", "on");
                } else if (temp.indexOf("مه") != -1) {
                    mshDevice.putValue("arm", "half");
                } else {
                    mshDevice.putValue("arm", "off");
                }

                // Without the keypad word, arm info is the stored name for the piece after the
                // first colon. A text with no colon throws here, and the method returns empty.
                if (txt.indexOf("پد") == -1) {
                    temps = txt.split(":");
                    txt2 = temps[1];
                    txt3 = mshDevice.getValue("remote" + txt2 + "name", txt2);
                    mshDevice.putValue("armInfo", txt3);
                }

                if (txt.indexOf("اس ام اس") != -1) {
                    mshDevice.putValue("armType", "sms");
                } else if (txt.indexOf("تماس") != -1) {
                    mshDevice.putValue("armType", "call");
                } else if (txt.indexOf("پد") != -1) {
                    mshDevice.putValue("armType", "keypad");
                    if (txt.indexOf("کاربر") != -1) {
                        mshDevice.putValue("armInfo", "کاربر اصلی");
                    } else {
                        mshDevice.putValue("armInfo", "A/D");
                    }
                } else {
                    mshDevice.putValue("armType", "remote");
                    temps = txt.split(":");
                    txt2 = temps[1];
                    txt3 = mshDevice.getValue("remote" + txt2 + "name", txt2);
                    mshDevice.putValue("armInfo", txt3);
                }
            } else {
                result = "";
            }
        } catch (Exception e) {
            // Returning empty lets the chain continue, but the values already written before the
            // exception are kept.
            return "";
        }
        try {
            // This runs after every branch, so "halfarm" anywhere wins over the arm state set
            // above.
            if (txt.indexOf("halfarm") != -1) mshDevice.putValue("arm", "half");
            // Refresh arm info with the stored name of the id after the colon, if any
            if (result.equals("") == false) {
                txt3 = "";
                try {
                    temps = txt.split(":");
                    txt3 = temps[1].trim();
                    // This overwrites any arm info set in the branches whenever the text has a
                    // colon. Example: "system is arm by remot:3" stores the name found under
                    // "remote3name", or "3". With no colon, temps[1] throws and the earlier info
                    // is kept.
                    mshDevice.putValue("armInfo", mshDevice.getValue("remote" + txt3 + "name", txt3));
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The disconnect phrases are checked first because "connect power" is contained in "disconnect
     * power"; checking in the other order would record a disconnect as "on".
     */
    private static String PowerChange(String txt) {
        String txt2 = "";
        try {
            if (txt.indexOf("برق قطع") != -1 || txt.indexOf("disconnect power") != -1) {
                txt2 = "برق قطع";
                mshDevice.putValue("power", "off");
            } else if (txt.indexOf("برق وصل") != -1 || txt.indexOf("connect power") != -1) {
                txt2 = "برق وصل";
                mshDevice.putValue("power", "on");
            }
        } catch (Exception e) {
        }
        return txt2;
    }

    /**
     * As in PowerChange, "disconnect line" is tested before "connect line", which it contains.
     */
    private static String LineChange(String txt) {
        String txt2 = "";
        try {
            if (txt.indexOf("خط تلفن قطع") != -1 || txt.indexOf("disconnect line") != -1) {
                txt2 = "خط تلفن قطع";
                mshDevice.putValue("line", "off");
            } else if (txt.indexOf("خط تلفن وصل") != -1 || txt.indexOf("connect line") != -1) {
                txt2 = "خط تلفن وصل";
                mshDevice.putValue("line", "on");
            }
        } catch (Exception e) {
        }
        return txt2;
    }

    /**
     * Stores under "MA" the piece between the first and second colons, with its leading space
     * kept. Example: "ma: door open" stores " door open". It matches "message is" anywhere, or any
     * text starting "ma". A text without a colon throws and returns empty, so the chain continues.
     */
    private static String TrigerChange(String txt) {
        String txt2 = "";
        String txt3 = "";
        try {
            if (txt.indexOf("message is") != -1) {
                txt2 = txt.split(":")[1];
                mshDevice.putValue("MA", txt2);
                txt2 = "تریگر  " + txt.split(":")[1];
            } else {
                txt3 = txt.substring(0, 2);
                if (txt3.equals("ma")) {
                    txt2 = txt.split(":")[1];
                    mshDevice.putValue("MA", txt2);
                    txt2 = "تریگر " + txt3 + " " + txt.split(":")[1];
                }
            }
        } catch (Exception e) {
            return "";
        }
        return txt2;
    }

    /**
     * Stores a zone value under "Z" plus a one-character zone id. With "message.zone" at the
     * start, index 12 is the character right after the phrase; for example, "message.zone3: open"
     * stores " open" under "Z3". Otherwise the text must start with "z", and its second character
     * is the id. Failures return empty.
     */
    private static String ZoneChange(String txt) {
        ShowMessage(txt);
        String txt2 = "";
        String txt3 = "";
        try {
            if (txt.indexOf("message.zone") != -1) {
                ShowMessage("aaa1");
                txt3 = txt.substring(12, 13);
                ShowMessage(txt3);
                txt2 = txt.split(":")[1];
                mshDevice.putValue("Z" + txt3, txt2);
                txt2 = "زون " + txt3 + " " + txt.split(":")[1];
                ShowMessage(txt2);
            } else {
                ShowMessage("aaa2");
                txt3 = txt.substring(0, 1);
                ShowMessage(txt3);
                if (txt3.equals("z")) {
                    txt3 = txt.substring(1, 2);
                    ShowMessage(txt3);
                    txt2 = txt.split(":")[1];
                    mshDevice.putValue("Z" + txt3, txt2);
                    ShowMessage(txt.split(":")[1]);
                    txt2 = "زون " + txt3 + " " + txt.split(":")[1];

                }
            }
        } catch (Exception e) {
            return "";
        }
        return txt2;
    }

    private static String X(String txt) {
        String txt2 = "";
        return txt2;
    }

    /**
     * Expects text starting "zone1" with at least five ":" pieces. Pieces 1 to 4 are zones 1 to 4;
     * "cl" after the leading space means closed, and anything else means open. The results go to
     * "in1".."in4", shared with TrigerStatus. A failure part-way returns the lines built so far,
     * which stops the chain if any exist.
     */
    private static String ZoneStatus(String txt) {
        String txt2 = "";
        try {
            String temp = "";
            if (txt.substring(0, 5).equals("zone1")) {
                String[] temp2 = txt.split(":");
                for (int z = 1; z <= 4; z++) {
                    temp = temp2[z].substring(1, 3);
                    if (temp.equals("cl")) {
                        txt2 = txt2 + "زون " + z + " " + "بسته" + "\n\r";
                        mshDevice.putValue("in" + z, "بسته");
                    } else {
                        txt2 = txt2 + "زون " + z + " " + "باز" + "\n\r";
                        mshDevice.putValue("in" + z, "باز");
                    }
                }
            }
        } catch (Exception e) {
        }
        return txt2;
    }

    /**
     * Matches "reset system" anywhere and sets a fixed password on the device that onReceive most
     * recently made active.
     */
    private static String Reset(String txt) {
        String txt2 = "";
        if (txt.indexOf("reset system") != -1) {
            mshDevice.setActiveDevicePassword("123456");
            txt2 = "سیستم به تنظیمات کارخانه بازیابی شد";
        }
        return txt2;
    }

    private static void ShowMessage(String txt) {
    }
}
