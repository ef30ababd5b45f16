package com.melrerex.gzmetro.module.MetroCode.model;

/**
 * One agreement of the server's agreement list: its name, page URL and version.
 */
public class AgreementModel {
    private String name;
    private String url;
    private String version;
    private String versionOrigin;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionOrigin() {
        return versionOrigin;
    }
}
