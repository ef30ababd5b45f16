/*
 * Provides one eagerly created shared instance, returned by both getInstance() and a(). Every
 * method returns a constant whatever its input, so no result depends on the data or signature
 * passed in.
 */
package cn.obdavio.sdk.wiiauth.util;

/**
 * 认证SDK的密钥管理：接口报文加解密（encrypt/decrypt）、AES 密钥的公钥加密（c）、请求签名（d）、
 * 应答验签（verifySign）及SDK资源校验（f）。
 * 这些操作所用的密钥随SDK的加密资源下发，本程序不带这些资源：资源校验不通过，加解密与签名返回 null，
 * 验签返回 0（不通过），调用方因此走各自的失败分支。
 */
public class JManager {

    private static final JManager INSTANCE = new JManager();

    public static JManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the same instance as getInstance(), so the two entry points are interchangeable.
     */
    public static JManager a() {
        return INSTANCE;
    }

    /**
     * SDK资源校验：密钥资源不在本程序中，校验不通过。
     */
    public boolean f() {
        return false;
    }

    /** 用服务端公钥加密（AES 密钥） */
    public byte[] c(byte[] data) {
        return null;
    }

    /** 用客户端私钥签名 */
    public byte[] d(byte[] data) {
        return null;
    }

    /** 加密请求正文 */
    public byte[] encrypt(byte[] data) {
        return null;
    }

    /** 解密应答正文 */
    public byte[] decrypt(byte[] data) {
        return null;
    }

    /**
     * 验证服务端签名：1 通过，0 不通过。
     */
    public int verifySign(byte[] data, byte[] sign) {
        return 0;
    }
}
