/*
 * Tests the stream screen, which exchanges frames with the device over the serial link. connected
 * saves a declaration config, picks the named device and waits until the found-device switch is on
 * and the device reports a clock and its link. The main case has the device send a measurement and
 * follows it into the fields, tbl_info, tbl_images, the saved picture file, the time dropdown and
 * the verdicts in station.device.results. Other cases feed raw frames straight into onSerialRead
 * to check noisy and split reads, the 0x06 session gate, and repeated connection attempts to a
 * device that never answers.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.Esp32Device;
import stubs.Station;

public class StreamTest extends StationTest {

    private String text(int id) {
        return ((EditText) screen().findViewById(id)).getText().toString();
    }

    private Bitmap picture(int id) {
        Drawable drawable = ((ImageView) screen().findViewById(id)).getDrawable();
        // Returns null when no bitmap drawable is set, for example after the test clears the view.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private List<String> times() {
        AutoCompleteTextView times = screen().findViewById(R.id.spinnerFramsizeTime);
        List<String> list = new ArrayList<>();
        // The adapter check gives an empty list before any time has been added.
        for (int i = 0; times.getAdapter() != null && i < times.getAdapter().getCount(); i++)
            list.add((String) times.getAdapter().getItem(i));
        return list;
    }

    private StreamFragment connected() {
        new DatabaseHelper(activity).addConfigKBYT("0912345678", "CONG SO 1", Station.ADDRESS, "7");
        StreamFragment stream = chooseDevice(Station.NAME);
        assertTrue(Station.await(() -> ((SwitchMaterial) screen().findViewById(R.id.switchFoundDevice)).isChecked()));
        // A measurement is sent only once the device has a clock value and reports the link.
        assertTrue(Station.await(() -> !station.device.clock().isEmpty() && station.device.isLinked()));
        return stream;
    }

    @Test
    public void aMeasurementIsShownStoredListedAndAnswered() throws Exception {
        connected();
        // measure returns the record's time as 14 digits, yyyyMMddHHmmss, which the substring
        // arithmetic below relies on.
        String time = station.device.measure("36.5", Esp32Device.picture(0x3366CC), "QR-GOOD", "ACME|c0ffee01|-62");
        assertTrue(Station.await(() -> station.device.results.contains("1")));
        // yyyyMMddHHmmss becomes "yyyy-MM-dd HHmmss", the Created key. The next line turns it into
        // "yyyy-MM-dd HH:mm:ss", the text shown and stored as Time.
        String created = time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8) + " " + time.substring(8);
        String shownTime = created.substring(0, 11) + time.substring(8, 10) + ":" + time.substring(10, 12) + ":" + time.substring(12);

        // The live field shows two decimals, 36.50, while the stored Temps keeps the device's
        // text, 36.5.
        assertEquals("36.50", text(R.id.editTextObjTemp).trim());
        assertNotNull(picture(R.id.imageView2));
        assertTrue(text(R.id.editTextdata), text(R.id.editTextdata).contains("NGUYEN VAN AN"));
        // RSSI is expected without its minus sign, so -62 is stored as 62.
        assertEquals(Station.ADDRESS + "|" + shownTime + "|36.5|ACME|c0ffee01|62|21.0285|105.8542|QR-GOOD\n",
                row("SELECT Device, Time, Temps, Manufacture, UUID, RSSI, lat, lng, QrcodeData FROM tbl_info WHERE Created = ?", created));
        String url = row("SELECT Url FROM tbl_images WHERE Created = ?", created).trim();
        // The image path is the device address without colons, then the day, then the time
        // followed by _face.jpg. It is relative to the public Pictures directory.
        assertEquals("/" + Station.ADDRESS.replace(":", "") + "/" + time.substring(0, 8) + "/" + time.substring(8) + "_face.jpg", url);
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), url);
        assertTrue(picture + " is written", picture.isFile());
        assertTrue(times().contains(shownTime));

        ((EditText) screen().findViewById(R.id.editTextdata)).setText("");
        ((ImageView) screen().findViewById(R.id.imageView2)).setImageDrawable(null);
        AutoCompleteTextView list = screen().findViewById(R.id.spinnerFramsizeTime);
        // The field and picture were cleared just before, so the values that reappear after
        // choosing the time can only come from the saved record.
        list.getOnItemClickListener().onItemClick(null, list, times().indexOf(shownTime), 0);
        Station.idle();
        assertEquals(shownTime, text(R.id.EditTexttitleCurrentTimeCheck));
        assertEquals("36.5", text(R.id.editTextObjTemp));
        assertNotNull(picture(R.id.imageView2));

        // Tapping accept sends the verdict 0 back to the device.
        Station.click(screen(), "CHẤP NHẬN");
        assertTrue(Station.await(() -> station.device.results.contains("0")));

        // Waits a second so the second measurement gets a different timestamp at seconds
        // resolution. The dropdown then reaches three entries.
        Thread.sleep(1000);
        String second = station.device.measure("36.8", Esp32Device.picture(0xCC6633), "QR-NEW", "ACME|c0ffee02|-70");
        assertTrue(Station.await(() -> times().size() == 3 && !second.equals(time)));
    }

    @Test
    public void aDeclarationWithoutAPhoneIsNotPosted() throws Exception {
        // An empty phone in the declaration config makes the app warn with a toast and skip the
        // lookup, so qrService records no call.
        new DatabaseHelper(activity).addConfigKBYT("", "CONG SO 1", Station.ADDRESS, "7");
        chooseDevice(Station.NAME);
        assertTrue(Station.await(() -> !station.device.clock().isEmpty() && station.device.isLinked()));
        station.device.measure("36.5", Esp32Device.picture(0x3366CC), "QR-GOOD", "ACME|c0ffee01|-62");
        assertTrue(Station.await(() -> "CHƯA CÀI ĐẶT THÔNG TIN KHAI BÁO Y TẾ".equals(toast())));
        assertTrue(station.qrService.scans.isEmpty());
    }

    @Test
    public void theVerdictFollowsTheDeclarationAndItsAge() throws Exception {
        connected();
        String[] codes = {"QR-GOOD", "QR-SICK", "QR-OLD", "QR-NEW"};
        // The test waits for each answer before sending the next measurement, so results keeps the
        // order of the codes.
        for (int i = 0; i < codes.length; i++) {
            int answered = i + 1;
            station.device.measure("36.5", Esp32Device.picture(0x777777), codes[i], "ACME|c0ffee0" + i + "|-60");
            assertTrue(Station.await(() -> station.device.results.size() == answered));
        }
        // QR-GOOD is answered 1, QR-SICK 0, and QR-OLD and QR-NEW 2 each.
        assertEquals("[1, 0, 2, 2]", station.device.results.toString());
    }

    @Test
    public void aFailedConnectionLeavesTheSwitchOffAndTriesAgain() {
        chooseDevice(Station.OTHER_NAME);
        // Each poll also runs Station.later(1). At least two unanswered attempts show that the
        // connection was tried again.
        assertTrue(Station.await(() -> {
            Station.later(1);
            return Esp32Device.unanswered >= 2;
        }));
        assertTrue(shown() instanceof StreamFragment);
        // The screen stays on the stream fragment with the found-device switch off.
        assertFalse(((SwitchMaterial) screen().findViewById(R.id.switchFoundDevice)).isChecked());
    }

    @Test
    public void framesAreFoundInNoiseAndAcrossReads() {
        StreamFragment stream = chooseDevice(Station.OTHER_NAME);
        // Leading noise, including a 0xFE followed by 0x00, must be skipped so that the next full
        // frame is still read.
        stream.onSerialRead(new byte[]{0x0D, 0x0A, 0x12, (byte) 0xFE, 0x00});
        stream.onSerialRead(Esp32Device.frame(0x00, "37.10"));
        assertEquals("37.10", text(R.id.editTextObjTemp).trim());
        // A type 0x00 frame is shown in red. The type 0x01 frame below is shown in blue.
        assertEquals(Color.RED, ((EditText) screen().findViewById(R.id.editTextObjTemp)).getCurrentTextColor());

        byte[] human = Esp32Device.frame(0x01, "36.70");
        stream.onSerialRead(java.util.Arrays.copyOfRange(human, 0, 3));
        stream.onSerialRead(java.util.Arrays.copyOfRange(human, 3, 7));
        // After two of the three pieces the field must show nothing new. replace strips the
        // earlier 37.10, so any partial text would remain and fail the check.
        assertEquals("", text(R.id.editTextObjTemp).trim().replace("37.10", ""));
        stream.onSerialRead(java.util.Arrays.copyOfRange(human, 7, human.length));
        assertEquals("36.70", text(R.id.editTextObjTemp).trim());
        assertEquals(Color.BLUE, ((EditText) screen().findViewById(R.id.editTextObjTemp)).getCurrentTextColor());

        // a length past the buffer drops the frame; the next one is read
        stream.onSerialRead(new byte[]{(byte) 0xFE, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x00, '3', '9', '.', '0', '0'});
        assertEquals("36.70", text(R.id.editTextObjTemp).trim());
        stream.onSerialRead(Esp32Device.frame(0x00, "35.90"));
        assertEquals("35.90", text(R.id.editTextObjTemp).trim());
    }

    @Test
    public void x06OpensAndClosesTheMeasuringSession() {
        StreamFragment stream = chooseDevice(Station.OTHER_NAME);
        // A 0x0C beacon frame that arrives before any session is open stores nothing.
        stream.onSerialRead(Esp32Device.frame(0x0C, "ACME|beacon0|-50"));
        assertEquals("", row("SELECT ID FROM tbl_info"));

        // 0x06 with a nonzero temperature opens a session keyed by its timestamp, and the next
        // beacon fills that row's UUID.
        stream.onSerialRead(Esp32Device.frame(0x06, "20261215093000|36.6|21.0|105.8"));
        stream.onSerialRead(Esp32Device.frame(0x0C, "ACME|beacon1|-51"));
        assertEquals("2026-12-15 09:30:00|36.6|beacon1\n",
                row("SELECT Time, Temps, UUID FROM tbl_info WHERE Created = ?", "2026-12-15 093000"));

        // A 0.0 temperature closes the session. The later beacon and QR frames leave the row
        // unchanged, so its UUID stays beacon1 and QrcodeData stays empty.
        stream.onSerialRead(Esp32Device.frame(0x06, "20261215093000|0.0|21.0|105.8"));
        stream.onSerialRead(Esp32Device.frame(0x0C, "ACME|beacon2|-52"));
        stream.onSerialRead(Esp32Device.frame(0x04, "QR-LATE"));
        assertEquals("2026-12-15 09:30:00|36.6|beacon1|\n",
                row("SELECT Time, Temps, UUID, QrcodeData FROM tbl_info"));
    }
}
