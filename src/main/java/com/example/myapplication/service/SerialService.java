/*
 * A bound service. Clients bind, get it through SerialBinder, connect a SerialSocket, attach a
 * SerialListener and write. Each socket callback is posted to the main looper, where it also sets
 * the connected flag that write checks. The posted events change the fields on the main thread,
 * and the public methods share those fields.
 */
package com.example.myapplication.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Keeps the link to the device while fragments come and go. What the socket reports reaches the
 * attached listener on the main thread, and waits in a queue while no listener is attached.
 */
public class SerialService extends Service {

    public class SerialBinder extends Binder {
        public SerialService getService() {
            return SerialService.this;
        }
    }

    private interface Event {
        void deliver(SerialListener listener);
    }

    private final Handler mainLooper = new Handler(Looper.getMainLooper());
    private final IBinder binder = new SerialBinder();
    private final Queue<Event> queue = new ArrayDeque<>();
    private SerialSocket socket;
    private SerialListener listener;
    private boolean connected;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        disconnect();
        super.onDestroy();
    }

    public void connect(final SerialSocket socket) {
        // Any earlier socket is closed and its queued events dropped first. Its late events are
        // then ignored by post, because it is no longer the current socket.
        disconnect();
        this.socket = socket;
        socket.connect(new SerialListener() {
            @Override
            public void onSerialConnect() {
                post(socket, true, SerialListener::onSerialConnect);
            }

            @Override
            public void onSerialConnectError(Exception e) {
                post(socket, false, l -> l.onSerialConnectError(e));
            }

            @Override
            public void onSerialRead(byte[] data) {
                post(socket, true, l -> l.onSerialRead(data));
            }

            @Override
            public void onSerialIoError(Exception e) {
                post(socket, false, l -> l.onSerialIoError(e));
            }
        });
    }

    public void disconnect() {
        // Cleared before closing, so write fails at once and events still queued from the old link
        // never reach the next listener.
        connected = false;
        queue.clear();
        if (socket != null) {
            socket.disconnect();
            socket = null;
        }
    }

    public void write(byte[] data) throws IOException {
        // connected becomes true only when the posted connect event runs, so a write made just
        // after connect still throws.
        if (!connected) {
            throw new IOException("not connected");
        }
        socket.write(data);
    }

    public void attach(SerialListener listener) {
        this.listener = listener;
        // Delivers the events queued while no listener was attached, oldest first. If a delivered
        // event detaches or attaches another listener, the loop stops and the rest stay queued.
        while (!queue.isEmpty() && this.listener == listener) {
            queue.poll().deliver(listener);
        }
    }

    public void detach() {
        listener = null;
    }

    // Events of a socket that is no longer the current one are dropped.
    private void post(SerialSocket from, boolean stillConnected, Event event) {
        mainLooper.post(() -> {
            // Also drops events that arrive after disconnect, when socket is null.
            if (from != socket) {
                return;
            }
            // A connect or a read marks the link as up, and either error marks it down.
            connected = stillConnected;
            if (listener != null) {
                event.deliver(listener);
            } else {
                queue.add(event);
            }
        });
    }
}
