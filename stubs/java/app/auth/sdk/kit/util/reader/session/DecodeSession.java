/*
 * Stand-in for the reader's decode session (a device; not part of this program): it decodes nothing.
 * (Part of the BLE/NFC card-reader stand-in.)
 */
package app.auth.sdk.kit.util.reader.session;

import app.auth.sdk.kit.util.reader.DecodeResult;
import app.auth.sdk.kit.util.reader.error.DecodeException;

public class DecodeSession {

    public interface Transport {
        void close();
    }

    public Transport transport = new Transport() {
        @Override
        public void close() {
        }
    };

    public DecodeResult read(byte[] cardData) throws DecodeException {
        throw new DecodeException("读卡失败：未连接读卡器");
    }

    public String getPhoto() {
        return null;
    }

    public void stop() throws DecodeException {
    }
}
