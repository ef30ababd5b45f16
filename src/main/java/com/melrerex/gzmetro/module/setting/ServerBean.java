package com.melrerex.gzmetro.module.setting;

import java.util.List;

/**
 * One server environment of the server list: a display name and its domains, each a key
 * (APP_COMMON, APP_QRCODE, APP_ORDER, APP_H5) with its host.
 */
public class ServerBean {
    private String name;
    private List<Data> domains;

    public String getName() {
        return name;
    }

    public List<Data> getDomains() {
        return domains;
    }

    public static class Data {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
