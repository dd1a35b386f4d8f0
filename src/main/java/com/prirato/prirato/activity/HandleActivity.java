/*
 * Shows which of three working modes the connected device reports, and lets the user set a new one
 * over BLE. onResume shows a dialog and reads the mode every 150 ms through writeCmdTo. Each
 * successful write calls notifyData, which parses the reply on the UI thread. The first mode reply
 * stops the polling, and a 5 s timer reports failure if none arrives. Taps send a set command and
 * arm a 3 s timeout. The shared flags flag, setFlag and handleInitData tell the reply handler, the
 * timeouts and cancelDelayDialog which operation is pending. Every path that ends an operation
 * posts SendIsGetEvent(true, true), undoing the (false, false) posted at its start.
 */
package com.prirato.prirato.activity;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.clj.fastble.exception.BleException;
import com.prirato.prirato.R;
import com.prirato.prirato.base.BaseActivity;
import com.prirato.prirato.bluetooth.bluetoothutils.BleCmdUtil;
import com.prirato.prirato.bluetooth.bluetoothutils.MyBleManager;
import com.prirato.prirato.bluetooth.callback.RevCallBack;
import com.prirato.prirato.bluetooth.callback.SendCallBack;
import com.prirato.prirato.event.SendIsGetEvent;
import com.prirato.prirato.model.WarnEntity;
import com.prirato.prirato.utils.ToastUtils;
import com.prirato.prirato.utils.WNActivityManager;
import com.prirato.prirato.view.RowView;
import com.prirato.prirato.view.TitleView;

import org.greenrobot.eventbus.EventBus;

public class HandleActivity extends BaseActivity {

    private TitleView titleHandle;
    private RowView saveRowHandle,generalRowHandle,highRowHandle;

    private Handler handler;
    private Runnable runnable;
    /** The last tap's 3 s check; the next tap replaces it, so it judges only its own write. */
    private Runnable setTimeout;
    /**
     * Read only when a -200 reply arrives, to pick which row to mark. It is never cleared, so a
     * late -200 marks the row of the most recent tap.
     */
    private int flag=1;    //点击选择，标记当前请求的是什么值。关系到成功回调的UI改变
    /**
     * 0 until the current set is confirmed by a -200 reply, then 1. Each tap and each onResume
     * reset it to 0, and both the 3 s timeout and cancelDelayDialog test it.
     */
    private int setFlag=0;
    /**
     * Set true by the first mode reply. It stops the 150 ms read polling and disarms the 5 s
     * failure path. cancelDelayDialog also requires it, or a confirmed set, before closing the
     * dialog.
     */
    private boolean handleInitData = false;  //是否初始化，可以继续点

    @Override
    protected int getLayoutID() {
        return R.layout.activity_handle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WNActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleHandle = findViewById(R.id.title_handle);
        saveRowHandle = findViewById(R.id.save_row_handle);
        generalRowHandle = findViewById(R.id.general_row_handle);
        highRowHandle = findViewById(R.id.high_row_handle);
        setViewOnClick(saveRowHandle,generalRowHandle,highRowHandle);
    }

    @Override
    protected void initData() {
        super.initData();
        // Every delayed step on this screen goes through this one handler, so onStop can drop all
        // of them with a single call.
        handler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStop cleared all pending work, so each resume restarts initialization from a clean
        // state.
        setFlag = 0;
        handleInitData = false;
        showDialog(getResources().getString(R.string.initializing));
        EventBus.getDefault().post(new SendIsGetEvent(false, false));  //告知主界面不发消息
        // Reschedules itself every 150 ms until a mode reply sets handleInitData. The flag is
        // checked before each read, so a reply arriving between ticks stops the chain at the next
        // tick.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (!handleInitData) {
                    readHandle();
                    handler.postDelayed(this,150);
                }
            }
        };
        handler.postDelayed(runnable, 150);

        // Fires once at 5 s. The polling ticks at 150, 300, … 4950 ms, so about 33 reads are tried
        // before this gives up. If no mode reply has arrived by then, it stops polling, closes the
        // dialog and lets the main screen send again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!handleInitData) {
                    handler.removeCallbacks(runnable);   //取消读取轮询
                    cancelDialog();
                    ToastUtils.shortShow(HandleActivity.this, getResources().getString(R.string.initialize_failed));
                    EventBus.getDefault().post(new SendIsGetEvent(true, true));                    //告知MainFragment，可以发消息了
                }
            }
        }, 5000);
    }

    /**
     * Closes the dialog after 1 s, but only once the initial read has succeeded or a set has been
     * confirmed. Before that, the dialog stays until the 5 s init timeout closes it.
     */
    private void cancelDelayDialog() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (handleInitData || setFlag == 1){
                    cancelDialog();
                }
            }
        },1000);
    }

    /**
     * Runs 1200 ms after a confirmation, which is 200 ms after cancelDelayDialog closes the
     * dialog, so the toast follows the dialog closing.
     */
    private void showSetSuccess() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils.shortShow(HandleActivity.this, getBaseContext().getString(R.string.set_success));
            }
        },1200);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.save_row_handle:
                // Tap at t=0: the command is written at 300 ms and the timeout fires at 3000 ms.
                // If -200 arrives at 800 ms, setFlag becomes 1, the dialog closes at 1800 ms and
                // the toast shows at 2000 ms. The timeout then finds setFlag 1 and does nothing.
                showDialog(getBaseContext().getString(R.string.is_set));
                EventBus.getDefault().post(new SendIsGetEvent(false, false));
                setFlag = 0;  //记得重置setFlag为没有成功
                flag = 1;  //点击成功回调需要
                // The delayed write leaves about 2.7 s of the 3 s window for the reply.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setHandle(1); //发送指令
                    }
                }, 300);
                //超时处理，3s内没有成功返回则提示失败
                handler.removeCallbacks(setTimeout);
                handler.postDelayed(setTimeout = new Runnable() {
                    @Override
                    public void run() {
                        if (setFlag == 0){  //没有成功返回
                            cancelDialog();
                            ToastUtils.shortShow(HandleActivity.this, getBaseContext().getString(R.string.set_failed));
                            EventBus.getDefault().post(new SendIsGetEvent(true, true));
                        }
                    }
                },3000);
                break;
            // Same flow as the save row, with flag and mode 2.
            case R.id.general_row_handle:
                showDialog(getBaseContext().getString(R.string.is_set));
                EventBus.getDefault().post(new SendIsGetEvent(false, false));
                setFlag = 0;  //记得重置setFlag为没有成功
                flag = 2;  //点击成功回调需要
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setHandle(2); //发送指令
                    }
                }, 300);
                //超时处理，3s内没有成功返回则提示失败
                handler.removeCallbacks(setTimeout);
                handler.postDelayed(setTimeout = new Runnable() {
                    @Override
                    public void run() {
                        if (setFlag == 0){  //没有成功返回
                            cancelDialog();
                            ToastUtils.shortShow(HandleActivity.this, getBaseContext().getString(R.string.set_failed));
                            EventBus.getDefault().post(new SendIsGetEvent(true, true));
                        }
                    }
                },3000);
                break;
            // Same flow as the save row, with flag and mode 3.
            case R.id.high_row_handle:
                showDialog(getBaseContext().getString(R.string.is_set));
                EventBus.getDefault().post(new SendIsGetEvent(false, false));
                setFlag = 0;  //记得重置setFlag为没有成功
                flag = 3;  //点击成功回调需要
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setHandle(3); //发送指令
                    }
                }, 300);
                //超时处理，3s内没有成功返回则提示失败
                handler.removeCallbacks(setTimeout);
                handler.postDelayed(setTimeout = new Runnable() {
                    @Override
                    public void run() {
                        if (setFlag == 0){  //没有成功返回
                            cancelDialog();
                            ToastUtils.shortShow(HandleActivity.this, getBaseContext().getString(R.string.set_failed));
                            EventBus.getDefault().post(new SendIsGetEvent(true, true));
                        }
                    }
                },3000);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Also drops the polling, the 5 s init check and any set timeout. The dialog and the
        // main-screen send state are left as they are until onResume runs again.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sent repeatedly by the polling runnable. The answer comes back through notifyData as 1–3 or
     * 49–51.
     */
    private void readHandle() {
        //读取手控器工作模式
        String handle = BleCmdUtil.getHandlerBrightness();
        writeCmdTo(handle);
    }

    /**
     * 设置工作模式
     * @param brightMode 		省电模式，一般模式，高亮模式（01，02，03）
     */
    private void setHandle(int brightMode) {
        // The value passed is the row's flag (1, 2 or 3). Confirmation arrives in notifyData as
        // -200.
        String handle = BleCmdUtil.setHandlerBrightness(brightMode);
        writeCmdTo(handle);
    }

    /**
     * Each choose method marks exactly one row with btn_choose_pre and the other two with
     * btn_choose.
     */
    private void chooseSave() {
        saveRowHandle.setRightSrc(R.mipmap.btn_choose_pre);
        generalRowHandle.setRightSrc(R.mipmap.btn_choose);
        highRowHandle.setRightSrc(R.mipmap.btn_choose);
    }

    private void chooseGeneral() {
        saveRowHandle.setRightSrc(R.mipmap.btn_choose);
        generalRowHandle.setRightSrc(R.mipmap.btn_choose_pre);
        highRowHandle.setRightSrc(R.mipmap.btn_choose);
    }

    private void chooseHigh() {
        saveRowHandle.setRightSrc(R.mipmap.btn_choose);
        generalRowHandle.setRightSrc(R.mipmap.btn_choose);
        highRowHandle.setRightSrc(R.mipmap.btn_choose_pre);
    }

    private void chooseNot() {
        saveRowHandle.setRightSrc(R.mipmap.btn_choose);
        generalRowHandle.setRightSrc(R.mipmap.btn_choose);
        highRowHandle.setRightSrc(R.mipmap.btn_choose_pre);
    }

    private void writeCmdTo(String cmdStr) {
        // Both outcomes are moved onto the UI thread with runOnUiThread, because they touch views
        // and the handler state.
        MyBleManager.get().sendFixedToDevice(cmdStr, new SendCallBack() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic characteristic) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Listening for the device's answer starts only after the write has
                        // succeeded.
                        notifyData();
                    }
                });
            }
            @Override
            public void onFailure(final BleException exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed write does not stop the timers. cancelDelayDialog closes
                        // nothing until init or a set has succeeded, so the 3 s or 5 s timeout
                        // reports the failure.
                        cancelDelayDialog();
                        Log.e("handleBleException+++",exception.toString());
                    }
                });
            }
        });
    }

    private void notifyData() {
        MyBleManager.get().revFromDevice(new RevCallBack() {  //展示界面
            @Override
            public void onCtlSuccess(final float heightOrState) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("handleOnCtlSuccess+++",heightOrState+"");
                        // The float is compared exactly, so only these literal values are acted
                        // on. Any other value is only logged.
                        if (heightOrState == -200){   //得到设置成功指令
                            cancelDelayDialog();
                            if (flag == 1){
                                chooseSave();
                            }else if (flag == 2){
                                chooseGeneral();
                            }else if (flag == 3){
                                chooseHigh();
                            }
                            setFlag = 1;
                            showSetSuccess();
                            EventBus.getDefault().post(new SendIsGetEvent(true, true));  //告知主界面可以发送消息
                        }else if (heightOrState == 49 || heightOrState == 1){    //01 省电模式
                            handleInitData = true;
                            chooseSave();
                            cancelDelayDialog();
                            EventBus.getDefault().post(new SendIsGetEvent(true, true));  //告知主界面可以发送消息
                        }else if (heightOrState == 50 || heightOrState == 2){    //02
                            handleInitData = true;
                            chooseGeneral();
                            cancelDelayDialog();
                            EventBus.getDefault().post(new SendIsGetEvent(true, true));  //告知主界面可以发送消息
                        }else if (heightOrState == 51 || heightOrState == 3){    //03
                            handleInitData = true;
                            chooseHigh();
                            cancelDelayDialog();
                            EventBus.getDefault().post(new SendIsGetEvent(true, true));  //告知主界面可以发送消息
                        }
                    }
                });
            }
            @Override
            public void onCtlFailure(final String value) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Like the write failure, these paths only ask for a delayed close, which
                        // happens only if init or a set already succeeded.
                        cancelDelayDialog();
                        Log.e("handleOnCtlFailure+++",value);
                    }
                });
            }
            @Override
            public void onCtlWarning(final WarnEntity warn) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelDelayDialog();
                        if (warn != null){
                            Log.e("handleOnCtlWarning+++",warn.getName());
                        }
                    }
                });
            }
            @Override
            public void onFailure(final BleException exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelDelayDialog();
                        Log.e("handleBleException+++",exception.toString());
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onStop has normally removed this already. It stays safe to repeat, because
        // removeCallbacks ignores runnables that are not queued.
        handler.removeCallbacks(runnable);
        WNActivityManager.getInstance().finishActivity(this);
    }
}
