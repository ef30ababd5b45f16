/*
 * Stand-in for mPaaS's ConfigService (com.alipay.mobile, mPaaS not served): there is no cloud
 * configuration here, so no key has a value.
 */
package com.alipay.mobile.base.config;

public class ConfigService {

    public String getConfig(String key) {
        return null;
    }

    public void loadConfig() {
    }
}
