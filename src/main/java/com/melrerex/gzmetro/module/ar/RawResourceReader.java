/*
 * Reads a raw resource, here shader source, into one String.
 */
package com.melrerex.gzmetro.module.ar;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 从raw资源中读取顶点和片段渲染脚本的文本
 */
public class RawResourceReader {

    static final int MAX = 50 * 1024 * 1024;

    /**
     * Each line gets '\n' appended, so line endings are normalised and non-empty text ends in a
     * newline; an I/O error returns null, and the finally block closes the reader and its wrapped
     * streams.
     */
    public static String readTextFileFromRawResource(final Context context, final int resourceId) {
        final InputStream inputStream = context.getResources().openRawResource(resourceId);
        final InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

        StringBuilder data = new StringBuilder();
        String nextLine;
        try {
            // available() is an estimate of the remaining bytes; above MAX the
            // IllegalStateException escapes to the caller.
            if (inputStream.available() > MAX) {
                throw new IllegalStateException("File to be unzipped is huge.");
            }
            while ((nextLine = bufferedReader.readLine()) != null) {
                data.append(nextLine);
                data.append('\n');
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException ignored) {
            }
        }
        return data.toString();
    }
}
