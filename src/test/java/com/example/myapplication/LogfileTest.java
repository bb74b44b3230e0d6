package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import stubs.Esp32Device;
import stubs.Station;

public class LogfileTest extends StationTest {
    private final LocalDate today = LocalDate.now();
    private final LocalDate other = today.getDayOfMonth() > 1 ? today.minusDays(1) : today.plusDays(1);

    private static String day(LocalDate date) {
        return date.format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    private int count(String table) {
        return Integer.parseInt(row("SELECT COUNT(*) FROM " + table).trim());
    }

    private TextView calendarDay(LocalDate date) {
        MaterialCalendarView calendar = screen().findViewById(R.id.calendarView);
        List<TextView> cells = Station.find(calendar, String.valueOf(date.getDayOfMonth()));
        assertEquals(1, cells.size());
        return cells.get(0);
    }

    private boolean dotted(LocalDate date) {
        CharSequence text = calendarDay(date).getText();
        return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), DotSpan.class).length > 0;
    }

    private LogfileFragment openLog() throws Exception {
        chooseDevice(Station.NAME);
        assertTrue(Station.await(() -> !station.device.lat.isEmpty()));
        byte[] face = Esp32Device.picture(0x44AA44);
        station.device.store(day(today) + "081500", "36.4", face, "QR-GOOD", "ACME|aa01|-60");
        station.device.store(day(today) + "091000", "37.9", face, "QR-SICK", "ACME|aa02|-61");
        station.device.store(day(other) + "100000", "36.6", face, "QR-OLD", "ACME|aa03|-62");
        LogfileFragment log = open(R.id.nav_logfile, LogfileFragment.class);
        RecyclerView days = screen().findViewById(R.id.songsList);
        assertTrue(Station.await(() -> days.getAdapter() != null && days.getAdapter().getItemCount() == 2));
        Station.idle();
        return log;
    }

    @Test
    public void theDevicesLogIsSyncedDayByDay() throws Exception {
        openLog();
        assertTrue(dotted(today) && dotted(other));
        List<String> texts = Station.texts(screen());
        assertTrue(texts.toString(), texts.contains("/" + today.toString().replace("-", "/")));

        Station.click(screen(), "ĐỒNG BỘ NGÀY ĐÃ CHỌN");
        assertTrue(Station.await(() -> "HOÀN THÀNH LƯU DỮ LIỆU".equals(toast())));
        assertEquals(2, count("tbl_info"));
        assertEquals(2, count("tbl_images"));
        assertEquals(today + " 09:10:00|37.9|ACME|aa02|-61|QR-SICK|21.0285|105.8542\n", row("SELECT Time, Temps,"
                + " Manufacture, UUID, RSSI, QrcodeData, lat, lng FROM tbl_info WHERE Created = ?", today + " 091000"));
        String url = "/" + Station.ADDRESS.replace(":", "") + "/" + day(today) + "/081500_face.jpg";
        assertEquals(url + "\n", row("SELECT Url FROM tbl_images WHERE Created = ?", today + " 081500"));
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), url).isFile());

        RecyclerView days = screen().findViewById(R.id.songsList);
        View otherRow = days.getChildAt(other.isBefore(today) ? 0 : 1);
        otherRow.performClick();
        assertTrue(Station.await(() -> count("tbl_info") == 3 && count("tbl_images") == 3));

        Station.click(screen(), "ĐỒNG BỘ NGÀY ĐÃ CHỌN");
        assertTrue(Station.await(() -> "HOÀN THÀNH LƯU DỮ LIỆU".equals(toast())));
        assertEquals(3, count("tbl_info"));
        assertEquals(3, count("tbl_images"));

        Station.click(screen(), "VỀ DANH SÁCH THIẾT BỊ");
        assertTrue(shown() instanceof DevicesFragment);
    }

    @Test
    public void syncIsRefusedDuringAMeasurementAndAnEmptyDaySaysSo() throws Exception {
        LogfileFragment log = openLog();
        log.onSerialRead(Esp32Device.frame(0x06, day(today) + "120000|36.5|21.0|105.8"));
        Station.click(screen(), "ĐỒNG BỘ NGÀY ĐÃ CHỌN");
        assertEquals("ĐANG TRONG PHIÊN ĐO NHIỆT ĐỘ, HÃY LƯU DỮ LIỆU SAU KHI PHIÊN ĐO KẾT THÚC", toast());
        log.onSerialRead(Esp32Device.frame(0x06, day(today) + "120000|0.0|21.0|105.8"));

        LocalDate empty = today.getDayOfMonth() > 2 ? today.minusDays(2) : today.plusDays(2);
        calendarDay(empty).performClick();
        Station.click(screen(), "ĐỒNG BỘ NGÀY ĐÃ CHỌN");
        assertTrue(Station.await(() -> "NGÀY NÀY KHÔNG CÓ DỮ LIỆU".equals(toast())));
        assertEquals(0, count("tbl_info"));
    }

    @Test
    public void textFilesAreReadWhateverTheLineEndsAndAFailedReadIsReported() throws Exception {
        openLog();
        File dir = new File(station.device.sdCard, day(today));
        Files.write(new File(dir, "101500_info.txt").toPath(), ("TIME\r\n15-12-2026 10:15:00\r\nTEMPERATURE\r\n36.9\r\n"
                + "COORDINATE\r\nlat=10.5\r\nlng=106.7\r\nQRCODE\r\nQR-NEW\r\nBLUEZONE\r\nmanufacture=ACME\r\n"
                + "uuid=bb01\r\nrssi=-70\r\n").getBytes(StandardCharsets.UTF_8));
        Station.click(screen(), "ĐỒNG BỘ NGÀY ĐÃ CHỌN");
        assertTrue(Station.await(() -> "HOÀN THÀNH LƯU DỮ LIỆU".equals(toast())));
        assertEquals("2026-12-15 10:15:00|36.9|10.5|106.7|QR-NEW|-70\n", row("SELECT Time, Temps, lat, lng,"
                + " QrcodeData, RSSI FROM tbl_info WHERE Created = ?", "2026-12-15 101500"));

        new File(dir, "111500_info.txt").mkdir();
        Station.click(screen(), "ĐỒNG BỘ NGÀY ĐÃ CHỌN");
        assertTrue(Station.await(() -> "SD CARD MOUNT FAILED".equals(toast())));
    }

    @Test
    public void theDayListTakesDaysUpToAStrayEnd() throws Exception {
        LogfileFragment log = openLog();
        log.onSerialRead(Esp32Device.frame(0x07, "20261201|20261203\u0000\r"));
        Station.idle();
        List<String> texts = Station.texts(screen());
        assertTrue(texts.toString(), texts.contains("/2026/12/01") && texts.contains("/2026/12/03"));
        assertEquals(2, ((RecyclerView) screen().findViewById(R.id.songsList)).getAdapter().getItemCount());

        byte[] overlong = new byte[30725];
        System.arraycopy(new byte[]{(byte) 0xFE, (byte) 0xFF, 0x78, 0x01, 0x07}, 0, overlong, 0, 5);
        log.onSerialRead(overlong);
        log.onSerialRead(Esp32Device.frame(0x07, "20261205"));
        Station.idle();
        assertTrue(Station.texts(screen()).contains("/2026/12/05"));
    }
}
