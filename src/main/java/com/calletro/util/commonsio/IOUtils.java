/*
 * Stream utilities: copy pumps an input stream into an output stream in 8 KB chunks and counts the
 * bytes; toString reads a whole stream through it into memory and decodes it as UTF-8.
 */
package com.calletro.util.commonsio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers in the manner of Commons IO.
 */
public class IOUtils {

    public static long copy(InputStream input, OutputStream output) throws IOException {
        // The buffer is reused for every read; only the first n bytes of each read are written.
        byte[] buffer = new byte[8192];
        long count = 0;
        // The loop stops only at end of stream (-1). The count is a long so streams over 2 GB are
        // counted right. Neither stream is closed here.
        for (int n; (n = input.read(buffer)) != -1; count += n) {
            output.write(buffer, 0, n);
        }
        return count;
    }

    /**
     * Reads the whole stream as UTF-8 and closes it.
     */
    public static String toString(InputStream input) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole stream is held in memory.
            copy(input, out);
            return out.toString("UTF-8");
        } finally {
            // The input is closed even when reading or decoding throws; the in-memory output needs
            // no closing.
            input.close();
        }
    }
}
