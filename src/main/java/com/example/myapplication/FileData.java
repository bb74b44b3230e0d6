/*
 * Holds one name string, which AdapterFile shows in a row. The name is null until set.
 */
package com.example.myapplication;

/** One entry of a file list: a file name or a record's time. */
public class FileData {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
