/*
 * Exercises the ReadFile records screen, which lists stored measurements by calendar day, fills
 * its fields when an entry is tapped, and looks up the entry's QR code with a remote service.
 * openRecords builds the data the way a user would. It saves a declaration config, connects to the
 * device and stores five records over two days on it. It then syncs both days through the log
 * screen, so the records land in tbl_info, and opens ReadFile. The tests tap list rows and check
 * the QR field, the toasts and the calls recorded in station.qrService.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import org.junit.Test;
import org.robolectric.Shadows;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import stubs.Esp32Device;
import stubs.Station;

public class ReadFileTest extends StationTest {
    private final LocalDate today = LocalDate.now();
    /**
     * The second day is yesterday, or tomorrow when today is the 1st. That keeps both days in the
     * same month, so both show on the calendar's current page.
     */
    private final LocalDate other = today.getDayOfMonth() > 1 ? today.minusDays(1) : today.plusDays(1);

    /** Records of two days on the device, synced by the log screen, then the records screen. */
    private void openRecords() throws Exception {
        // Saves the phone, place and device address the lookup uses. The scans assertion later
        // reads the phone back as A and the place as X.
        new DatabaseHelper(activity).addConfigKBYT("0912345678", "CONG SO 1", Station.ADDRESS, "7");
        chooseDevice(Station.NAME);
        assertTrue(Station.await(() -> !station.device.lat.isEmpty()));
        byte[] face = Esp32Device.picture(0xAA4444);
        String day = today.format(DateTimeFormatter.BASIC_ISO_DATE);
        station.device.store(day + "081500", "36.4", face, "QR-GOOD", "ACME|aa01|-60");
        station.device.store(day + "091000", "37.9", face, "QR-SICK", "ACME|aa02|-61");
        // QR-NOBODY drives the refusal case, and the link-shaped code drives the opened-link case.
        station.device.store(day + "093000", "36.2", face, "QR-NOBODY", "ACME|aa04|-64");
        station.device.store(day + "094500", "36.3", face, "https://kbyt.example/check", "ACME|aa05|-65");
        station.device.store(other.format(DateTimeFormatter.BASIC_ISO_DATE) + "100000", "36.6", face, "QR-NEW", "ACME|aa03|-62");
        open(R.id.nav_logfile, LogfileFragment.class);
        RecyclerView days = screen().findViewById(R.id.songsList);
        // Two rows in the day list mean both days with records were listed before syncing starts.
        assertTrue(Station.await(() -> days.getAdapter() != null && days.getAdapter().getItemCount() == 2));
        // This first sync saves the day that is already selected, today, and is confirmed by the
        // completion toast.
        Station.click(screen(), "ĐỒNG BỘ NGÀY ĐÃ CHỌN");
        assertTrue(Station.await(() -> "HOÀN THÀNH LƯU DỮ LIỆU".equals(toast())));
        // The earlier day is child 0. Clicking the other day's row syncs that day, so the wait is
        // on its rows appearing in tbl_info rather than on a toast.
        days.getChildAt(other.isBefore(today) ? 0 : 1).performClick();
        assertTrue(Station.await(() -> !row("SELECT ID FROM tbl_info WHERE Created LIKE ?", other + "%").isEmpty()));
        open(R.id.nav_read_file, ReadFile.class);
    }

    /**
     * Idles first so the list reflects the last click. It reads the attached child views rather
     * than the adapter, so it returns what is actually laid out.
     */
    private List<String> entries() {
        Station.idle();
        RecyclerView list = screen().findViewById(R.id.fileListView);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            entries.add(((TextView) list.getChildAt(i).findViewById(R.id.list_item_artist_name)).getText().toString());
        return entries;
    }

    private void tapEntry(String time) {
        RecyclerView list = screen().findViewById(R.id.fileListView);
        // Finds the row by its displayed time. An unlisted time gives index -1, getChildAt returns
        // null and the click throws, failing the test at this step.
        list.getChildAt(entries().indexOf(time)).performClick();
        Station.idle();
    }

    private String qrField() {
        return ((EditText) screen().findViewById(R.id.editTextQRCODEDATAReadFile)).getText().toString();
    }

    private TextView calendarDay(LocalDate date) {
        MaterialCalendarView calendar = screen().findViewById(R.id.calendarViewReadFile);
        // Takes the first cell showing the day number.
        return Station.find(calendar, String.valueOf(date.getDayOfMonth())).get(0);
    }

    @Test
    public void recordsAreFoundByDayAndTheirCodeIsLookedUp() throws Exception {
        openRecords();
        for (LocalDate date : new LocalDate[]{today, other}) {
            // A DotSpan on a day's label marks that the day has records.
            Spanned label = (Spanned) calendarDay(date).getText();
            assertTrue(label.getSpans(0, label.length(), DotSpan.class).length > 0);
        }
        // By default the list shows today's four records only.
        assertEquals(4, entries().size());
        assertTrue(entries().contains(today + " 09:10:00"));

        calendarDay(other).performClick();
        // Selecting a day narrows the list to that day's single record.
        assertEquals("[" + other + " 10:00:00]", entries().toString());

        calendarDay(today).performClick();
        tapEntry(today + " 08:15:00");
        assertEquals(today + " 08:15:00", ((EditText) screen().findViewById(R.id.editTextTimeReadFile)).getText().toString());
        assertEquals("36.4", ((EditText) screen().findViewById(R.id.editTextTempReadFile)).getText().toString());
        // The tapped record's stored image is loaded into the view as a bitmap.
        assertNotNull(((BitmapDrawable) ((ImageView) screen().findViewById(R.id.imageViewReadFile)).getDrawable()).getBitmap());
        // The lookup answer arrives asynchronously, so this waits for it. The summary opens with
        // the holder's name and phone on one line.
        assertTrue(Station.await(() -> qrField().startsWith("- NGUYEN VAN AN(0912000001)\n")));
        // The first recorded call carries the configured phone as A, the record's code as B and
        // the configured place as X.
        assertEquals("0912345678|QR-GOOD|CONG SO 1", station.qrService.scans.get(0).get("A") + "|"
                + station.qrService.scans.get(0).get("B") + "|" + station.qrService.scans.get(0).get("X"));
    }

    @Test
    public void theSummaryTellsWhatTheServiceKnows() throws Exception {
        openRecords();
        tapEntry(today + " 08:15:00");
        assertTrue(Station.await(() -> qrField().contains("KHAI BÁO Y TẾ")));
        String summary = qrField();
        // Only the prefixes of the vaccination, testing and declaration lines are compared, so the
        // dates inside them are not checked.
        assertTrue(summary, summary.contains("\n- Tiêm chủng: Đã tiêm : 2 mũi Vắc-xin phòng COVID-19 vào ngày "));
        assertTrue(summary, summary.contains("\n- Xét nghiệm: Chưa xác định được việc xét nghiệm chuẩn đoán covid hay chưa\n"));
        assertTrue(summary, summary.contains("- KHAI BÁO Y TẾ( KBYT lần cuối vào "));

        tapEntry(today + " 09:10:00");
        assertTrue(Station.await(() -> qrField().contains("TRAN THI BINH")));
        // For QR-SICK the summary ends with the reported symptoms line.
        assertTrue(qrField(), qrField().endsWith("- Tình trạng: Sốt, ho"));

        calendarDay(other).performClick();
        tapEntry(other + " 10:00:00");
        assertTrue(Station.await(() -> qrField().contains("PHAM THI DUNG")));
        // A code the service knows but has no declaration for is summarised with the not-declared
        // text.
        assertTrue(qrField(), qrField().contains("CHƯA KHAI BÁO Y TẾ"));
    }

    @Test
    public void anUnknownCodeIsRefusedAndALinkIsOpened() throws Exception {
        openRecords();
        tapEntry(today + " 09:30:00");
        // An unknown code brings up the server-not-connected toast, and the raw code stays in the
        // QR field.
        assertTrue(Station.await(() -> "MÁY CHỦ KHÔNG KẾT NỐI".equals(toast())));
        assertEquals("QR-NOBODY", qrField());

        tapEntry(today + " 09:45:00");
        // A code that is a link is opened with ACTION_VIEW instead of being looked up. The scan
        // count therefore stays at the one call from the QR-NOBODY tap.
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://kbyt.example/check", opened.getDataString());
        assertEquals(1, station.qrService.scans.size());

        // With checkActivities(true), Robolectric throws on an intent no activity resolves. On the
        // second tap the link cannot be opened, so it ends up in the QR field and ReadFile stays
        // shown.
        Shadows.shadowOf(activity.getApplication()).checkActivities(true);
        tapEntry(today + " 09:45:00");
        assertEquals("https://kbyt.example/check", qrField());
        assertTrue(shown() instanceof ReadFile);
    }

    @Test
    public void theFilterListsTheEntriesOfACode() throws Exception {
        openRecords();
        Station.click(screen(), "TÌM THEO QRCODE");
        // Searching with an empty filter is refused with a prompt toast.
        assertEquals("NHẬP QRCODE HOẶC QUÉT QRCODE", toast());
        type(R.id.editTextFindByQrCode, "QR-SICK");
        Station.click(screen(), "TÌM THEO QRCODE");
        // An exact code lists only the one record that has it.
        assertEquals("[" + today + " 09:10:00]", entries().toString());
        type(R.id.editTextFindByQrCode, "QR-");
        Station.click(screen(), "TÌM THEO QRCODE");
        // Worked example: "QR-" matches QR-GOOD, QR-SICK, QR-NOBODY and the other day's QR-NEW,
        // but not the link. The four results show the filter matches part of a code and spans both
        // days.
        assertEquals(4, entries().size());
    }
}
