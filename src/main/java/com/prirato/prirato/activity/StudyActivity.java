/*
 * Lets the user start either a reset or a self-learning run on the connected Bluetooth device, and
 * reports the result with a dialog and a toast. A row tap records the chosen action in isRest,
 * shows a wait dialog, posts IsStudyEvent(true) and SendIsGetEvent(false,false), writes the
 * command 300 ms later through writeCmdTo, and sets up a 3 s check. A successful write starts
 * notifyData, and a pushed value of -200 sets setFlag and isSend. That stops the 3 s check from
 * reporting failure and lets isStudy act on the next StudyEvent. Every ending path posts
 * IsStudyEvent(false) and SendIsGetEvent(false,false).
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
import com.prirato.prirato.event.IsStudyEvent;
import com.prirato.prirato.event.SendIsGetEvent;
import com.prirato.prirato.event.StudyEvent;
import com.prirato.prirato.model.WarnEntity;
import com.prirato.prirato.utils.ToastUtils;
import com.prirato.prirato.utils.WNActivityManager;
import com.prirato.prirato.view.RowView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 区分复位和自学习
 */
public class StudyActivity extends BaseActivity {
    /**
     * Main-thread handler used only for the two delayed runnables of each tap; it is created in
     * initData, so a tap needs initData to have run first.
     */
    private Handler handler;
    private RowView study_row_study;
    private RowView reset_row_study;
    /**
     * Each tap resets this to 0, and it stays 0 until the device pushes -200 after a command; the
     * 3 s check reads it to decide whether to report the command as failed.
     */
    private int setFlag = 0;
    /**
     * True only between a -200 push and the StudyEvent that ends the run; any BLE failure or
     * warning clears it, and isStudy ignores every event while it is false.
     */
    private boolean isSend = false;
    /**
     * Chooses which pair of success/failure messages isStudy shows: true after a reset tap, false
     * after a self-learning tap.
     */
    private boolean isRest = false;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_study;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WNActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        study_row_study = (RowView) findViewById(R.id.study_row_study);
        reset_row_study = (RowView) findViewById(R.id.reset_row_study);
        setViewOnClick(study_row_study, reset_row_study);
    }

    @Override
    protected void initData() {
        super.initData();
        handler = new Handler();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.reset_row_study:
                isRest =true;
                EventBus.getDefault().post(new SendIsGetEvent(false,false));
                showDialog(getBaseContext().getString(R.string.reset));
                EventBus.getDefault().post(new IsStudyEvent(true));
                setFlag = 0;
                // The reset command is written 300 ms after the tap; setFlag was cleared just
                // above, so only a reply to this command can set it again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String cmd = BleCmdUtil.getResetCmd();
                        writeCmdTo(cmd);
                        Log.i("heightOrState", "run: 复位");
                    }
                }, 300);
                //三秒如果没生效恢复弹窗取消
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 3 s after the tap: if no -200 push arrived since setFlag was
                        // cleared, the command counts as failed and the dialog and both events go
                        // back to idle. For example, a failed write in writeCmdTo never calls
                        // notifyData, so setFlag stays 0 and this branch runs.
                        if (setFlag == 0) {//三秒内如果监听失败，则取消
                            ToastUtils.shortShow(StudyActivity.this, StudyActivity.this.getBaseContext().getString(R.string.setting_send_cmd_failed));
                            cancelDialog();
                            EventBus.getDefault().post(new SendIsGetEvent(false,false));
                            EventBus.getDefault().post(new IsStudyEvent(false));
                        }
                    }
                }, 3000);
                break;
            case R.id.study_row_study:
                // Same sequence as the reset branch, but isRest=false makes isStudy show the
                // self-learning messages.
                isRest=false;
                EventBus.getDefault().post(new SendIsGetEvent(false,false));
                showDialog(getBaseContext().getString(R.string.learning));
                EventBus.getDefault().post(new IsStudyEvent(true));
                setFlag = 0;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String cmd = BleCmdUtil.getAutoLearnCmd();
                        writeCmdTo(cmd);

                    }
                }, 300);

                //三秒如果没生效恢复弹窗取消
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (setFlag == 0) {//三秒内如果监听失败，则取消
                            ToastUtils.shortShow(StudyActivity.this, StudyActivity.this.getBaseContext().getString(R.string.setting_send_cmd_failed));
                            cancelDialog();
                            EventBus.getDefault().post(new SendIsGetEvent(false,false));
                            EventBus.getDefault().post(new IsStudyEvent(false));
                        }
                    }
                }, 3000);
                break;
        }
    }

    /**
     * Handles the end-of-run event on the main thread. Nothing happens unless isStop is true and a
     * -200 push set isSend; then isChange picks success or failure, and isRest picks the reset or
     * self-learning text. For example, isStop=true, isChange=false, isSend=true, isRest=true gives
     * the reset-failed toast. Each handled branch clears isSend, so a repeated event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isStudy(StudyEvent event) {
        if (event == null) {
            return;
        }
        if (event.isStop() && event.isChange()&&isSend&&!isRest) {//自学习成功
            cancelDialog();
            ToastUtils.shortShow(getApplicationContext(), getBaseContext().getString(R.string.learning_success));
            isSend =false;
            EventBus.getDefault().post(new IsStudyEvent(false));
            EventBus.getDefault().post(new SendIsGetEvent(false,false));
        } else if (event.isStop() && event.isChange()&&isSend&&isRest) {//复位成功
            cancelDialog();
            ToastUtils.shortShow(getApplicationContext(), getBaseContext().getString(R.string.reset_success));
            EventBus.getDefault().post(new SendIsGetEvent(false,false));
            isSend =false;
            EventBus.getDefault().post(new IsStudyEvent(false));
        } else if (!event.isChange() && event.isStop() && isSend&&!isRest) {//自学习失败
            cancelDialog();
            ToastUtils.shortShow(getApplicationContext(), getBaseContext().getString(R.string.learning_failed));
            EventBus.getDefault().post(new SendIsGetEvent(false,false));
            isSend =false;
            EventBus.getDefault().post(new IsStudyEvent(false));
        }else if (!event.isChange() && event.isStop() && isSend&&isRest){//复位失败
            cancelDialog();
            ToastUtils.shortShow(getApplicationContext(), getBaseContext().getString(R.string.reset_failed));
            EventBus.getDefault().post(new SendIsGetEvent(false,false));
            isSend =false;
            EventBus.getDefault().post(new IsStudyEvent(false));
        }
    }

    /**
     * Writes one command string through MyBleManager. Only a successful write turns on
     * notifications through notifyData, and a failed one clears isSend. Both callbacks switch to
     * the UI thread, so the fields they change are touched only on the main thread, as in isStudy
     * and the timers.
     */
    private void writeCmdTo(String cmd) {
        MyBleManager.get().sendFixedToDevice(cmd, new SendCallBack() {
            @Override
            public void onSuccess(final BluetoothGattCharacteristic characteristic) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //发送成功后开启监听数据
                            notifyData();
                    }
                });
            }

            @Override
            public void onFailure(final BleException btException) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("BleException+++++++", btException.toString());
                        isSend = false;
                    }
                });
            }
        });
    }

    /**
     * 开启通知，获取蓝牙推送数据
     */
    private void notifyData() {
        MyBleManager.get().revFromDevice(new RevCallBack() {
            @Override
            public void onCtlSuccess(final float height_state) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("heightOrState",height_state+"studyOnCtlSuccess++");
                        // -200 is the only pushed value that changes state here; any other value
                        // is only logged.
                        if (height_state == -200) {
                            setFlag = 1;//成功
                            isSend = true;
                            EventBus.getDefault().post(new SendIsGetEvent(true,true));
                        }
                    }
                });
            }

            @Override
            public void onCtlFailure(final String height_state) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A control failure, a warning or a BLE error each clears isSend, so a
                        // later StudyEvent shows no result.
                        isSend = false;
                        Log.i("studyOnCtlFailure+++", height_state);
                    }
                });
            }

            @Override
            public void onCtlWarning(final WarnEntity warn) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isSend = false;
                        if (warn != null)
                            Log.i("studyOnCtlWarning+++", warn.getName());
                    }
                });
            }

            @Override
            public void onFailure(final BleException btException) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isSend = false;
                        Log.d("BleException+++++++", btException.toString());
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        WNActivityManager.getInstance().finishActivity(this);
        // A stop command is written on every close, whether or not a reset or self-learning run
        // was started; EventBus was already unregistered above, so no StudyEvent reaches this
        // activity afterwards.
        String cmd = BleCmdUtil.getStopCmd();
        writeCmdTo(cmd);
        Log.i("onDestroy", "onDestroy:  停止自学习复位");
    }
}
