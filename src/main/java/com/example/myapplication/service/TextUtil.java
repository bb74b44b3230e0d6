/*
 * Converts bytes to uppercase hex text and hex text back to bytes.
 */
package com.example.myapplication.service;

import java.io.ByteArrayOutputStream;

public class TextUtil {

    public static void toHexString(StringBuilder sb, byte[] buf) {
        for (byte b : buf) {
            // %02X on a negative byte prints its unsigned value, so -1 gives FF. Each byte gives
            // two digits, with no separators.
            sb.append(String.format("%02X", b));
        }
    }

    // Reads pairs of hex digits; anything else between them (spaces) is skipped.
    public static byte[] fromHexString(CharSequence s) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int high = -1;
        for (int i = 0; i < s.length(); i++) {
            int digit = Character.digit(s.charAt(i), 16);
            if (digit < 0) {
                continue;
            }
            if (high < 0) {
                high = digit;
            } else {
                // For example, "1A 2" gives the single byte 0x1A; a final digit with no partner is
                // dropped.
                buf.write(high * 16 + digit);
                high = -1;
            }
        }
        return buf.toByteArray();
    }
}
