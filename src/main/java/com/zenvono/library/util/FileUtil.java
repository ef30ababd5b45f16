/*
 * Reads and writes the library's files on external storage. saveFile writes into a named subfolder
 * of getRootDir(), while readFile takes any full path. Both report failure by returning null or
 * false instead of throwing.
 */
package com.zenvono.library.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The library's files, one directory per city under getRootDir().
 */
public class FileUtil {

    public static String getRootDir() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + "zenvonoqr";
    }

    /**
     * The file's bytes, or null when it does not exist or cannot be read.
     */
    public static byte[] readFile(String path) {
        File file = new File(path);
        // A directory fails this check as well as a missing path.
        if (!file.isFile()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // read returns -1 at the end of the file, which ends the copy.
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes content as UTF-8 to getRootDir()/dirName/fileName, replacing the file.
     */
    public static boolean saveFile(String content, String dirName, String fileName) {
        try {
            File dir = new File(getRootDir(), dirName);
            // mkdirs also creates getRootDir() when needed; if the name already exists as a plain
            // file, mkdirs fails and so does the save.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            // FileOutputStream truncates an existing file, and try-with-resources closes it even
            // when the write throws.
            try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (Exception e) {
            // A null content also ends here, through its NullPointerException, and returns false.
            return false;
        }
    }
}
