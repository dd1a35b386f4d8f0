/*
 * Reads and sets the desk's collision protection and ticks the matching row. Each visit shows a
 * dialog and runs a read loop. A tap on a row sends a set 300 ms later and waits up to 3 s for the
 * desk's acknowledgement. Every command goes out through writeCmdTo, and each accepted write makes
 * notifyData the manager's only reply listener. Before a command it posts SendIsGetEvent(false,
 * false), which makes a live ControlFragment stop BlueSendManager's query loop. Every ending posts
 * SendIsGetEvent(true, true), which restarts that loop.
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

/**
 * Screen to switch the desk's collision protection (the fault reported as warning 1004) on or off
 * over BLE, in BuzzerActivity's way. On every resume it polls the current state until a state
 * reply arrives or 5 s pass.
 */
public class CrashActivity extends BaseActivity {
    /**
     * Runs the read loop, both timeouts, the delayed writes, toasts and dialog closes on the main
     * thread; onResume and onDestroy clear everything queued on it at once.
     */
    private Handler handler;
    /**
     * The read loop of the current visit, kept so the 5 s timeout can remove it.
     */
    private Runnable runnable;
    /** The last tap's 3 s check; the next tap replaces it, so it judges only its own write. */
    private Runnable setTimeout;

    private TitleView titleCrash;
    private RowView openRowCrash;
    private RowView closeRowCrash;

    /**
     * The state the last tap asked for, 1 open and 0 closed; the acknowledgement handler reads it
     * to decide which row to tick. Before any tap it is 1.
     */
    private int flag = 1;
    /**
     * 0 while a set waits for its acknowledgement and 1 once -200 arrived; both the 3 s check and
     * cancelDelayDialog read it.
     */
    private int setFlag = 0;
    /**
     * True once this visit got a state value (0, 1, 48 or 49); the read loop then stops reposting
     * and the 5 s check does nothing.
     */
    private boolean crashInitData = false;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_crash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with WNActivityManager here and removed in onDestroy.
        WNActivityManager.getInstance().addActivity(this);

    }

    //初始化views
    @Override
    protected void initViews() {
        super.initViews();
        titleCrash = (TitleView) findViewById(R.id.title_crash);
        openRowCrash = (RowView) findViewById(R.id.open_row_crash);
        closeRowCrash = (RowView) findViewById(R.id.close_row_crash);
        setViewOnClick(openRowCrash, closeRowCrash);

    }

    @Override
    protected void initData() {
        super.initData();
        // onResume and onDestroy use this handler, so it must exist before the first resume.
        handler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A visit left and resumed again drops the earlier visit's reads and timeouts.
        handler.removeCallbacksAndMessages(null);
        // Reset on every resume so that polling starts again even if an earlier visit already read
        // the state.
        setFlag = 0;
        crashInitData = false;
        showDialog(getResources().getString(R.string.initializing));
        // Posted before any command; every path that ends the exchange (state read, set success,
        // either timeout) posts SendIsGetEvent(true, true).
        EventBus.getDefault().post(new SendIsGetEvent(false, false));
        // Sends a read every 150 ms and reposts itself only while no state reply has set
        // crashInitData.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (!crashInitData) {
                    readCrash();
                    handler.postDelayed(this, 150);
                }

            }
        };
        // The first read goes out 150 ms after resume, not at once.
        handler.postDelayed(runnable, 150);

        // Stops polling after 5000 ms without a state reply and reports failure.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!crashInitData) {
                    handler.removeCallbacks(runnable);
                    ToastUtils.shortShow(CrashActivity.this, getResources().getString(R.string.initialize_failed));
                    cancelDialog();
                    EventBus.getDefault().post(new SendIsGetEvent(true, true));
                }
            }
        }, 5 * 1000);
    }

    /**
     * Closes the dialog one second later, and only if the initial state has been read or a set
     * has been confirmed.
     */
    private void cancelDelayDialog() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The acknowledgement path calls this before it sets setFlag to 1; the check still
                // passes because it runs a second later, when setFlag is already 1.
                if (crashInitData || setFlag == 1) {
                    cancelDialog();
                }
            }
        }, 1 * 1000);

    }

    /**
     * The 1200 ms delay lets the toast follow the 1000 ms dialog close from cancelDelayDialog.
     */
    private void showMsg(String msg) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils.shortShow(CrashActivity.this, msg);

            }
        }, 1200);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.close_row_crash:
                // While ControlFragment exists, this stops BlueSendManager's query loop; the
                // SendIsGetEvent(true, true) posted when the set ends restarts it.
                EventBus.getDefault().post(new SendIsGetEvent(false, false));
                showDialog(getBaseContext().getString(R.string.is_set));
                // setFlag stays 0 until the device confirms with -200. flag records the requested
                // state, so the reply can tick the matching row.
                setFlag = 0;
                flag = 0;
                // The write is sent 300 ms after the dialog appears.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setCrash(false);
                    }
                }, 300);
                // If no confirmation sets setFlag within 3 s, the dialog is closed and failure is
                // shown.
                handler.removeCallbacks(setTimeout);
                handler.postDelayed(setTimeout = new Runnable() {
                    @Override
                    public void run() {
                        if (setFlag == 0) {
                            cancelDialog();
                            ToastUtils.shortShow(CrashActivity.this, getBaseContext().getString(R.string.set_failed));
                            EventBus.getDefault().post(new SendIsGetEvent(true, true));
                        }
                    }
                }, 3 * 1000);
                break;
            // Same steps as the close row, with flag 1 and an "<SC:1>" write.
            case R.id.open_row_crash:
                EventBus.getDefault().post(new SendIsGetEvent(false, false));
                showDialog(getBaseContext().getString(R.string.is_set));
                setFlag = 0;
                flag = 1;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setCrash(true);
                    }
                }, 300);
                handler.removeCallbacks(setTimeout);
                handler.postDelayed(setTimeout = new Runnable() {
                    @Override
                    public void run() {
                        if (setFlag == 0) {
                            cancelDialog();
                            ToastUtils.shortShow(CrashActivity.this, getBaseContext().getString(R.string.set_failed));
                            EventBus.getDefault().post(new SendIsGetEvent(true, true));
                        }
                    }
                }, 3 * 1000);
                break;


        }
    }

    //获取防碰撞状态
    private void readCrash() {
        // Reply arrives through notifyData; the poll in onResume repeats this until a state value
        // comes back.
        String crashCmd = BleCmdUtil.isCollisionOpened();

        writeCmdTo(crashCmd);
    }

    //set防碰撞状态
    private void setCrash(boolean flag) {

        // Builds "<SC:1>" for true and "<SC:0>" for false; the parameter hides the field flag, so
        // the field is untouched here.
        String crashCmd = BleCmdUtil.setCollisionOpenState(flag);
        writeCmdTo(crashCmd);

    }

    /**
     * The two rows swap btn_choose and btn_choose_pre, so after either call exactly one row shows
     * btn_choose_pre.
     */
    private void chooseOpen() {
        openRowCrash.setRightSrc(R.mipmap.btn_choose_pre);
        closeRowCrash.setRightSrc(R.mipmap.btn_choose);
    }

    private void chooseClose() {
        openRowCrash.setRightSrc(R.mipmap.btn_choose);
        closeRowCrash.setRightSrc(R.mipmap.btn_choose_pre);
    }

    /**
     * 发送命令
     */
    private void writeCmdTo(final String hexCmd) {
        // The reply listener is registered only after the write is accepted, and it runs once per
        // successful write.
        MyBleManager.get().sendFixedToDevice(hexCmd, new SendCallBack() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic gattCharacteristic) {//发送设备成功

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyData();
                    }
                });
            }

            // Runs before sendFixedToDevice returns when no desk is connected or the write is
            // refused; then no listener is registered, and the read loop or a timeout decides the
            // outcome.
            @Override
            public void onFailure(BleException exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("crashBleException+++", exception.toString());
                    }
                });
            }
        });
    }

    /**
     * Notify 数据
     */
    private void notifyData() {
        // Replaces MyBleManager's single reply listener, so every decoded answer from the desk
        // comes here until another screen registers its own, whatever command caused it.
        MyBleManager.get().revFromDevice(new RevCallBack() {
            @Override
            public void onCtlSuccess(final float wDataResult) {//成功执行命令
                // BLE callbacks may arrive off the main thread, and the views and handler below
                // are used on it.
                CrashActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Log.i("crashOnCtlSuccess+++", wDataResult + "");
                        // -200 表示设置命令执行成功，其余值为读取到的防碰撞状态
                        if (wDataResult == -200) {
                            cancelDelayDialog();
                            if (flag == 1) {
                                chooseOpen();
                            } else if (flag == 0) {
                                chooseClose();
                            }
                            // Marks the set as confirmed so the 3 s failure check does nothing.
                            setFlag = 1;
                            showMsg(getBaseContext().getString(R.string.set_success));
                            EventBus.getDefault().post(new SendIsGetEvent(true, true));
                            return;
                        }
                        // Accepts the state both as the ASCII code of '0' or '1' (48, 49) and as
                        // plain 0 or 1.
                        if (wDataResult == 48 || wDataResult == 0) {
                            crashInitData = true;
                            chooseClose();
                            cancelDelayDialog();
                            EventBus.getDefault().post(new SendIsGetEvent(true, true));
                        } else if (wDataResult == 49 || wDataResult == 1) {
                            crashInitData = true;
                            chooseOpen();
                            cancelDelayDialog();
                            EventBus.getDefault().post(new SendIsGetEvent(true, true));
                        }
                    }
                });


            }

            // decode calls this for text that doesn't match the answer pattern; the exchange then
            // ends only by a later reply or a timeout.
            @Override
            public void onCtlFailure(final String result) {//发送命令成功，但是执行失败,
                CrashActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("crashOnCtlFailure+++", result);
                    }
                });

            }

            @Override
            public void onCtlWarning(final WarnEntity warnEntity) {//警告命令执行失败

                CrashActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (warnEntity != null)
                            Log.e("crashOnCtlWarning+++", warnEntity.getName());
                    }
                });

            }


            @Override
            public void onFailure(BleException exception) {//发送发 提示发送失败
                CrashActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("crashBleException+++", exception.toString());
                    }
                });
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 150 ms read loop and the pending timeouts, so nothing runs after the screen
        // is gone.
        handler.removeCallbacksAndMessages(null);
        WNActivityManager.getInstance().finishActivity(this);
    }

}
