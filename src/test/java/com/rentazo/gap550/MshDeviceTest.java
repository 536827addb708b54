/*
 * Tests mshDevice's key scheme directly against Robolectric's SharedPreferences. A device counts
 * only once it has a number, values stay separate per device id while public ones are shared,
 * deleting a device shifts later ids down, and Reset empties the whole file.
 */
package com.rentazo.gap550;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MshDeviceTest {

    @Before
    public void setUp() {
        // appContext is static, so each test points it at its own new application. Otherwise it
        // would still hold the previous test's.
        mshDevice.setAppContext(RuntimeEnvironment.getApplication());
    }

    private static void addDevice(int id, String number, String name) {
        // Switching the active id first makes the following writes land under that id.
        mshDevice.setActiveDeviceId(id);
        mshDevice.putValue("number", number);
        mshDevice.putValue("name", name);
    }

    @Test
    public void deviceExistsOnceItsNumberIsSaved() {
        mshDevice.putValue("name", "home");
        // A name alone does not make a device. Only a saved number counts.
        assertEquals(0, mshDevice.getDeviceCount());
        assertEquals("123456", mshDevice.getActiveDevicePassword());
        addDevice(1, "09121111111", "home");
        addDevice(2, "09122222222", "shop");
        assertEquals(2, mshDevice.getDeviceCount());
        assertEquals("09122222222", mshDevice.getDeviceNumberById(2));
    }

    @Test
    public void deviceValuesAreApartWhilePublicOnesAreShared() {
        addDevice(1, "09121111111", "home");
        mshDevice.putValue("Signal", 20.0f);
        mshDevice.SavePublic("tName", "Ali");
        addDevice(2, "09122222222", "shop");
        // Device 2 has no Signal value, so the default comes back even though device 1 stored one.
        assertEquals(0.0f, mshDevice.getValue("Signal", 0.0f), 0);
        assertEquals("Ali", mshDevice.getPublicValue("tName", "---"));
        mshDevice.setActiveDeviceIndex(1);
        assertEquals(20.0f, mshDevice.getValue("Signal", 0.0f), 0);
        assertEquals("home", mshDevice.getActiveDeviceName());
    }

    @Test
    public void deletingTheActiveDeviceMovesTheLaterOnesDown() {
        addDevice(1, "09121111111", "home");
        addDevice(2, "09122222222", "shop");
        // Stored on device 2, the one deleted below.
        mshDevice.putValue("SMSdate", 5L);
        addDevice(3, "09123333333", "farm");
        // Stored on device 3, which should move down to id 2.
        mshDevice.putValue("Zone1Status", 1);
        mshDevice.SavePublic("LoginPass", "77");
        mshDevice.setActiveDeviceIndex(2);
        mshDevice.DeleteActiveDevice();
        assertEquals(2, mshDevice.getDeviceCount());
        assertEquals("09123333333", mshDevice.getActiveDeviceNumber());
        assertEquals("farm", mshDevice.getActiveDeviceName());
        assertEquals(1, mshDevice.getValue("Zone1Status", 0));
        // 0L because device 2's value was removed and device 3 never had one.
        assertEquals(0L, mshDevice.getValue("SMSdate", 0L));
        assertEquals("77", mshDevice.getPublicValue("LoginPass", ""));
        // Device 1, below the deleted id, is untouched.
        assertEquals("09121111111", mshDevice.getDeviceNumberById(1));
    }

    @Test
    public void resetClearsAll() {
        addDevice(1, "09121111111", "home");
        mshDevice.SavePublic("LoginPass", "77");
        // The sorted dump includes public.active, which setActiveDeviceId wrote.
        assertEquals("1.name = home\n1.number = 09121111111\npublic.LoginPass = 77\npublic.active = 1\n", mshDevice.getAll());
        mshDevice.Reset();
        assertEquals(0, mshDevice.getDeviceCount());
        assertEquals("", mshDevice.getPublicValue("LoginPass", ""));
        assertEquals("", mshDevice.getAll());
    }
}
