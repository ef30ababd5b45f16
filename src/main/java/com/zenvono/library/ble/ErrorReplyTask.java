/*
 * Runs on the main thread once WriteRequestTask has parsed a full 60-byte packet, and picks the
 * reply from the parsed status and command. An ERROR status sends rets to the gate as an error
 * reply and then rechecks the QR code. Status 0 with command 106, 107 or 108 hands off to the
 * manager's replyAuthCode; any other combination does nothing.
 */
package com.zenvono.library.ble;

import static com.zenvono.library.ble.BleQrCodeManager.BLE_UUID_CHAR_READ;
import static com.zenvono.library.ble.BleQrCodeManager.BLE_UUID_SERVER;
import static com.zenvono.library.ble.BleQrCodeManager.TAG;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zenvono.library.log.LogUtil;
import com.zenvono.library.util.ByteUtil;
import com.zenvono.library.util.ResultStatusCode;

import java.util.UUID;

class ErrorReplyTask implements Runnable {
    final WriteRequestTask task;
    final byte status;
    final byte[] rets;
    final byte cmd;
    ErrorReplyTask(WriteRequestTask task,byte status,byte[] rets,byte cmd) {
        this.task = task;
        this.status = status;
        this.rets = rets;
        this.cmd = cmd;
    }

    @Override
    public void run() {
        // The server can be closed by stop or Bluetooth-off between posting this task and running
        // it.
        if(task.callback.manager.gattServer == null){
            return;
        }
        if(status == ResultStatusCode.ERROR) {
            BluetoothGattCharacteristic bluetoothGattCharacteristic = task.callback.manager.gattServer
                    .getService(UUID.fromString(BLE_UUID_SERVER))
                    .getCharacteristic(UUID.fromString(BLE_UUID_CHAR_READ));
            bluetoothGattCharacteristic.setValue(rets);
            LogUtil.i(TAG, "发送错误32应答码数据:" + ByteUtil.toHex(rets));
            if (task.callback.manager.gattServer.notifyCharacteristicChanged(task.device, bluetoothGattCharacteristic, false)) {
                LogUtil.i(TAG, "发送错误32成功");
            } else {
                LogUtil.e(TAG, "发送错误32失败");
            }
            // After an error reply the current QR code is rechecked and, on QR errors, requested
            // again.
            task.callback.manager.refreshQrCodeAuto();
        }

        if(status == 0){
            switch (cmd){
                case 106:
                    // The manager's receiveBuffer still holds this packet, because receivingData
                    // was cleared before posting and no new data is taken until the next
                    // handshake.
                    task.callback.manager.replyAuthCode(task.device,task.callback.manager.receiveBuffer,rets, (byte) 106);
                    break;
                case 107:
                    task.callback.manager.replyAuthCode(task.device,task.callback.manager.receiveBuffer,rets,(byte) 107);
                    break;
                case 108:
                    task.callback.manager.replyAuthCode(task.device,task.callback.manager.receiveBuffer,rets,(byte) 108);
                    break;
                default:
                    break;
            }
        }
    }

}
