/*
 * Appends log records to one file per day in a directory on external storage, and deletes the day
 * file that has aged out. Each level method (v, d, i, w, e) passes its content to writeRecord.
 * writeRecord joins time, level, source, tag and content into one line, Base64-encodes it and
 * appends it to the file named by the current date. delFile builds names with the same date format
 * and suffix, so it finds only files that writeRecord named, and it must be called separately.
 */
package com.evmetix.library;

import android.os.Environment;

import cn.com.infosec.mobile.android.util.Base64;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogWriter {

    /**
     * Checked first in writeRecord; both this and fileEnabled must be true before anything is
     * written.
     */
    private static Boolean writeEnabled = true;
    public static boolean enabled = true;
    private static Boolean fileEnabled = true;

    private static char level = 'v';
    private static String tag = SDKConfig.version;

    private static String externalDir = Environment.getExternalStorageDirectory().getPath();
    private static String logDir = externalDir + "";
    /**
     * Age in days of the single day file that delFile removes.
     */
    private static int keepDays = 3;
    private static String fileSuffix = "";

    public static String prefix = "";

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("");

    private static void writeRecord(String source, String content, char logLevel) {

        if(writeEnabled) {

            if (fileEnabled) {
                String strLevel = String.valueOf(logLevel);
                Date nowDate = new Date();
                String fileDate = dateFormat.format(nowDate);
                String strData = timeFormat.format(nowDate) + "" + strLevel + "" + source + "" + tag + "" + content;
                // The whole line, timestamp included, is Base64-encoded, so the file holds no
                // readable text.
                strData = Base64.encode(strData);

                File file = new File(logDir, fileDate + fileSuffix);
                File logFileDir = new File(logDir);

                FileWriter writer;
                BufferedWriter buffWriter;
                try {
                    // The result of mkdirs is not checked; if the directory cannot be created,
                    // FileWriter below throws an IOException, which the empty catch drops.
                    if (!logFileDir.exists()) {
                        logFileDir.mkdirs();
                    }

                    // Append mode, so all records of one day build up in the same file, one per
                    // line.
                    writer = new FileWriter(file, true);
                    buffWriter = new BufferedWriter(writer);
                    buffWriter.write(strData);
                    buffWriter.newLine();
                    buffWriter.close();
                    writer.close();
                } catch (IOException e) {}
            }
        }
    }

    /**
     * The Object overloads call toString(), so a null content throws NullPointerException before
     * anything is written; a bare null literal resolves to the String overload instead.
     */
    public static void v(String source, Object content) {
        String strContent = content.toString();
        writeRecord(source, strContent, 'v');
    }

    public static void v(String source, String content) {
        writeRecord(source, content, 'v');
    }

    public static void d(String source, Object content) {
        String strContent = content.toString();
        writeRecord(source, strContent, 'd');
    }

    public static void d(String source, String content) {
        writeRecord(source, content, 'd');
    }

    public static void i(String source, Object content) {
        String strContent = content.toString();
        writeRecord(source, strContent, 'i');
    }

    public static void i(String source, String content) {
        writeRecord(source, content, 'i');
    }

    public static void w(String source, Object content) {
        String strContent = content.toString();
        writeRecord(source, strContent, 'w');
    }

    public static void w(String source, String content) {
        writeRecord(source, content, 'w');
    }

    public static void e(String source, Object content) {
        String strContent = content.toString();
        writeRecord(source, strContent, 'e');
    }

    public static void e(String source, String content) {
        writeRecord(source, content, 'e');
    }

    public static void delFile() {
        Date td = new Date();
        Calendar tc = Calendar.getInstance();
        tc.setTime(td);
        // Calendar is lenient by default, so a negative day rolls back into the previous month: on
        // the 2nd with keepDays 3, day -1 becomes the second-to-last day of the previous month.
        tc.set(Calendar.DAY_OF_MONTH, tc.get(Calendar.DAY_OF_MONTH) - LogWriter.keepDays);
        Date ed = tc.getTime();
        String fileDate = dateFormat.format(ed);
        File file = new File(logDir, fileDate + fileSuffix);
        // Only the file for that exact date is deleted; older files are left in place.
        if (file.exists()) {
            file.delete();
        }
    }
}
