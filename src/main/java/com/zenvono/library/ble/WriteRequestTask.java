/*
 * Handles one gate write on the main thread. A 7- or 8-byte write is a handshake: it is validated,
 * the link is marked connected, an auto-disconnect and a QR hide/show are scheduled, and an auth
 * response is sent by notification. Other writes are accepted only while receivingData is set and
 * are appended to the manager's 60-byte buffer. Once the buffer is full the packet is parsed,
 * station and gate numbers are extracted, and ErrorReplyTask is posted to send the reply.
 */
package com.zenvono.library.ble;

import static com.zenvono.library.ble.BleQrCodeManager.BLE_UUID_CHAR_READ;
import static com.zenvono.library.ble.BleQrCodeManager.BLE_UUID_SERVER;
import static com.zenvono.library.ble.BleQrCodeManager.TAG;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;

import com.zenvono.library.log.LogUtil;
import com.zenvono.library.util.ByteUtil;

import java.util.Arrays;
import java.util.UUID;

class WriteRequestTask implements Runnable {
    final byte[] data;
    final BluetoothDevice device;
    final GattServerCallback callback;
    WriteRequestTask(GattServerCallback callback,byte[] data, BluetoothDevice device) {
        this.callback = callback;
        this.data = data;
        this.device = device;
    }

    @Override
    public void run() {
        if(callback.manager.gattServer == null){
            return;
        }
        // The first two bytes are a big-endian length that excludes themselves: 00 05 gives 5+2=7
        // and 00 06 gives 8. A length that does not match, or a third byte other than 0x33, is
        // ignored.
        if (data.length == 7 || data.length == 8) {// 握手包：前两字节为长度
            byte[] by = new byte[2];
            by[0] = data[0];
            by[1] = data[1];
            String lengthStr = ByteUtil.toHex(by);
            int length = Integer.parseInt(lengthStr, 16) + 2;
            if (length != data.length) {
                return;
            }
            if (data[2] != 0x33) {
                return;
            }
            callback.manager.bom = false;
            // Only the 8-byte form with a final byte of 1 marks a BOM, which cancels the automatic
            // disconnect.
            if (data.length == 8 && data[7] == 1) {
                callback.manager.bom = true;
            }
            callback.manager.connectedDevice = device;
            // While connected is true, the QR refresh and the advertise restarts are skipped.
            callback.manager.connected = true;
            if (callback.manager.handler != null && callback.manager.disconnectTask != null) {
                callback.manager.handler.postDelayed(callback.manager.disconnectTask, 3000);
            }
            // The QR view is hidden during the exchange and shown again by ShowQrCodeTask 1500 ms
            // later.
            callback.manager.qrCodeListener.OnBlueToothQrCodeInVisible();
            new Handler(callback.manager.activity.getMainLooper()).postDelayed(new ShowQrCodeTask(this), 1500);
            try {
                BluetoothGattCharacteristic bluetoothGattCharacteristic = callback.manager.gattServer
                        .getService(UUID.fromString(BLE_UUID_SERVER))
                        .getCharacteristic(UUID.fromString(BLE_UUID_CHAR_READ));
                byte[] authCode = QrCodeStore.buildAuthResponse(callback.manager.bom, data);
                bluetoothGattCharacteristic.setValue(authCode);
                LogUtil.i(TAG, "蓝牙双向认证成功");
                if (callback.manager.gattServer.notifyCharacteristicChanged(device, bluetoothGattCharacteristic,
                        false)) {
                    // Data is accepted only after the auth code reached the gate; the buffer count
                    // starts again at 0.
                    callback.manager.receivedLength = 0;
                    callback.manager.receivingData = true;
                    LogUtil.i(TAG, "发送账户认证码给闸机成功 ");
                } else {
                    LogUtil.e(TAG, "发送账户认证码给闸机失败");
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "蓝牙双向认证失败:" + e.getMessage());
                // Any failure while building or sending the auth response drops the link.
                callback.manager.disconnectBom();
            }
        } else {
            if (callback.manager.receivingData) {
                byte[] recDatas = data;
                // Rejects fragments that would overflow the buffer. With receivedLength at 40, a
                // 20-byte fragment fits exactly, while a 25-byte one is more than 60-40=20, so the
                // packet is dropped and receiving stops.
                if (callback.manager.receivedLength < 0
                        || recDatas.length > callback.manager.receiveBuffer.length - callback.manager.receivedLength) {
                    LogUtil.e(TAG, "31数据包长度异常超过60字节  长度:" + ((long) callback.manager.receivedLength + recDatas.length));
                    callback.manager.receivedLength = 0;
                    callback.manager.receivingData = false;
                    return;
                }
                System.arraycopy(recDatas, 0, callback.manager.receiveBuffer,
                        callback.manager.receivedLength, recDatas.length);
                callback.manager.receivedLength += recDatas.length;
                // Only a buffer filled to exactly 60 bytes is parsed; shorter totals wait for the
                // next fragment.
                if(callback.manager.receivedLength < 60){
                    return;
                }
                LogUtil.i(TAG,"31数据包已完整:" + ByteUtil.toHex(callback.manager.receiveBuffer) + ",长度:" +callback.manager.receiveBuffer.length);
                byte[] rets = QrCodeStore.parsePacket(callback.manager.receiveBuffer);

                // The parsed reply carries the status at index 3 and the command at index 4.
                byte status = rets[3];
                byte cmd = rets[4];
                // For cmd 0x6c, a non-magnetic entry reads station and gate from bytes 17–20 and
                // an exit from bytes 25–28; a magnetic 0x6c record keeps the previous values.
                // Other commands read bytes 4–7. extraCode is read from bytes 48–49 in every case.
                if(cmd == 0x6c){
                    if(!QrCodeStore.isMagneticCard(callback.manager.receiveBuffer)){
                        if(QrCodeStore.isEntry(callback.manager.receiveBuffer)){
                            callback.manager.stationNo = ByteUtil.toHex(Arrays.copyOfRange(callback.manager.receiveBuffer,17,19));
                            callback.manager.gateNo = ByteUtil.toHex(Arrays.copyOfRange(callback.manager.receiveBuffer,19,21));
                        }else{
                            callback.manager.stationNo = ByteUtil.toHex(Arrays.copyOfRange(callback.manager.receiveBuffer,25,27));
                            callback.manager.gateNo = ByteUtil.toHex(Arrays.copyOfRange(callback.manager.receiveBuffer,27,29));
                        }
                    }
                }else {
                    callback.manager.stationNo = ByteUtil.toHex(Arrays.copyOfRange(callback.manager.receiveBuffer,4,6));
                    callback.manager.gateNo = ByteUtil.toHex(Arrays.copyOfRange(callback.manager.receiveBuffer,6,8));
                }
                callback.manager.extraCode = ByteUtil.toHex(Arrays.copyOfRange(callback.manager.receiveBuffer, 48, 50));

                // receivingData is cleared before the reply is posted, so further writes are
                // ignored until the next handshake and the buffer stays intact for replyAuthCode.
                callback.manager.receivedLength = 0;
                callback.manager.receivingData = false;
                new Handler(callback.manager.activity.getMainLooper()).post(new ErrorReplyTask(this,status,rets,cmd));
            }
        }
    }
}
