/*
 * Pairs one code's content text with its expiry in epoch seconds; RefreshCallback builds it when
 * showing a code.
 */
package com.pelvovo.qrcodesdk.data;

/**
 * <p>Description 二维码内容及过期时间（秒）</p>
 */
public class QRCodeContent {

    private String content;
    private Long expires;

    public QRCodeContent(String content, Long expires) {
        this.content = content;
        this.expires = expires;
    }

    public String getContent() {
        return content;
    }
}
