package com.melrerex.gzmetro.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip archives: extract one into a folder, or pack a file or folder into one.
 */
public class NewZipUtils {

    /**
     * Extracts zipPath into destDir (created if needed); false when the archive cannot be read
     * or an entry would land outside destDir.
     */
    public static boolean extract(String zipPath, File destDir) {
        if (zipPath == null || destDir == null || !new File(zipPath).isFile()) {
            return false;
        }
        destDir.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            String destPath = destDir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                if (out.getParentFile() != null) {
                    out.getParentFile().mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int length;
                    while ((length = zip.read(buffer)) != -1) {
                        os.write(buffer, 0, length);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            MLog.exception(e);
            return false;
        }
    }

    /**
     * Packs srcPath (a file or a folder) into zipPath; keepDirStructure keeps the sub-folders,
     * otherwise all files go to the archive's top.
     */
    public static void toZip(String zipPath, String srcPath, boolean keepDirStructure) {
        File src = new File(srcPath);
        boolean opened = false;
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath))) {
            opened = true;
            compress(zip, src, src.getName(), keepDirStructure);
        } catch (IOException e) {
            MLog.exception(e);
            if (opened) {
                new File(zipPath).delete();
            }
        }
    }

    private static void compress(ZipOutputStream zip, File file, String name, boolean keepDirStructure) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null || children.length == 0) {
                if (keepDirStructure) {
                    zip.putNextEntry(new ZipEntry(name + "/"));
                    zip.closeEntry();
                }
                return;
            }
            for (File child : children) {
                compress(zip, child, keepDirStructure ? name + "/" + child.getName() : child.getName(), keepDirStructure);
            }
            return;
        }
        zip.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                zip.write(buffer, 0, length);
            }
        }
        zip.closeEntry();
    }
}
