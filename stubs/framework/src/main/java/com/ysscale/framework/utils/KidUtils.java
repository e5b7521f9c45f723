/*
 * Replacement of the maker's library com.ysscale.framework.utils.KidUtils (not served): ids.
 */
package com.ysscale.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class KidUtils {

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private static final char[] CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * An id of eight letters and digits, each from four bits of a random UUID.
     */
    public static String generateShortUuid() {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            id.append(CHARS[Integer.parseInt(uuid.substring(i * 4, i * 4 + 4), 16) % CHARS.length]);
        }
        return id.toString();
    }

    /**
     * A unique key of digits: the time to the millisecond, then a sequence of four digits.
     */
    public static String getKid() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + String.format("%04d", SEQUENCE.incrementAndGet() % 10000);
    }
}
