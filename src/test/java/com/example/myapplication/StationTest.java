/*
 * Base class for the app's Robolectric tests. Before each test it creates a temporary
 * camera-settings file, builds a Station around it and starts MainActivity. After each test it
 * stops the Station. Subclasses use the helpers to read the screen: the decor view, the fragment
 * in fragment_container and the latest toast. Further helpers query the app database, type into
 * fields, log in, pick a device and open drawer items. Station.idle lets queued work run before a
 * result is read.
 */
package com.example.myapplication;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.Esp32Device;
import stubs.Station;

/** The app started under the stand-ins, with the steps the jobs share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Esp32Device.ShadowLink.class, Station.PhoneCamera.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class StationTest {
    protected Station station;
    protected MainActivity activity;
    // A new file is created for every test and handed to Station. CameraTest writes JSON into it
    // before opening the camera screen.
    protected File cameraSettings;

    @Before
    public void startApp() throws Exception {
        cameraSettings = File.createTempFile("camera", ".json");
        station = new Station(cameraSettings);
        activity = station.start();
    }

    @After
    public void stopStandIns() {
        station.stop();
    }

    protected View screen() {
        return activity.getWindow().getDecorView();
    }

    protected Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The rows of a query, a line each, columns joined by "|". */
    protected String row(String sql, String... args) {
        // Opens the app's database through a new DatabaseHelper and closes the cursor and helper
        // on every call. A query with no rows returns the empty string, and a null column prints
        // as null. Example: two rows of columns a and b give "a|b\na|b\n".
        DatabaseHelper helper = new DatabaseHelper(activity);
        Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args);
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++)
                rows.append(i == 0 ? "" : "|").append(cursor.getString(i));
            rows.append("\n");
        }
        cursor.close();
        helper.close();
        return rows.toString();
    }

    protected void type(int id, String text) {
        ((android.widget.TextView) screen().findViewById(id)).setText(text);
    }

    protected void login(String name, String password) {
        // Fills the login fields and taps the button by its label. No wait follows, so the click's
        // effects are left for later steps such as open or tapDevice to idle through.
        type(R.id.username3, name);
        type(R.id.password3, password);
        Station.click(screen(), "ĐĂNG NHẬP");
    }

    /** Logs in with the default account and taps the device in the list. */
    protected StreamFragment chooseDevice(String name) {
        login("admin", "123456");
        return tapDevice(name);
    }

    /** Taps the device in the list shown. */
    protected StreamFragment tapDevice(String name) {
        // DevicesFragment must be the fragment shown. Every row whose Bluetooth device name
        // matches is clicked, through its laid-out child view.
        ListView list = ((DevicesFragment) shown()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((android.bluetooth.BluetoothDevice) list.getItemAtPosition(i)).getName())) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        Station.idle();
        // The tap must land on the stream screen. The returned fragment lets tests feed serial
        // bytes to it directly.
        assertTrue(shown() instanceof StreamFragment);
        return (StreamFragment) shown();
    }

    protected <T extends Fragment> T open(int menuItem, Class<T> type) {
        // Calls the activity's navigation handler directly with the menu item, without opening the
        // drawer.
        activity.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView)
                activity.findViewById(R.id.nav_view)).getMenu().findItem(menuItem));
        Station.idle();
        // type.cast throws when a different fragment is shown, so a wrong screen fails the test at
        // this call.
        return type.cast(shown());
    }
}
