package com.melrerex.gzmetro.module.Identefy.model;

import com.melrerex.gzmetro.nps.CommonUtils;

/**
 * Real-name status of the user as the server returns it. name and id_num are masked for display;
 * orginal_name and orginal_id_num hold the full values, AES-encrypted with the user id.
 */
public class CertificateBean {
    private String status;
    private String name;
    private String id_num;
    private String orginal_name;
    private String orginal_id_num;

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getId_num() {
        return id_num;
    }

    public String getOrginal_name() {
        return orginal_name;
    }

    public String getOrginal_id_num() {
        return orginal_id_num;
    }

    public String getOrginalNameDecode(String userId) {
        return CommonUtils.aesDecrypt(orginal_name, userId);
    }

    public String getOrginalIdNumDecode(String userId) {
        return CommonUtils.aesDecrypt(orginal_id_num, userId);
    }
}
