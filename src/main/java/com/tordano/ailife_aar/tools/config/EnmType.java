package com.tordano.ailife_aar.tools.config;

public enum EnmType {
    DEPOENM,//部署环境IP
    TESTENM,//测试环境IP
    PROENM,//开发环境IP
    GAMMA,//演示环境IP
    SHOWM;//生产IP

    private EnmType() {
    }
}
