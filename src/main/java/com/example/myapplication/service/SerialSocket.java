/*
 * connect only stores the listener and starts a thread. That thread opens the socket, reports the
 * connection, then reads chunks until an error or the end of the stream. disconnect may come from
 * another thread. It clears the listener and the socket, and closing the socket makes a blocked
 * read throw, which ends the thread.
 */
package com.example.myapplication.service;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

/**
 * RFCOMM link to the device over the serial port profile. Connecting and reading run on their own
 * thread; the listener hears of the connection, each chunk read, and the error that ends it.
 */
public class SerialSocket implements Runnable {
    private static final UUID BLUETOOTH_SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothDevice device;
    /**
     * Volatile because the reader thread and the callers of disconnect and write use these fields
     * from different threads.
     */
    private volatile SerialListener listener;
    private volatile BluetoothSocket socket;

    public SerialSocket(Context context, BluetoothDevice device) {
        this.device = device;
    }

    void connect(SerialListener listener) {
        this.listener = listener;
        new Thread(this, "SerialSocket").start();
    }

    // After this the listener hears nothing more from this socket.
    public void disconnect() {
        listener = null;
        BluetoothSocket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void write(byte[] data) throws IOException {
        BluetoothSocket s = socket;
        if (s == null) {
            throw new IOException("not connected");
        }
        s.getOutputStream().write(data);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void run() {
        try {
            socket = device.createRfcommSocketToServiceRecord(BLUETOOTH_SPP);
            socket.connect();
        } catch (Exception e) {
            // The listener is read before disconnect clears it, so this failure is still reported
            // once.
            SerialListener l = listener;
            disconnect();
            if (l != null) {
                l.onSerialConnectError(e);
            }
            return;
        }
        SerialListener l = listener;
        if (l != null) {
            l.onSerialConnect();
        }
        try {
            byte[] buffer = new byte[1024];
            while (true) {
                // Reads up to 1024 bytes at a time. A chunk need not match a message boundary, so
                // listeners must join chunks themselves.
                int len = socket.getInputStream().read(buffer);
                if (len < 0) {
                    throw new IOException("connection closed");
                }
                l = listener;
                // A null listener means disconnect ran, so the thread ends without an error
                // callback.
                if (l == null) {
                    return;
                }
                // Copied because the next read reuses the buffer.
                l.onSerialRead(Arrays.copyOf(buffer, len));
            }
        } catch (Exception e) {
            // After a disconnect the listener is null here, so the error that closing caused is
            // not reported.
            l = listener;
            disconnect();
            if (l != null) {
                l.onSerialIoError(e);
            }
        }
    }
}
