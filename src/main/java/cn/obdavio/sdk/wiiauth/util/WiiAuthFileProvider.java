package cn.obdavio.sdk.wiiauth.util;

import androidx.core.content.FileProvider;

/**
 * 认证SDK拍照用的 FileProvider（authority 为 包名 + ".wiiauthProvider"，见 PhotoTaker.takePhoto）。
 * 单独成类，才能与宿主App自己的 FileProvider 并存于同一清单。
 */
public class WiiAuthFileProvider extends FileProvider {
}
