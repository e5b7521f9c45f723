/*
 * Replacement of the maker's library com.dorvilin.common.utils.FileUtils (not served): reading
 * a file's bytes from disk or from a URL.
 */
package com.dorvilin.common.utils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.springframework.util.StreamUtils;

public class FileUtils {

    /**
     * The file's bytes; null when it cannot be read.
     */
    public static byte[] getFileBytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The body that the URL answers; null when it cannot be fetched.
     */
    public static byte[] getBytes(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return StreamUtils.copyToByteArray(in);
        } catch (Exception e) {
            return null;
        }
    }
}
