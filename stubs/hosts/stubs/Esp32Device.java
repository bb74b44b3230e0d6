// Stand-in for the ESP32 measuring device on the Bluetooth serial link, for runs and tests only.
// It answers the frames of shared/PROTOCOL.md over Robolectric's Bluetooth socket for its address,
// keeps an SD-card folder and its settings, and measures a person when a run or test asks it to.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class Esp32Device {
    /** Bluetooth address → the device answering there; an address without one never connects. */
    static final Map<String, Esp32Device> DEVICES = new ConcurrentHashMap<>();

    public final File sdCard;
    public final JSONObject settings = new JSONObject();
    /** The payloads of the 0x0F results the app sent. */
    public final List<String> results = Collections.synchronizedList(new ArrayList<>());
    /** Connections the app tried to addresses where no device answers. */
    public static volatile int unanswered;
    public volatile String password = "0123456789";

    private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "esp32-writer");
        t.setDaemon(true);
        return t;
    });
    private volatile Link link;
    private volatile long clockOffset;
    /** The coordinates of the app's last time sync. */
    public volatile String lat = "", lng = "";
    private volatile String sessionTemp;

    public Esp32Device(String address, File sdCard) throws Exception {
        this.sdCard = sdCard;
        for (String key : new String[]{"ssid", "pass", "ip", "gateway", "subnet", "pri_dns"}) {
            settings.put(key, "");
        }
        settings.put("connect_mode", "0").put("ssid_ap", "ESP32_AP").put("pass_ap", "12345678")
                .put("ip_ap", "192.168.4.1").put("static_ip", "0");
        DEVICES.put(address, this);
    }

    /** A small solid JPEG, as the device's camera gives. */
    public static byte[] picture(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++)
            for (int y = 0; y < 48; y++)
                image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    public boolean isLinked() {
        Link l = link;
        return l != null && l.socket.isConnected();
    }

    /** The device's clock, as the app last set it, in yyyyMMddHHmmss. */
    public String clock() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date(System.currentTimeMillis() + clockOffset));
    }

    /** Writes one measurement to the SD card: time yyyyMMddHHmmss, beacon manufacture|uuid|rssi. */
    public void store(String time, String temp, byte[] face, String qr, String beacon) throws IOException {
        File day = new File(sdCard, time.substring(0, 8));
        day.mkdirs();
        String[] b = beacon.split("\\|", -1);
        String info = "TIME\n" + time.substring(6, 8) + "-" + time.substring(4, 6) + "-" + time.substring(0, 4) + " "
                + time.substring(8, 10) + ":" + time.substring(10, 12) + ":" + time.substring(12, 14)
                + "\nTEMPERATURE\n" + temp + "\nCOORDINATE\nlat=" + lat + "\nlng=" + lng + "\nQRCODE\n" + qr
                + "\nBLUEZONE\nmanufacture=" + b[0] + "\nuuid=" + b[1] + "\nrssi=" + b[2] + "\n";
        Files.write(new File(day, time.substring(8) + "_info.txt").toPath(), info.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(day, time.substring(8) + "_face.jpg").toPath(), face);
    }

    /** Measures a person now: stores the record and sends it as the device does. Returns its time. */
    public String measure(String temp, byte[] face, String qr, String beacon) throws IOException {
        String time = clock();
        store(time, temp, face, qr, beacon);
        sessionTemp = temp;
        send(0x06, time + "|" + temp + "|" + lat + "|" + lng);
        send(0x02, face);
        send(0x0C, beacon);
        send(0x04, qr);
        send(0x01, String.format(Locale.ROOT, "%5.2f", Double.parseDouble(temp)));
        send(0x06, time + "|0.0|" + lat + "|" + lng);
        writer.execute(() -> sessionTemp = null);
        return time;
    }

    private void send(int cmd, String payload) {
        send(cmd, payload.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] frame(int cmd, String payload) {
        return frame(cmd, payload.getBytes(StandardCharsets.UTF_8));
    }

    /** A frame of shared/PROTOCOL.md: FE FF, length (1 + payload) big-endian, command, payload. */
    public static byte[] frame(int cmd, byte[] payload) {
        byte[] frame = new byte[payload.length + 5];
        frame[0] = (byte) 0xFE;
        frame[1] = (byte) 0xFF;
        frame[2] = (byte) ((payload.length + 1) >> 8);
        frame[3] = (byte) (payload.length + 1);
        frame[4] = (byte) cmd;
        System.arraycopy(payload, 0, frame, 5, payload.length);
        return frame;
    }

    private void send(int cmd, byte[] payload) {
        byte[] frame = frame(cmd, payload);
        writer.execute(() -> {
            Link l = link;
            if (l != null) {
                try {
                    l.toApp.write(frame);
                    l.toApp.flush();
                } catch (IOException e) {
                    l.close();
                }
            }
        });
    }

    void handle(int cmd, String payload) throws Exception {
        switch (cmd) {
            case 0x0B:
                send(0x0B, password.equals(payload) ? "OK" : "FAIL");
                break;
            case 0x06: {
                String[] p = payload.split("\\|", -1);
                clockOffset = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).parse(p[0]).getTime() - System.currentTimeMillis();
                lat = p.length > 1 ? p[1] : "";
                lng = p.length > 2 ? p[2] : "";
                String temp = sessionTemp;
                send(0x06, clock() + "|" + (temp == null ? "0.0" : temp) + "|" + lat + "|" + lng);
                break;
            }
            case 0x07:
                send(0x07, String.join("|", list(sdCard)));
                break;
            case 0x08:
                send(0x08, String.join("|", list(new File(sdCard, payload.replace("/", "")))));
                break;
            case 0x09:
            case 0x0A: {
                String[] p = payload.split("/");
                File file = p.length == 5 ? new File(new File(sdCard, p[1] + p[2] + p[3]), p[4]) : null;
                send(cmd, file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
                break;
            }
            case 0x0D:
                send(0x0D, settings.toString());
                break;
            case 0x0E: {
                JSONObject changes = new JSONObject(payload);
                for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    settings.put(key, String.valueOf(changes.get(key)));
                }
                break;
            }
            case 0x0F:
                results.add(payload);
                break;
            default:
                break;
        }
    }

    private static List<String> list(File dir) {
        String[] names = dir.list();
        List<String> list = names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
        Collections.sort(list);
        return list;
    }

    void accept(BluetoothSocket socket) throws IOException {
        Link old = link;
        link = new Link(socket);
        if (old != null) {
            old.close();
        }
        Thread reader = new Thread(link, "esp32-reader");
        reader.setDaemon(true);
        reader.start();
    }

    /** One connection: reads the app's frames (FE FF, length, command, payload) and answers them. */
    private class Link implements Runnable {
        final BluetoothSocket socket;
        final OutputStream toApp;
        final InputStream fromApp;

        Link(BluetoothSocket socket) {
            ShadowBluetoothSocket shadow = shadowOf(socket);
            this.socket = socket;
            this.toApp = shadow.getInputStreamFeeder();
            this.fromApp = shadow.getOutputStreamSink();
        }

        void close() {
            try {
                toApp.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            ByteArrayOutputStream pending = new ByteArrayOutputStream();
            try {
                for (int i = 0; i < 1000 && !socket.isConnected(); i++) {
                    Thread.sleep(5);
                }
                while (link == this && socket.isConnected()) {
                    int n = fromApp.available();
                    if (n == 0) {
                        Thread.sleep(5);
                        continue;
                    }
                    byte[] chunk = new byte[n];
                    pending.write(chunk, 0, fromApp.read(chunk));
                    byte[] b = pending.toByteArray();
                    int start = 0;
                    while (true) {
                        while (start + 1 < b.length && ((b[start] & 0xFF) != 0xFE || (b[start + 1] & 0xFF) != 0xFF)) {
                            start++;
                        }
                        if (start + 4 > b.length) {
                            break;
                        }
                        int len = (b[start + 2] & 0xFF) * 256 + (b[start + 3] & 0xFF);
                        if (len == 0 || start + 4 + len > b.length) {
                            break;
                        }
                        handle(b[start + 4] & 0xFF, new String(b, start + 5, len - 1, StandardCharsets.UTF_8));
                        start += 4 + len;
                    }
                    pending.reset();
                    pending.write(b, start, b.length - start);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            close();
        }
    }

    /** Robolectric's Bluetooth device, giving each RFCOMM connection its own socket and device. */
    @Implements(BluetoothDevice.class)
    public static class ShadowLink extends ShadowBluetoothDevice {
        @RealObject
        BluetoothDevice realDevice;

        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(java.util.UUID uuid) throws IOException {
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            Esp32Device device = DEVICES.get(realDevice.getAddress());
            if (device != null) {
                device.accept(socket);
            } else {
                // like a device out of reach: the connection fails after a while
                unanswered++;
                try {
                    // Unlike Android, where creating an RFCOMM socket makes no connection attempt
                    // and only `connect()` waits or fails, this stub spends its one-second wait
                    // here, at creation, and leaves `connect()` to throw the exception set below.
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                }
                shadowOf(socket).setConnectException(new IOException("no answer from " + realDevice.getAddress()));
                socket.close();
            }
            return socket;
        }
    }
}
