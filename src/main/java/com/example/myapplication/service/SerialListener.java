/*
 * SerialSocket calls these on its own thread, and SerialService relays them on the main thread.
 */
package com.example.myapplication.service;

public interface SerialListener {
    void onSerialConnect();

    void onSerialConnectError(Exception e);

    void onSerialRead(byte[] data);

    void onSerialIoError(Exception e);
}
