/*
 * Holds one folder name, which Adapter shows in a row. The name is null until set.
 */
package com.example.myapplication;

/** One day folder on the device's SD card, as /yyyy/MM/dd. */
public class Image {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
