/*
 * Stand-in for mPaaS upgrade's ClientUpgradeRes (com.alipay.mobileappcommon, mPaaS not served):
 * the answer of an upgrade check.
 */
package com.alipay.mobileappcommon.biz.rpc.client.upgrade.model;

public class ClientUpgradeRes {
    public String guideMemo;
}
