/*
 * Receives the GATT server's callbacks and passes gate traffic on to the manager. Write requests
 * are not handled here but posted to the main looper as WriteRequestTask, so all packet state
 * changes on one thread in arrival order. A dropped link clears the manager's connected and
 * receivingData flags. Read requests are answered with the characteristic's current value. When
 * the service is added, duplicate services trigger a full rebuild; otherwise advertising is
 * scheduled.
 */
package com.zenvono.library.ble;

import static com.zenvono.library.ble.BleQrCodeManager.BLE_UUID_SERVER;
import static com.zenvono.library.ble.BleQrCodeManager.TAG;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;

import com.zenvono.library.log.LogUtil;
import com.zenvono.library.util.ByteUtil;

import java.util.UUID;

class GattServerCallback extends BluetoothGattServerCallback {
    final BleQrCodeManager manager;
    GattServerCallback(BleQrCodeManager manager){
        this.manager = manager;
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        super.onConnectionStateChange(device, status, newState);
        // Only logged; the manager's connected flag is set by a valid handshake, not by the link
        // itself.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            LogUtil.i("SHBle84", "有设备成功连接本机 设备信息:" + device.getAddress() + ","
                    + device.getName() + "," + device.getType());
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            LogUtil.i("SHBle84", "与设备的连接已断开 设备信息:" + device.getAddress() + "," + device.getName() + ","
                    + device.getType());
            manager.connected = false;
            manager.receivingData = false;
        }
    }

    @Override
    public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset,
                                            BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicReadRequest(device, requestId, offset, characteristic);
        // Answers with the characteristic's whole current value and echoes the requested offset.
        manager.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset,
                characteristic.getValue());
    }

    @Override
    public void onCharacteristicWriteRequest(final BluetoothDevice device, int requestId,
                                             BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded,
                                             int offset, final byte[] value) {
        super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value);
        LogUtil.e(TAG, "闸机发过来的数据: " + ByteUtil.toHex(value));
        // The byte array is handed over as received; WriteRequestTask decides whether it is a
        // handshake or a data fragment.
        new Handler(manager.activity.getMainLooper()).post(new WriteRequestTask(this, value,device));
    }

    @Override
    public void onServiceAdded(int status, BluetoothGattService service) {
        super.onServiceAdded(status, service);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            LogUtil.i("SHBle84",
                    "广播服务添加成功 " + service.getUuid().toString() + " status:"
                            + (status == BluetoothGatt.GATT_SUCCESS ? "success" : "fail")
                            + " service个数:" +  manager.gattServer.getServices().size());
            // Counts services carrying BLE_UUID_SERVER. More than one closes the server and reruns
            // checkBluetoothDevice, which leads to a new server; exactly one goes on to
            // advertising.
            int count = 0;
            for(BluetoothGattService gattService:manager.gattServer.getServices()){
                if(gattService.getUuid().equals(UUID.fromString(BLE_UUID_SERVER))){
                    count ++;
                }
            }
            if(count > 1){
                LogUtil.e(TAG,"诡异的问题：存在" +count + "个相同的服务");
                manager.gattServer.clearServices();
                manager.gattServer.close();
                manager.gattServer = null;
                manager.checkBluetoothDevice();
            }else{
                manager.scheduleAdvertise();
            }
        } else {
            LogUtil.i("SHBle84", "广播服务添加失败");
            // Reported as 7, the same state setupServer uses for its own failures.
            manager.bluetoothListener.OnBlueToothAdvertiseStateChange(7);
        }
    }
}
