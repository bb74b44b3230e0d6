package com.example.myapplication;

/** One day folder on the device's SD card, as /yyyy/MM/dd. */
public class Image {
    private String device;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
