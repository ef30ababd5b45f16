package com.evmetix.library.model.net;

/**
 * Detail of cloud_card_ca_download: the issued certificate (PKCS#7).
 */
public class ResponseCloudCa {

    private String cert_p7;

    public String getCert_p7() {
        return cert_p7;
    }
}
