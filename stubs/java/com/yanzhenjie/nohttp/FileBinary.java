/*
 * Stand-in for NoHttp's FileBinary (NoHttp not served): a file sent as a multipart form part.
 */
package com.yanzhenjie.nohttp;

import java.io.File;

public class FileBinary {

    private final File mFile;
    private final String mFileName;
    private final String mMimeType;

    public FileBinary(File file) {
        this(file, file.getName(), "application/octet-stream");
    }

    public FileBinary(File file, String fileName, String mimeType) {
        mFile = file;
        mFileName = fileName;
        mMimeType = mimeType;
    }

    public File getFile() {
        return mFile;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getMimeType() {
        return mMimeType;
    }
}
