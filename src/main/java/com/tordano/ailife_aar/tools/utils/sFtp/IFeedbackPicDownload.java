package com.tordano.ailife_aar.tools.utils.sFtp;

/**
 * SFTP文件的下载接口
 **/
public interface IFeedbackPicDownload {

    /**
     * 文件下载结果返回
     */
    void downloadSuccess(boolean isSuccess);

}
