/*
 * Bound service that connects to one BLE device through MyBleManager and reports the result on
 * EventBus. Clients bind, get the instance through MyBinder, then call connectDevice. A discovered
 * GATT service stores the device's name and address under "sp_c_key" and posts BleConnectEvent
 * code 2. A disconnect with a non-null gatt clears that key and posts code 0. Connect errors are
 * only logged.
 */
package com.prirato.prirato.background;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;
import com.prirato.prirato.bluetooth.bluetoothutils.MyBleManager;
import com.prirato.prirato.bluetooth.callback.ConnectCallBack;
import com.prirato.prirato.event.BleConnectEvent;
import com.prirato.prirato.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TableService extends Service {

    private static final String TAG = "TableService";
    List list = new ArrayList();
    private MyBinder mBinder = new MyBinder();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, without
        // redelivering the intent.
        return START_STICKY;
    }


    public void connectDevice(final ScanResult scanResult) {
        Log.d("TableService", "connectDevice");
        // Drops any current link before connecting, so at most one GATT connection is open through
        // MyBleManager at a time.
        MyBleManager.get().disconnectGatt();
        MyBleManager.get().connectBle(scanResult, new ConnectCallBack() {
            @Override
            public void onConnectError(BleException e) {
                Log.i("bleList", "TableService:onConnectError");
                Log.i("connectDevice", "onConnectError-" + e.getCode());
            }

            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                Log.i("bleList", "TableService:onConnectSuccess");
                if (gatt == null) return;
                Log.d("TabbleService", "gatt.getServices()=" + gatt.getServices() + "  " + "\n" + "  gatt.getDevice()=" + gatt.getDevice());
            }

            @Override
            public void onConnectSuccess(BluetoothGatt gatt, BluetoothGattService bluetoothGattService, int status) {
                Log.d("TabbleService", "onConnectSuccess: service.getUuid()=" + bluetoothGattService.getUuid());
            }

            @Override
            public void onConnecting(BluetoothGatt gatt, int status) {
                Log.i("bleList", "TableService:onConnecting");
                if (gatt == null) return;
            }

            @Override
            public void onDisConnected(BluetoothGatt gatt, int status, BleException e) {
                // A null gatt returns before the key is cleared, so no event is posted then.
                if (gatt == null) return;
                // gatt.connect() asks the stack to reconnect. Its result only decides which lines
                // are logged; both branches clear "sp_c_key" and post code 0 with the same
                // scanResult.
                if (gatt.connect()) {
                    SharedPreferencesUtils.writeData(getApplicationContext(), "sp_c_key", "");
                    EventBus.getDefault().post(new BleConnectEvent(0, scanResult));//连接失败
                    Log.i(TAG, "onDisConnected -status" + status + "-exception-" + e.getCode());
                } else {
                    SharedPreferencesUtils.writeData(getApplicationContext(), "sp_c_key", "");
                    Log.i(TAG, TAG + "//" + SharedPreferencesUtils.getData(getApplicationContext(), "sp_c_key", "").toString());
                    Log.i(TAG, "断开连接onDisConnected:POST发布事件到总线" + "\n" + "name=" + "16842755" + "\n" + "address=" + scanResult.getDevice().getAddress());
                    EventBus.getDefault().post(new BleConnectEvent(0, scanResult));//连接失败
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                Log.i("bleList", "onServicesDiscovered:POST发布事件到总线");
                if (gatt == null) return;
                String name;
                // When the device has no advertised name, its address stands in, so the stored
                // value becomes the address, then "mac_address:", then the address again.
                if (TextUtils.isEmpty(scanResult.getDevice().getName()))
                    name = scanResult.getDevice().getAddress();
                else name = scanResult.getDevice().getName();
                SharedPreferencesUtils.writeData(getApplicationContext(), "sp_c_key", name + "mac_address:" + scanResult.getDevice().getAddress());
                Log.i("bleList", "发现服务进行回调操作onServicesDiscovered:POST发布事件到总线" + "\n" + "name=" + name + "\n" + "address=" + scanResult.getDevice().getAddress());
                EventBus.getDefault().post(new BleConnectEvent(2, scanResult));//连接成功
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public TableService() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("onDestroy", "tableService");
    }

    /**
     * Returned from onBind so in-process clients can call connectDevice on this exact instance.
     */
    public class MyBinder extends Binder {
        public TableService getService() {
            return TableService.this;
        }
    }

}
