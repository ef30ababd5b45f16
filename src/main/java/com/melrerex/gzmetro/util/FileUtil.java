/*
 * File helpers that create folders and files, copy files and assets, write text, zip a folder tree
 * and delete recursively. Each method makes any missing parent folders before it writes. On an
 * IOException the methods log it and then return false, null or nothing instead of throwing. Every
 * copy goes through one buffered loop that leaves closing the streams to the caller's
 * try-with-resources.
 */
package com.melrerex.gzmetro.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers: make folders and files, copy, write, zip and delete.
 */
public class FileUtil {

    /**
     * Creates the path: a name with an extension ("a.jpg") becomes an empty file with its
     * folders, any other name a folder.
     */
    public static void newFile(File file) {
        // An existing path is left alone even when it is the wrong kind, for example a file where
        // a folder was wanted.
        if (file == null || file.exists()) {
            return;
        }
        // Only a dot in the name decides the kind, so a folder named "v1.2" is created as an empty
        // file.
        if (file.getName().contains(".")) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                MLog.exception(e);
            }
        } else {
            file.mkdirs();
        }
    }

    public static void newFile(String path) {
        // A trailing separator forces a folder, even for a name that contains a dot.
        if (path != null && path.endsWith(File.separator)) {
            new File(path).mkdirs();
        } else if (path != null) {
            newFile(new File(path));
        }
    }

    public static File getExternalStorage() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Copies a file over the target, creating the target's folders; false when it fails.
     */
    public static boolean copyFile(String fromPath, String toPath) {
        File from = new File(fromPath);
        if (!from.isFile()) {
            return false;
        }
        File to = new File(toPath);
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        // FileOutputStream truncates an existing target, so if the copy fails partway, false is
        // returned and the target may hold part of the data.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            MLog.exception(e);
            return false;
        }
    }

    /**
     * Copies an asset to a file; false when it fails.
     */
    public static boolean copyApkFromAssets(Context context, String assetName, String toPath) {
        File to = new File(toPath);
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        // Same contract as copyFile: the target is overwritten, and a missing asset or a write
        // error gives false.
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            MLog.exception(e);
            return false;
        }
    }

    public static void writeToFile(String path, String data) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // The file is always truncated, so null data leaves an empty file; errors are only logged.
        try (OutputStream out = new FileOutputStream(file)) {
            if (data != null) {
                out.write(data.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            MLog.exception(e);
        }
    }

    /**
     * Zips a folder (or one file) into zipPath, entries relative to the folder.
     */
    public static void zipFolder(String srcPath, String zipPath) {
        File src = new File(srcPath);
        // A missing source still leaves an empty zip at zipPath, because the stream is opened
        // before the source is checked.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath))) {
            if (src.isDirectory()) {
                File[] children = src.listFiles();
                if (children != null) {
                    for (File child : children) {
                        // The children are added at the top level, so the source folder's own name
                        // is not in any entry: folder "logs" holding "a/b.txt" gives the entry
                        // "a/b.txt".
                        addToZip(zip, child, child.getName());
                    }
                }
            } else if (src.exists()) {
                addToZip(zip, src, src.getName());
            }
        } catch (IOException e) {
            MLog.exception(e);
        }
    }

    private static void addToZip(ZipOutputStream zip, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Entry names always use "/", the separator zip entries use on any platform. A
                    // folder adds no entry of its own, so empty folders are not kept.
                    addToZip(zip, child, entryName + "/" + child.getName());
                }
            }
            return;
        }
        zip.putNextEntry(new ZipEntry(entryName));
        try (InputStream in = new FileInputStream(file)) {
            // The file's stream is closed here, but the ZipOutputStream stays open; closeEntry
            // must follow before the next putNextEntry.
            copy(in, zip);
        }
        zip.closeEntry();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void delFile(String path) {
        if (path != null) {
            delete(new File(path));
        }
    }

    public static void deleteFileSafely(String path) {
        if (path != null) {
            safelyDelete(new File(path));
        }
    }

    /**
     * Renames before deleting, so a file still open elsewhere does not block a new one under
     * the same name.
     */
    public static void safelyDelete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Adds the current time in milliseconds as a suffix, so the name is free for a new file
        // right away. If the rename fails, the file is deleted under its old name.
        File renamed = new File(file.getAbsolutePath() + "." + System.currentTimeMillis());
        delete(file.renameTo(renamed) ? renamed : file);
    }

    private static void delete(File file) {
        // Children are deleted first, because File.delete fails on a folder that still has
        // entries. Every delete result is ignored, so a failure goes unnoticed.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Flushes but does not close; the caller owns both streams. This lets addToZip keep the zip
     * stream open across entries.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        out.flush();
    }
}
