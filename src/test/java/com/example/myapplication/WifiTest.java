package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.google.android.material.switchmaterial.SwitchMaterial;

import org.json.JSONObject;
import org.junit.Test;

import stubs.Station;

public class WifiTest extends StationTest {

    private String text(int id) {
        return ((EditText) screen().findViewById(id)).getText().toString();
    }

    private boolean visible(int id) {
        return screen().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private WifiFragment openWifi() {
        chooseDevice(Station.NAME);
        WifiFragment wifi = open(R.id.nav_wifi, WifiFragment.class);
        // Waits for `buttonFilter` to become enabled. `Station.idle` then runs whatever the main
        // thread still has pending, before any test reads the form.
        assertTrue(Station.await(() -> screen().findViewById(R.id.buttonFilter).isEnabled()));
        Station.idle();
        return wifi;
    }

    private void chooseMode(int mode) {
        AutoCompleteTextView modes = screen().findViewById(R.id.spinnerFramsizeConnectMode);
        // Passing false turns filtering off, so no suggestion list opens. Setting the text alone
        // does not fire the item listener, so the next line calls it directly, using the index as
        // both position and id.
        modes.setText(modes.getAdapter().getItem(mode).toString(), false);
        modes.getOnItemClickListener().onItemClick(null, modes, mode, mode);
    }

    @Test
    public void theDeviceSettingsAreShownAndChanged() throws Exception {
        // `put` returns the same object, so the chain seeds three settings. Mode "1" is expected
        // to show only the AP fields, with the station SSID and static-IP controls hidden.
        station.device.settings.put("connect_mode", "1").put("ssid_ap", "TRAM-AP").put("ip_ap", "192.168.4.1");
        openWifi();
        assertEquals("KẾT NỐI BLUETOOTH + WIFI AP", text(R.id.spinnerFramsizeConnectMode));
        assertEquals("TRAM-AP", text(R.id.editTextssidap));
        assertTrue(visible(R.id.editTextssidap) && !visible(R.id.editTextssid) && !visible(R.id.switchstaticip));

        chooseMode(2);
        type(R.id.editTextssid, "VAN-PHONG");
        type(R.id.editTextpass, "matkhau123");
        ((SwitchMaterial) screen().findViewById(R.id.switchstaticip)).setChecked(true);
        Station.click(screen(), "LƯU CÀI ĐẶT");
        assertTrue(Station.await(() -> "VAN-PHONG".equals(station.device.settings.optString("ssid"))));
        assertEquals("2|1|matkhau123", station.device.settings.getString("connect_mode") + "|"
                + station.device.settings.getString("static_ip") + "|" + station.device.settings.getString("pass"));

        // Reopening the screen must read the settings back from the device, so the field fills
        // only after an answer; hence the await.
        open(R.id.nav_wifi, WifiFragment.class);
        assertTrue(Station.await(() -> "VAN-PHONG".equals(text(R.id.editTextssid))));
        assertEquals("KẾT NỐI BLUETOOTH + WIFI", text(R.id.spinnerFramsizeConnectMode));
        assertTrue(visible(R.id.editTextssid) && visible(R.id.editTextpass) && visible(R.id.editTextip));

        station.device.settings.put("connect_mode", "0");
        open(R.id.nav_wifi, WifiFragment.class);
        assertTrue(Station.await(() -> "KẾT NỐI BLUETOOTH".equals(text(R.id.spinnerFramsizeConnectMode))));
        assertTrue(!visible(R.id.editTextssid) && !visible(R.id.editTextssidap));
    }

    @Test
    public void savingNeedsALinkAndANetworkName() {
        // Opens the screen without `openWifi`'s wait, so the first tap lands before the link is up
        // and must give the no-connection toast.
        chooseDevice(Station.NAME);
        activity.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView)
                activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_wifi));
        activity.getSupportFragmentManager().executePendingTransactions();
        screen().findViewById(R.id.buttonFilter).performClick();
        assertEquals("KHÔNG CÓ KẾT NỐI VỚI THIẾT BỊ", toast());

        assertTrue(Station.await(() -> screen().findViewById(R.id.buttonFilter).isEnabled()));
        chooseMode(2);
        // A name of one space counts as no name.
        type(R.id.editTextssid, " ");
        Station.click(screen(), "LƯU CÀI ĐẶT");
        assertEquals("BẠN CẦN NHẬP TÊN MẠNG", toast());
        type(R.id.editTextpass, "matkhau123");
        Station.click(screen(), "LƯU CÀI ĐẶT");
        ((WifiFragment) shown()).sendCommandToESP32((byte) WifiFragment.BLUETOOTH_CMD_SET_EEPROM_PARAM, "{\"ip\":\"10.0.0.9\"}");
        assertTrue(Station.await(() -> "10.0.0.9".equals(station.device.settings.optString("ip"))));
        assertEquals("", station.device.settings.optString("pass"));
    }

    @Test
    public void aRefusedPasswordLeavesTheFormAsItWas() {
        station.device.password = "9876543210";
        openWifi();
        assertEquals("", text(R.id.spinnerFramsizeConnectMode));
        assertEquals("", text(R.id.editTextssidap));
    }

    @Test
    public void framesOfAnyLengthReachTheDevice() throws Exception {
        WifiFragment wifi = openWifi();
        StringBuilder name = new StringBuilder();
        while (new JSONObject().put("ssid", name).toString().length() != 0x10F - 1)
            name.append('x');
        wifi.sendCommandToESP32((byte) WifiFragment.BLUETOOTH_CMD_SET_EEPROM_PARAM, new JSONObject().put("ssid", name).toString());
        assertTrue(Station.await(() -> name.toString().equals(station.device.settings.optString("ssid"))));

        wifi.sendCommandToESP32((byte) WifiFragment.BLUETOOTH_CMD_SET_EEPROM_PARAM, "{\"ssid\":\"Phòng khám\"}");
        assertTrue(Station.await(() -> "Phòng khám".equals(station.device.settings.optString("ssid"))));
        wifi.sendCommandToESP32((byte) WifiFragment.BLUETOOTH_CMD_SET_EEPROM_PARAM, "{\"ssid\":\"NHA-1\"}");
        wifi.sendCommandToESP32((byte) WifiFragment.BLUETOOTH_CMD_GET_EEPROM_PARAM, " ");
        assertTrue(Station.await(() -> "NHA-1".equals(text(R.id.editTextssid))));
    }

    @Test
    public void aMissingKeyEndsReadingTheSettingsThere() throws Exception {
        // With `pass` removed while `ssid` and `ip` hold values, the form is expected to fill
        // `ssid` but leave `ip` empty.
        station.device.settings.put("ssid", "NHA-1").put("ip", "10.0.0.9").remove("pass");
        openWifi();
        assertTrue(Station.await(() -> "NHA-1".equals(text(R.id.editTextssid))));
        assertEquals("", text(R.id.editTextip));
    }
}
