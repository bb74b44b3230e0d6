// The phone's surroundings, for runs and tests only: under Robolectric it grants the app's
// permissions, gives a GPS fix and a camera, bonds two Bluetooth devices (the ESP32 stand-in answers
// at ADDRESS, nothing at OTHER_ADDRESS), hands the app's SerialService to the fragments that bind
// it, starts the HTTP stand-ins on localhost and points the app's settings file at them.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.myapplication.ApplicationUtils;
import com.example.myapplication.MainActivity;
import com.example.myapplication.service.SerialService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

@SuppressWarnings("deprecation")
public class Station {
    public static final String ADDRESS = "24:6F:28:1A:2B:01";
    public static final String NAME = "ESP32-TRAM-1";
    public static final String OTHER_ADDRESS = "24:6F:28:1A:2B:02";
    public static final String OTHER_NAME = "ESP32-TRAM-2";

    public final Application app = RuntimeEnvironment.getApplication();
    public final Esp32Device device;
    public final QrService qrService;
    public final CameraServer camera;
    private ActivityController<MainActivity> controller;

    public Station(File cameraSettings) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_CONNECT);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(21.0285);
        fix.setLongitude(105.8542);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice esp32 = adapter.getRemoteDevice(ADDRESS);
        BluetoothDevice other = adapter.getRemoteDevice(OTHER_ADDRESS);
        shadowOf(esp32).setName(NAME);
        shadowOf(other).setName(OTHER_NAME);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(esp32, other)));
        Esp32Device.DEVICES.clear();
        Esp32Device.unanswered = 0;
        device = new Esp32Device(ADDRESS, Files.createTempDirectory("esp32-sd").toFile());

        SerialService serialService = Robolectric.setupService(SerialService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SerialService.class),
                serialService.onBind(null));

        qrService = new QrService();
        camera = new CameraServer(cameraSettings);
        Properties config = new Properties();
        config.setProperty("url_request", camera.url());
        config.setProperty("url_request_camera", camera.url());
        config.setProperty("url_scan_qr", qrService.url());
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "config.properties"))) {
            config.store(out, "pointed at the stand-ins on this machine");
        }
        ApplicationUtils.setBooleanPreferenceValue(app, "isFirstTimeExecution", true);
    }

    public MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Closes the app, so that nothing of it talks to the stand-ins any more, and the stand-ins. */
    public void stop() {
        if (controller != null)
            controller.pause().stop().destroy();
        idle();
        qrService.stop();
        camera.stop();
    }

    /** Runs what is due on the main thread, with what the app's other threads post there meanwhile. */
    public static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the seconds pass on the main thread's clock, running what falls due. */
    public static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Idles until the condition holds, for ten seconds at most. */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return true;
            sleep(20);
        }
        return false;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The shown views whose text (or, when empty, hint) is exactly this. */
    public static List<TextView> find(View root, String text) {
        List<TextView> found = new ArrayList<>();
        for (View view : shown(root)) {
            if (view instanceof TextView && text.equals(label((TextView) view)))
                found.add((TextView) view);
        }
        return found;
    }

    public static void click(View root, String text) {
        List<TextView> found = find(root, text);
        if (found.isEmpty())
            throw new AssertionError("nothing shows \"" + text + "\" in " + texts(root));
        found.get(0).performClick();
        idle();
    }

    /** What the screen shows, a line a view: texts, and the hints of empty fields in brackets. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : shown(root)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                String text = label(textView);
                if (!text.isEmpty())
                    texts.add(textView.getText().length() == 0 ? "[" + text + "]" : text);
            }
        }
        return texts;
    }

    private static String label(TextView view) {
        CharSequence text = view.getText().length() == 0 && view instanceof EditText ? view.getHint() : view.getText();
        return text == null ? "" : text.toString();
    }

    private static List<View> shown(View root) {
        List<View> views = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE)
            return views;
        views.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                views.addAll(shown(((ViewGroup) root).getChildAt(i)));
        }
        return views;
    }

    /** Hands the camera the app opened a preview frame (NV21, 640x480) showing this QR code, or a blank one. */
    public static void showCamera(String qrCode) throws Exception {
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
        if (qrCode != null) {
            BitMatrix code = new QRCodeWriter().encode(qrCode, BarcodeFormat.QR_CODE, 240, 240);
            for (int y = 0; y < 240; y++)
                for (int x = 0; x < 240; x++)
                    if (code.get(x, y))
                        frame[(y + 120) * 640 + x + 200] = 0;
        }
        shadowOf(PhoneCamera.opened).invokePreviewCallback(frame);
        idle();
    }

    /** Robolectric's camera, remembering the one the app opened last. */
    @Implements(Camera.class)
    public static class PhoneCamera extends ShadowCamera {
        static Camera opened;

        @Implementation
        protected static Camera open() {
            return opened = ShadowCamera.open(0);
        }
    }

    /** Lays the window out at a phone's size and draws it into a PNG (needs native graphics). */
    public static void screenshot(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
