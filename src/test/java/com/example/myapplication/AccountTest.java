/*
 * Robolectric tests that drive the app through its screens. They cover logging in, listing and
 * choosing bonded devices, saving one device's declaration settings, changing the account, and
 * opening drawer screens before any device is chosen. The helpers come from StationTest. Station
 * supplies two bonded devices with known names and addresses.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubs.Station;

public class AccountTest extends StationTest {

    /**
     * Both bonded devices appear by name and by address. The drawer lock set on the login screen
     * holds on the device list and is lifted once a device is tapped.
     */
    @Test
    public void theDefaultAccountLogsInAndListsTheBondedDevices() {
        login("admin", "123456");
        assertTrue(shown() instanceof DevicesFragment);
        List<String> texts = Station.texts(screen());
        assertTrue(texts.toString(), texts.contains(Station.NAME) && texts.contains(Station.ADDRESS));
        assertTrue(texts.toString(), texts.contains(Station.OTHER_NAME) && texts.contains(Station.OTHER_ADDRESS));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        tapDevice(Station.NAME);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldStaysOnTheLogin() {
        // A wrong password gives the mismatch toast. A password of one space, or an empty name,
        // gives the missing-field toast, because the check trims before testing for empty.
        login("admin", "654321");
        assertEquals("SAI TÊN ĐĂNG NHẬP HOẶC MẬT KHẨU", toast());
        assertTrue(shown() instanceof Login3Fragment);
        login("admin", " ");
        assertEquals("BẠN CẦN NHẬP TÊN ĐĂNG NHẬP VÀ MẬT KHẨU", toast());
        login("", "123456");
        assertEquals("BẠN CẦN NHẬP TÊN ĐĂNG NHẬP VÀ MẬT KHẨU", toast());
        assertTrue(shown() instanceof Login3Fragment);
    }

    @Test
    public void tappingADeviceChoosesItForTheOtherScreens() {
        chooseDevice(Station.NAME);
        SharedPreferences prefs = activity.getSharedPreferences("currentdeviceAddress", Context.MODE_PRIVATE);
        assertEquals(Station.ADDRESS, prefs.getString("currentdeviceAddress", null));
        assertEquals(Station.NAME, prefs.getString("currentdeviceName", null));
        // The stream screen opened by the tap is expected to show the chosen device's name in its
        // ID field.
        assertTrue(Station.await(() -> Station.NAME.equals(
                ((EditText) screen().findViewById(R.id.editTextID)).getText().toString())));
    }

    @Test
    public void aLongTapSavesTheDeclarationSettingsOfThatDevice() {
        login("admin", "123456");
        saveConfig("0912345678", "CONG SO 1", "7");
        saveConfig("0987654321", "CONG SO 2", "3");
        // Expects only the second save's values for this address, with the columns joined by | and
        // the row ended by a newline.
        assertEquals("0987654321|CONG SO 2|3\n",
                row("SELECT tell, location, TimeAccept FROM tbl_kbytconfig WHERE Mac = ?", Station.ADDRESS));
    }

    private void saveConfig(String tell, String location, String days) {
        ListView list = ((DevicesFragment) shown()).getListView();
        // Looks up the row of Station.NAME, because the list follows the order of the
        // bonded-device set, which is not fixed.
        int position = Station.NAME.equals(((android.bluetooth.BluetoothDevice) list.getItemAtPosition(0)).getName()) ? 0 : 1;
        // Calls the listener directly instead of making a real long press. The fragment does not
        // use the id argument.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The fields are found by their hint text in the dialog's window, because the form's
        // EditTexts have no ids.
        android.view.View form = dialog.getWindow().getDecorView();
        Station.find(form, "SỐ ĐIỆN THOẠI").get(0).setText(tell);
        Station.find(form, "ĐỊA ĐIỂM").get(0).setText(location);
        Station.find(form, "SỐ NGÀY KHAI BÁO Y TẾ CÒN HIỆU LỰC").get(0).setText(days);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Station.idle();
    }

    @Test
    public void theAccountChangesOnlyWithTheRightCurrentPassword() {
        // Opens the account screen straight from login, without logging in.
        Station.click(screen(), "ĐỔI THÔNG TIN TÀI KHOẢN");
        assertTrue(shown() instanceof User);
        assertEquals("admin", ((EditText) screen().findViewById(R.id.editTextUsername)).getText().toString());

        // A wrong current password refuses the change whether or not the user name also changes,
        // and the stored name stays the same.
        type(R.id.editTextPasswordcurrent, "000000");
        type(R.id.editTextPassword, "secret");
        Station.click(screen(), "LƯU THÔNG TIN");
        assertEquals("Bạn phải nhập đúng mật khẩu cũ", toast());
        type(R.id.editTextUsername, "quanly");
        Station.click(screen(), "LƯU THÔNG TIN");
        assertEquals("Bạn phải nhập đúng mật khẩu cũ", toast());
        assertEquals("admin\n", row("SELECT username FROM tbl_users"));
        type(R.id.editTextUsername, "admin");

        // With the right current password, an empty new password is refused and the account screen
        // stays.
        type(R.id.editTextPasswordcurrent, "123456");
        type(R.id.editTextPassword, "");
        Station.click(screen(), "LƯU THÔNG TIN");
        assertEquals("Mật khẩu không được bỏ trống", toast());
        assertTrue(shown() instanceof User);

        type(R.id.editTextPassword, "secret");
        Station.click(screen(), "LƯU THÔNG TIN");
        // A successful save returns to login, where only the new password works afterwards.
        assertTrue(shown() instanceof Login3Fragment);
        login("admin", "123456");
        assertTrue(shown() instanceof Login3Fragment);
        login("admin", "secret");
        assertTrue(shown() instanceof DevicesFragment);
    }

    @Test
    public void screensOpenedFromTheAccountMenuBeforeAnyDeviceWaitForOne() {
        Station.click(screen(), "ĐỔI THÔNG TIN TÀI KHOẢN");
        open(R.id.nav_logfile, LogfileFragment.class);
        Station.later(10);
        assertFalse(screen().findViewById(R.id.buttonSyncAll).isEnabled());
        open(R.id.nav_stream, StreamFragment.class);
        Station.later(10);
        assertFalse(((SwitchMaterial) screen().findViewById(R.id.switchFoundDevice)).isChecked());
        open(R.id.nav_wifi, WifiFragment.class);
        Station.later(10);
        assertFalse(screen().findViewById(R.id.buttonFilter).isEnabled());
    }
}
