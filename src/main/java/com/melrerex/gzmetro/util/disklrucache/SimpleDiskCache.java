/*
 * Keeps texts on disk as UTF-8 files in a subfolder per app version, each named by the MD5 of its
 * key. A read marks its file as used by updating the modification time. Each put then trims the
 * folder, deleting the least recently modified files until the total size is within maxSize.
 */
package com.melrerex.gzmetro.util.disklrucache;

import com.melrerex.gzmetro.util.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Strings kept on disk under a key, one file per key (named by the key's MD5). When the folder
 * grows over maxSize the least recently used entries are removed.
 */
public class SimpleDiskCache {

    private final File directory;
    private final long maxSize;

    private SimpleDiskCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    public static synchronized SimpleDiskCache open(File dir, int appVersion, long maxSize) throws IOException {
        // Each appVersion gets its own subfolder, so entries written under another version are not
        // seen. Each open call returns a new object on that folder.
        File versionDir = new File(dir, String.valueOf(appVersion));
        if (!versionDir.isDirectory() && !versionDir.mkdirs()) {
            throw new IOException("cannot create cache folder " + versionDir);
        }
        return new SimpleDiskCache(versionDir, maxSize);
    }

    public synchronized void put(String key, String value) throws IOException {
        File file = fileOf(key);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        }
        // Trimming runs after the file is written, so the new entry counts toward the total size.
        trimToSize();
    }

    /**
     * The entry under the key, null when there is none.
     */
    public synchronized StringEntry getString(String key) throws IOException {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        // Touching the file before reading is what makes eviction least recently used rather than
        // oldest written.
        file.setLastModified(System.currentTimeMillis());
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            int read;
            while (offset < data.length && (read = in.read(data, offset, data.length - offset)) != -1) {
                offset += read;
            }
        }
        return new StringEntry(new String(data, StandardCharsets.UTF_8));
    }

    private File fileOf(String key) {
        return new File(directory, MD5Util.getMD5Str(key));
    }

    private void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        // Under the limit nothing is sorted or deleted. With maxSize 100 and files of 60, 30 and
        // 40 bytes used in that order, the total is 130; deleting the 60-byte file leaves 70, and
        // trimming stops.
        if (size <= maxSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            if (size <= maxSize) {
                break;
            }
            size -= file.length();
            file.delete();
        }
    }

    /**
     * A cached text.
     */
    public static class StringEntry {
        private final String string;

        public StringEntry(String string) {
            this.string = string;
        }

        public String getString() {
            return string;
        }
    }
}
