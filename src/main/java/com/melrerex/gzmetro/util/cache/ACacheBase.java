/*
 * Stores texts on disk, one UTF-8 file per key in a cache folder, with one shared instance per
 * folder path. Every write rewrites the key's file and then trims the folder by count and size,
 * deleting files in order of last modification. Reads parse an optional lifetime prefix and delete
 * expired files. Reads do not refresh a file's modification time, so eviction follows write order.
 */
package com.melrerex.gzmetro.util.cache;

import android.content.Context;

import com.melrerex.gzmetro.util.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A named text store on disk, one file per key. An entry put with a lifetime (seconds) carries
 * "creationMillis-seconds " in front and reads as missing (and is removed) once it has expired.
 * When the store holds more than maxCount entries or maxSize bytes, the oldest files go first.
 */
public class ACacheBase {

    /**
     * Instances are keyed by absolute folder path and guarded by the synchronized with. The limits
     * given on the first call for a path stay in force for later calls.
     */
    private static final Map<String, ACacheBase> INSTANCES = new HashMap<>();

    private final File cacheDir;
    private final long maxSize;
    private final int maxCount;

    private ACacheBase(File cacheDir, long maxSize, int maxCount) {
        this.cacheDir = cacheDir;
        this.maxSize = maxSize;
        this.maxCount = maxCount;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static ACacheBase with(Context context, String cacheName) {
        // Defaults to 50,000,000 bytes and no practical limit on the count.
        return with(new File(context.getCacheDir(), cacheName), 50 * 1000 * 1000, Integer.MAX_VALUE);
    }

    public static synchronized ACacheBase with(File cacheDir, long maxSize, int maxCount) {
        String name = cacheDir.getAbsolutePath();
        ACacheBase cache = INSTANCES.get(name);
        if (cache == null) {
            cache = new ACacheBase(cacheDir, maxSize, maxCount);
            INSTANCES.put(name, cache);
        }
        return cache;
    }

    public void put(String key, String value) {
        write(key, value);
    }

    public void put(String key, String value, int saveTime) {
        // The prefix is the creation time in milliseconds, a dash, the lifetime in seconds and a
        // space, e.g. a lifetime of 60 puts "<millis>-60 " in front of the value.
        write(key, System.currentTimeMillis() + "-" + saveTime + " " + value);
    }

    /**
     * The text under the key, null when there is none or it has expired.
     */
    public String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        String text = read(file);
        if (text == null) {
            return null;
        }
        int space = text.indexOf(' ');
        int dash = text.indexOf('-');
        // A prefix is recognised only when a 13-digit millisecond count comes before the first
        // dash and at least one character lies between the dash and the first space. Any other
        // text, including a value stored with no lifetime, is returned whole.
        if (dash == 13 && space > dash + 1) {
            try {
                long createTime = Long.parseLong(text.substring(0, dash));
                long saveTime = Long.parseLong(text.substring(dash + 1, space));
                // A lifetime of 60 expires the entry 60000 ms after creation; an expired entry is
                // deleted and reads as missing.
                if (System.currentTimeMillis() > createTime + saveTime * 1000) {
                    remove(key);
                    return null;
                }
                return text.substring(space + 1);
            } catch (NumberFormatException e) {
                // A text shaped like a prefix that does not parse is returned unchanged, prefix
                // included.
                return text;
            }
        }
        return text;
    }

    public boolean remove(String key) {
        return fileOf(key).delete();
    }

    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File fileOf(String key) {
        // The file name is the key's hashCode in decimal, so a null key throws.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    private synchronized void write(String key, String value) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File file = fileOf(key);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            MLog.exception(e);
        }
        trim();
    }

    private static String read(File file) {
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            int read;
            while (offset < data.length && (read = in.read(data, offset, data.length - offset)) != -1) {
                offset += read;
            }
            return new String(data, 0, offset, StandardCharsets.UTF_8);
        } catch (IOException e) {
            MLog.exception(e);
            return null;
        }
    }

    /**
     * Sums the sizes of all files. If both limits hold, nothing is deleted; otherwise files are
     * removed oldest first until both hold. For example, with maxCount 2 and three small files,
     * only the oldest goes.
     */
    private void trim() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        if (files.length <= maxCount && size <= maxSize) {
            return;
        }
        java.util.Arrays.sort(files, new java.util.Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        int count = files.length;
        for (File file : files) {
            if (count <= maxCount && size <= maxSize) {
                break;
            }
            size -= file.length();
            count--;
            file.delete();
        }
    }
}
