package com.evmetix.library;

public enum CloudError {

    DTK,
    /** 成功*/
    SUCCESS,
    /** 异常*/
    GEN_FAIL,
    /** 安全组件*/
    ERR_SECURITY,
    /** 参数错误*/
    ERR_PARAMS,
    /** 参数值为空*/
    ERR_PARAMS_EMPTY,
    /** 权限校验错误 */
    ERR_AUTH,
    /** 处理失败 */
    ERR_PROCESS,
    ERR_NULL,
    /** 网关错误 */
    ERR_GATEWAY,
    /** 没有更新 */
    ERR_NOT_UPDATE,
    /** 长度错误 */
    ERR_Length,
    ERR_THREAD_NUM,
    /** JSON解析异常 */
    ERR_JSON,

    /** 无数据 */
    ERR_NOT_DATA,
    /** CRC校验失败 */
    ERR_CRC,

    ERR_CARD_LOCK,

    ERR_ROOT,
    /** 缺少凭证 */
    ERR_TOKEN,
    /** 没有卡数据 */
    ERR_NOT_CARD,
    /** 没有用户id */
    ERR_NOT_USERID,
    ERR_CARD_ERROR,
    ERR_NOT_ACTIVATE,
    ERR_VERSION_v1,
    ERR_READ_FAIL,
    ERR_STOP_USED,
    /** 没有公钥或公钥不可用 */
    ERR_KEY_INVALID,
    ERR_READ_KEY_FAIL,
    /** 获取公钥失败 */
    ERR_DOWNLOAD_KEY,
    ERR_OTHER
}
