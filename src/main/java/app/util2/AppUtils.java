/*
 * Static helpers for shuffling a collection into a new list, closing without errors, checking a
 * time window against elapsed realtime, reading streams into byte arrays, and gzip compression and
 * decompression of byte arrays.
 */
package app.util2;

import android.os.SystemClock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class AppUtils {
    public static <T> LinkedList<T> shuffledCopy(Collection<T> src) {
        // A null or empty source gives an empty list, and a single element is copied as is.
        final int N0 = src != null ? src.size() : 0;
        LinkedList<T> result = new LinkedList<>();

        if (0 == N0) {
            return result;
        }

        if (1 == N0) {
            result.addAll(src);
            return result;
        }

        int i = 0;
        Random rng = new SecureRandom();
        for (T t : src) {
            // Each element is inserted at a random position from 0 to i-1 among those already
            // placed, which gives a uniform shuffle. For example, the second element lands before
            // or after the first with even odds.
            result.add(rng.nextInt(++i), t);
        }

        return result;
    }

    /**
     * Closes 'closeable', ignoring anything it throws. Does nothing if 'closeable' is null.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable e) {
            // do nothing
        }
    }

    /**
     * Returns false only while now is past limitedTime but no more than windowTime after it. For
     * example, with limit 1000 and window 500, now 1200 gives false and now 1600 gives true. A
     * limitedTime of 0 or less always gives true.
     */
    public static boolean isWithinWindow(long limitedTime, long windowTime) {
        // A window of zero or less is rejected with AssertionError before the clock is read.
        if (0 >= windowTime) {
            throw new AssertionError();
        }

        long t = SystemClock.elapsedRealtime();

        if (0 >= limitedTime)
            return true;

        if (t <= limitedTime)
            return true;

        if (t > limitedTime + windowTime)
            return true;

        return false;
    }

    static public byte[] readAvailable(InputStream in) throws IOException {
        if (null == in) {
            throw new IOException("InputStream is null");
        }

        // The array is sized by available() and filled by a single read call, so its length is
        // that estimate.
        byte[] bytes = new byte[in.available()];
        in.read(bytes);
        return bytes;
    }

    public static byte[] gzip(byte[] bytes) throws IOException {
        // Null and empty input are returned unchanged.
        if (null == bytes || 0 == bytes.length) {
            return bytes;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gout = null;
        try {
            gout = new GZIPOutputStream(bos);
            gout.write(bytes);
            // Closing the gzip stream writes the trailer, so it has to happen before toByteArray.
            gout.close();
            return bos.toByteArray();
        } finally {
            AppUtils.closeQuietly(bos);
            AppUtils.closeQuietly(gout);
        }
    }

    static public byte[] readFully(InputStream in) throws IOException {
        if (null == in) {
            throw new IOException("InputStream is null");
        }

        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            // Only the output buffer is closed; the caller still owns in.
            closeQuietly(out);
        }
    }

    public static byte[] gunzip(byte[] bytes) throws IOException {
        if (null == bytes || 0 == bytes.length) {
            // Null or empty input is returned as is rather than parsed as gzip.
            return bytes;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
        GZIPInputStream gin = null;
        try {
            final int BUF_LEN = 256;

            gin = new GZIPInputStream(bin);
            byte[] buf = new byte[BUF_LEN];
            int len = 0;
            while ((len = gin.read(buf)) >= 0) {
                bos.write(buf, 0, len);
            }

            return bos.toByteArray();
        } finally {
            closeQuietly(bos);
            closeQuietly(bin);
            closeQuietly(gin);
        }
    }
}
