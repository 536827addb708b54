/*
 * Wraps one SharedPreferences file with static helpers. Device-scoped calls prefix the key with
 * the active id read at call time, so switching the active id redirects every later read and
 * write. setAppContext must run before any other call, because prefs() dereferences the stored
 * context. Writes use apply(), so later reads through the same preferences see them at once while
 * the disk write finishes in the background. DeleteActiveDevice and Reset rewrite the file
 * wholesale.
 */
package com.rentazo.gap550;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.TreeMap;

/**
 * The phone's store of every panel's state, kept in one SharedPreferences file. A device's values
 * are stored as "<id>.<key>" for the active device id (devices are numbered from 1); the values
 * shared by all devices are stored as "public.<key>". A device exists once its "number" is saved.
 */
public class mshDevice {
    /**
     * Static and shared by every caller. Null until setAppContext runs.
     */
    private static Context appContext;

    public static void setAppContext(Context context) {
        // Keeps the application context rather than the caller's, so the store does not hold a
        // finished activity.
        appContext = context.getApplicationContext();
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences("devices", Context.MODE_PRIVATE);
    }

    private static String deviceKey(String key) {
        // Example: with the active id 2, key "name" becomes "2.name".
        return getActiveDeviceIndex() + "." + key;
    }

    public static int getActiveDeviceIndex() {
        // Falls back to 1 when nothing is saved, so a fresh or reset store works on device 1.
        return prefs().getInt("public.active", 1);
    }

    public static void setActiveDeviceIndex(int id) {
        prefs().edit().putInt("public.active", id).apply();
    }

    public static void setActiveDeviceId(int id) {
        setActiveDeviceIndex(id);
    }

    public static void putValue(String key, String value) {
        // Each key keeps one type. Reading it with a getter of another type makes
        // SharedPreferences throw ClassCastException.
        prefs().edit().putString(deviceKey(key), value).apply();
    }

    public static void putValue(String key, int value) {
        prefs().edit().putInt(deviceKey(key), value).apply();
    }

    public static void putValue(String key, long value) {
        prefs().edit().putLong(deviceKey(key), value).apply();
    }

    public static void putValue(String key, float value) {
        prefs().edit().putFloat(deviceKey(key), value).apply();
    }

    public static String getValue(String key, String def) {
        return prefs().getString(deviceKey(key), def);
    }

    public static int getValue(String key, int def) {
        return prefs().getInt(deviceKey(key), def);
    }

    public static long getValue(String key, long def) {
        return prefs().getLong(deviceKey(key), def);
    }

    public static float getValue(String key, float def) {
        return prefs().getFloat(deviceKey(key), def);
    }

    public static void removeValue(String key) {
        prefs().edit().remove(deviceKey(key)).apply();
    }

    public static void SavePublic(String key, String value) {
        prefs().edit().putString("public." + key, value).apply();
    }

    public static String getPublicValue(String key, String def) {
        return prefs().getString("public." + key, def);
    }

    public static String getActiveDeviceName() {
        return getValue("name", "");
    }

    public static String getActiveDeviceNumber() {
        return getValue("number", "");
    }

    // With nothing saved the panel still has its factory password.
    public static String getActiveDevicePassword() {
        return getValue("password", "123456");
    }

    public static void setActiveDevicePassword(String password) {
        putValue("password", password);
    }

    public static int getDeviceCount() {
        int count = 0;
        while (prefs().contains((count + 1) + ".number")) count++;
        return count;
    }

    public static String getDeviceNumberById(int id) {
        // Reads by the given id and ignores the active one.
        return prefs().getString(id + ".number", "");
    }

    /**
     * Removes the active device's values and moves each later device down one id, so the ids stay
     * 1..count.
     */
    public static void DeleteActiveDevice() {
        int active = getActiveDeviceIndex();
        // A snapshot taken before any edit, so both loops see the original keys and values.
        Map<String, ?> all = prefs().getAll();
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : all.keySet()) {
            // Public keys map to 0 and are never removed. Every key of the active id and of every
            // later id is dropped.
            if (deviceId(key) >= active) editor.remove(key);
        }
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            int id = deviceId(entry.getKey());
            // Ids at or below the active one stay in place. Only later devices are rewritten, one
            // id lower.
            if (id <= active) continue;
            // The substring keeps the dot and the key name. Example: "3.name" with the active id 2
            // becomes "2" + ".name".
            String key = (id - 1) + entry.getKey().substring(entry.getKey().indexOf('.'));
            Object value = entry.getValue();
            if (value instanceof Integer) editor.putInt(key, (Integer) value);
            else if (value instanceof Long) editor.putLong(key, (Long) value);
            else if (value instanceof Float) editor.putFloat(key, (Float) value);
            else editor.putString(key, (String) value);
        }
        // The removals and the moved values go out in one apply. The active id is left as it was,
        // so the device that moved into it becomes active.
        editor.apply();
    }

    private static int deviceId(String key) {
        // The part before the first dot is the id. A key with no dot makes substring throw, and a
        // non-numeric prefix other than "public" makes parseInt throw NumberFormatException.
        String id = key.substring(0, key.indexOf('.'));
        return id.equals("public") ? 0 : Integer.parseInt(id);
    }

    public static void Reset() {
        // Clears every key, public ones and the active id included, so afterwards the active id
        // reads as 1 again.
        prefs().edit().clear().apply();
    }

    public static String getAll() {
        StringBuilder all = new StringBuilder();
        // The TreeMap sorts keys as strings, so the dump order is stable. For example, "1.name"
        // comes before "1.number", which comes before "public.active". An empty store gives "".
        for (Map.Entry<String, ?> entry : new TreeMap<>(prefs().getAll()).entrySet()) {
            all.append(entry.getKey()).append(" = ").append(entry.getValue()).append('\n');
        }
        return all.toString();
    }
}
