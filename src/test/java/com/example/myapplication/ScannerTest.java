/*
 * Checks that the QR scanner returns to the screen it was opened from. The scanned code is written
 * into that screen's field: the data field on the stream screen, or the filter field on ReadFile.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;

import stubs.Station;

public class ScannerTest extends StationTest {

    private String text(int id) {
        return ((EditText) screen().findViewById(id)).getText().toString();
    }

    @Test
    public void aScannedCodeLandsWhereTheScannerWasOpenedFrom() throws Exception {
        chooseDevice(Station.NAME);
        Station.click(screen(), "QUÉT QRCODE");
        assertTrue(shown() instanceof ScannerQRCodeFragment);
        // A camera frame carrying no code keeps the scanner screen open.
        Station.showCamera(null);
        assertTrue(shown() instanceof ScannerQRCodeFragment);
        Station.showCamera("QR-TEST-1");
        assertTrue(shown() instanceof StreamFragment);
        assertEquals("QR-TEST-1", text(R.id.editTextdata));

        // The same scanner, opened from ReadFile this time, must go back to ReadFile instead.
        open(R.id.nav_read_file, ReadFile.class);
        Station.click(screen(), "QUÉT QRCODE");
        assertTrue(shown() instanceof ScannerQRCodeFragment);
        Station.showCamera("QR-SICK");
        assertTrue(shown() instanceof ReadFile);
        assertEquals("QR-SICK", text(R.id.editTextFindByQrCode));
    }
}
