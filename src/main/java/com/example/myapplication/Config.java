/*
 * One shared instance holds the built-in defaults, and each lookup reads the file again, so an
 * edit to the file takes effect on the next call without a restart.
 */
package com.example.myapplication;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Settings kept in config.properties on external storage, where a user can edit them. A key the
 * file lacks, or every key while there is no file, has its default.
 */
public class Config {
    private static Config instance;
    private final Properties defaults = new Properties();

    private Config() {
        defaults.setProperty("url_request", "http://192.168.4.1/data");
        defaults.setProperty("url_request_camera", "http://192.168.4.1/status");
        defaults.setProperty("url_scan_qr", "https://apiqr.tokhaiyte.vn//api/QRScanHistory/ScanQR");
    }

    /**
     * Synchronized so two threads that ask at the same moment still get one shared instance.
     */
    public static synchronized Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    private File file() {
        return new File(Environment.getExternalStorageDirectory(), "config.properties");
    }

    /**
     * Stores only the built-in defaults, so any value a user had put in the file is replaced. A
     * failure is logged, not thrown.
     */
    public void writeConfigurationsValues() {
        try (OutputStream out = new FileOutputStream(file())) {
            defaults.store(out, null);
        } catch (IOException e) {
            Log.e("CONFIG", "CANNOT WRITE " + file() + ": " + e.getMessage());
        }
    }

    public String getConfigurationValue(String key) {
        // Built on the defaults, so getProperty falls back to them for keys the file lacks. A
        // fresh Properties on each call keeps one read from affecting the next.
        Properties values = new Properties(defaults);
        if (file().exists()) {
            try (InputStream in = new FileInputStream(file())) {
                values.load(in);
            } catch (IOException e) {
                Log.e("CONFIG", "CANNOT READ " + file() + ": " + e.getMessage());
            }
        }
        // A key that is neither in the file nor among the defaults gives null.
        return values.getProperty(key);
    }
}
