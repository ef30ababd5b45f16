package com.melrerex.gzmetro.activity;

/**
 * 车站刷脸认证注册入口，即身份认证主页面
 */
public class IdentifyStationActivity extends IdentifyMainActivity {
}
