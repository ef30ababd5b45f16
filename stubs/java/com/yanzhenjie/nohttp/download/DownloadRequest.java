/*
 * Stand-in for NoHttp's DownloadRequest (NoHttp not served): a file to fetch into a folder.
 */
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.RequestMethod;

public class DownloadRequest extends BasicRequest {

    private final String mFileDir;
    private final String mFileName;
    private final boolean isRange;
    private final boolean isDeleteOld;

    public DownloadRequest(String url, RequestMethod requestMethod, String fileFolder, String filename,
                           boolean isRange, boolean isDeleteOld) {
        super(url, requestMethod);
        mFileDir = fileFolder;
        mFileName = filename;
        this.isRange = isRange;
        this.isDeleteOld = isDeleteOld;
    }

    public String getFileDir() {
        return mFileDir;
    }

    /** The file name given, else the last segment of the url. */
    public String getFileName() {
        if (mFileName != null && mFileName.length() > 0) {
            return mFileName;
        }
        String path = url();
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public boolean isRange() {
        return isRange;
    }

    public boolean isDeleteOld() {
        return isDeleteOld;
    }
}
