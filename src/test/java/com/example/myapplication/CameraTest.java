/*
 * Drives the camera settings screen, TestFragment, which is reached from nav_camera after logging
 * in. Each case writes JSON into the cameraSettings file that StationTest hands to Station, then
 * opens the screen. It flattens what the dropdowns, sliders and switches show into one string, so
 * a single assertion covers every control. A further case checks that Config falls back to
 * defaults while its properties file is missing, and picks up the file's values once the file is
 * edited.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.widget.EditText;

import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import stubs.Station;

public class CameraTest extends StationTest {
    /**
     * shownSettings appends slider values in this order. In the expected strings the second
     * slider, seekBarrange, carries the JSON brightness value.
     */
    private static final int[] SLIDERS = {R.id.seekBarQuality, R.id.seekBarrange, R.id.seekBarcontrast,
            R.id.seekBarsaturation, R.id.seekBarae_ae_level, R.id.seekBargainceiling};
    /**
     * Each switch adds one digit with no separator, so the expected string ends in 13 digits in
     * this order. The first digit, from switchModesoftap, follows the JSON awb value.
     */
    private static final int[] SWITCHES = {R.id.switchModesoftap, R.id.switchawb_gain, R.id.switchaec, R.id.switchaec2,
            R.id.switchagc, R.id.switchbpc, R.id.switchwpc, R.id.switchraw_gma, R.id.switchlenc, R.id.switchhmirror,
            R.id.switchvflip, R.id.switchdcw, R.id.switchcolorbar};

    /** The dropdowns, then the sliders, then the switches as 0 and 1. */
    private String shownSettings() {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.spinnerFramsize, R.id.spinnerspecial_effect, R.id.spinnerwb_mode, R.id.spinnerir_filter})
            shown.append(((EditText) screen().findViewById(id)).getText()).append('|');
        for (int id : SLIDERS)
            shown.append((int) ((Slider) screen().findViewById(id)).getValue()).append('|');
        for (int id : SWITCHES)
            shown.append(((SwitchMaterial) screen().findViewById(id)).isChecked() ? 1 : 0);
        return shown.toString();
    }

    /**
     * The JSON is written before the screen is opened, so the newly opened screen is expected to
     * show it. await polls until the controls match. The assertEquals that follows reports the
     * actual flattened string if they never do.
     */
    private void assertShown(String expected, String json) throws Exception {
        Files.write(cameraSettings.toPath(), json.getBytes());
        open(R.id.nav_camera, TestFragment.class);
        Station.await(() -> expected.equals(shownSettings()));
        assertEquals(expected, shownSettings());
    }

    @Test
    public void theCameraSettingsAreShown() throws Exception {
        login("admin", "123456");
        // Worked example: framesize 8 shows as VGA(640x480) and quality 12 lands on the first
        // slider. The switch digits run 1010… because awb, awb_gain, aec and the rest alternate
        // starting from 1.
        assertShown("VGA(640x480)|Màu xám|Trời nắng|Mở|12|-1|2|0|1|3|1010101010101", "{\"framesize\":8,"
                + "\"special_effect\":2,\"wb_mode\":1,\"ir_filter\":2,\"quality\":12,\"brightness\":-1,\"contrast\":2,"
                + "\"saturation\":0,\"ae_level\":1,\"gainceiling\":3,\"awb\":1,\"awb_gain\":0,\"aec\":1,\"aec2\":0,\"agc\":1,"
                + "\"bpc\":0,\"wpc\":1,\"raw_gma\":0,\"lenc\":1,\"hmirror\":0,\"vflip\":1,\"dcw\":0,\"colorbar\":1}");
        // Every value differs from the first case. A control that kept its previous state would
        // therefore break the comparison.
        assertShown("XGA(1024x768)|Nâu đỏ|Trong nhà|Đóng|63|2|-2|1|-2|6|0101010101010", "{\"framesize\":10,"
                + "\"special_effect\":6,\"wb_mode\":4,\"ir_filter\":1,\"quality\":63,\"brightness\":2,\"contrast\":-2,"
                + "\"saturation\":1,\"ae_level\":-2,\"gainceiling\":6,\"awb\":0,\"awb_gain\":1,\"aec\":0,\"aec2\":1,\"agc\":0,"
                + "\"bpc\":1,\"wpc\":0,\"raw_gma\":1,\"lenc\":0,\"hmirror\":1,\"vflip\":0,\"dcw\":1,\"colorbar\":0}");
    }

    @Test
    public void withNoCameraTheScreenKeepsItsDefaults() {
        login("admin", "123456");
        // With the camera stopped, no settings arrive. Station.idle is enough here because no
        // change is awaited.
        station.camera.stop();
        open(R.id.nav_camera, TestFragment.class);
        Station.idle();
        // Empty dropdown texts, slider values of 10 and -2, gainceiling at 0 and all switches off
        // are what the screen shows when it never receives settings.
        assertEquals("||||10|-2|-2|-2|-2|0|0000000000000", shownSettings());
    }

    @Test
    public void configHasDefaultsUntilItsFileIsEdited() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "config.properties");
        // Removing the file makes the first lookup fall back to the built-in default value.
        file.delete();
        assertEquals("http://192.168.4.1/status", Config.getInstance().getConfigurationValue("url_request_camera"));
        // Writing the defaults should produce three keys starting with url_. They are counted by
        // splitting on that prefix, which gives one more piece than there are matches.
        Config.getInstance().writeConfigurationsValues();
        String written = new String(Files.readAllBytes(file.toPath()));
        assertEquals(written, 3, written.split("url_").length - 1);
        // The properties format escapes ':' as '\:', so both the search text and the replacement
        // use the escaped form.
        Files.write(file.toPath(), written.replace("http\\://192.168.4.1/status", "http\\://127.0.0.1\\:9/status").getBytes());
        // Config rereads the edited file instead of keeping the earlier default. A key that was
        // not edited still returns its written value.
        assertEquals("http://127.0.0.1:9/status", Config.getInstance().getConfigurationValue("url_request_camera"));
        assertEquals("http://192.168.4.1/data", Config.getInstance().getConfigurationValue("url_request"));
    }
}
