/*
 * Stand-in for the ID-card reader device (not part of this program): no reader is connected, so no session opens.
 * (Part of the BLE/NFC card-reader stand-in.)
 */
package app.auth.sdk.kit.util.reader.device;

import app.auth.sdk.kit.util.reader.error.DecodeException;
import app.auth.sdk.kit.util.reader.session.DecodeSession;

import cn.obdavio.sdk.wiiauth.util.dkble.BleNfcDeviceService;

public class CardReader {

    public CardReader(BleNfcDeviceService service) {
    }

    public DecodeSession openSession() throws DecodeException {
        throw new DecodeException("未连接读卡器");
    }

    public void release() {
    }
}
