package com.zenvono.library;

import com.zenvono.library.baen.MetroQrCodeInfo;
import com.zenvono.library.ble.BleQrCodeManager;
import com.zenvono.library.listener.OnBlueToothListener;
import com.zenvono.library.listener.OnCheckDeviceListener;
import com.zenvono.library.listener.OnOutSideGetQrCodeListener;
import com.zenvono.library.listener.OnQrCodeListener;
import com.zenvono.library.util.ByteUtil;
import com.zenvono.library.util.FileUtil;
import com.zenvono.library.util.HashUtil;

import java.io.File;

/**
 * Entry point of the BLE QR code: built with its listeners, it starts and stops the code and
 * takes the QR data the app fetched. Build it after SHQRLib.init.
 */
public class SHQRCode84 {

    private final BleQrCodeManager manager;

    private SHQRCode84(Builder builder) {
        manager = new BleQrCodeManager(builder.blueToothListener, builder.checkDeviceListener, null,
                builder.outSideGetQrCodeListener, builder.qrCodeListener);
    }

    public static Builder with() {
        return new Builder();
    }

    /**
     * refreshFromServer true asks for new QR data even when valid data is stored.
     */
    public void startQRCode(boolean refreshFromServer) {
        manager.start(refreshFromServer);
    }

    public void stopQRCode() {
        manager.stop();
        manager.destroy();
    }

    /**
     * Null means the server gave no code.
     */
    public void setMetroQrCodeInfo(MetroQrCodeInfo info) {
        manager.refreshQrCode(info);
    }

    /**
     * The user's last gate passage as stored with the QR data: 1 entered, 2 exited, 0 none. The
     * status is kept per user, not per pay type.
     */
    public static int getCardStatus(String cityName, int payType, String userMobile) {
        byte[] status = FileUtil.readFile(FileUtil.getRootDir() + File.separator + cityName + File.separator
                + HashUtil.hash(userMobile) + "status.metro");
        if (status == null) {
            return 0;
        }
        String text = ByteUtil.toText(status);
        if ("in".equals(text)) {
            return 1;
        }
        if ("out".equals(text)) {
            return 2;
        }
        return 0;
    }

    public static class Builder {

        private OnBlueToothListener blueToothListener;
        private OnCheckDeviceListener checkDeviceListener;
        private OnOutSideGetQrCodeListener outSideGetQrCodeListener;
        private OnQrCodeListener qrCodeListener;

        public Builder setOnBlueToothListener(OnBlueToothListener listener) {
            this.blueToothListener = listener;
            return this;
        }

        public Builder setOnCheckDeviceListener(OnCheckDeviceListener listener) {
            this.checkDeviceListener = listener;
            return this;
        }

        public Builder setOnOutSideGetQrCodeListener(OnOutSideGetQrCodeListener listener) {
            this.outSideGetQrCodeListener = listener;
            return this;
        }

        public Builder setOnQrCodeListener(OnQrCodeListener listener) {
            this.qrCodeListener = listener;
            return this;
        }

        public SHQRCode84 build() {
            return new SHQRCode84(this);
        }
    }
}
