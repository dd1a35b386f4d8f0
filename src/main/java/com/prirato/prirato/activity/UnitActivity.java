/*
 * Reads the device's height unit over BLE and lets the user switch it between millimetres and
 * inches. On resume it polls readUnit every 150 ms until a reply sets unitInitData, and a 5 s
 * timeout stops the poll and reports failure if no unit arrives. A tap on either row stores the
 * choice in flag, writes it 300 ms later and arms a 3 s check on setFlag. Each write goes through
 * writeCmdTo, whose success starts notifyData listening, and the reply value decides whether it
 * confirms a set or names the current unit. SendIsGetEvent(false, false) is posted when an
 * exchange starts and (true, true) when it ends by success or timeout.
 */
package com.prirato.prirato.activity;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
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
import com.prirato.prirato.config.Constant;
import com.prirato.prirato.event.SendIsGetEvent;
import com.prirato.prirato.model.WarnEntity;
import com.prirato.prirato.utils.ToastUtils;
import com.prirato.prirato.utils.WNActivityManager;
import com.prirato.prirato.view.RowView;
import com.prirato.prirato.view.TitleView;

import org.greenrobot.eventbus.EventBus;

public class UnitActivity extends BaseActivity {

    private TitleView titleUnit;
    private RowView mmRowUnit, inchRowUnit;
    /*1  毫米，2  英寸*/
    private int flag = 1, setFlag = 0;

    /**
     * Created in initData and used by onResume and onDestroy, so it must exist before the first
     * onResume; it carries the poll, the timeouts and the delayed writes, so clearing its
     * callbacks cancels all of them.
     */
    private Handler handler;
    /**
     * The read poll: it reposts itself every 150 ms while unitInitData is false, and the 5 s
     * timeout removes it.
     */
    private Runnable runnable;
    /** The last tap's 3 s check; the next tap replaces it, so it judges only its own write. */
    private Runnable setTimeout;
    /**
     * Set by the first reply that names a unit; it ends the poll and makes the 5 s timeout do
     * nothing.
     */
    private boolean unitInitData = false;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_unit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WNActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleUnit = (TitleView) findViewById(R.id.title_unit);
        mmRowUnit = (RowView) findViewById(R.id.mm_row_unit);
        inchRowUnit = (RowView) findViewById(R.id.inch_row_unit);
        setViewOnClick(mmRowUnit, inchRowUnit);
    }

    @Override
    protected void initData() {
        super.initData();
        handler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A visit left and resumed again drops the earlier visit's reads and timeouts.
        handler.removeCallbacksAndMessages(null);
        // Cleared so the new poll and timeouts start with no read and no confirmed set.
        setFlag = 0;
        unitInitData = false;
        showDialog(getBaseContext().getString(R.string.initializing));
        EventBus.getDefault().post(new SendIsGetEvent(false, false));
        runnable = new Runnable() {
            @Override
            public void run() {
                // The check comes before the read, so after a reply at 320 ms the runs at 150 and
                // 300 ms have read, the run at 450 ms does nothing and the loop stops.
                if (!unitInitData) {
                    readUnit();
                    handler.postDelayed(this, 150);
                }
            }
        };
        handler.postDelayed(runnable, 150);
        // 5 s guard. If no unit has been read, it stops the poll, closes the dialog and reports
        // failure; reads run at 150, 300 … 4950 ms, so at most 33 are sent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!unitInitData) {
                    handler.removeCallbacks(runnable);
                    cancelDialog();
                    ToastUtils.shortShow(UnitActivity.this, getBaseContext().getString(R.string.initialize_failed));
                    EventBus.getDefault().post(new SendIsGetEvent(true, true));
                }
            }
        }, 5000);
    }

    /**
     * Closes the dialog after 1 s, but only if the initial read has succeeded or a set has been
     * confirmed. Before that, failure callbacks leave the dialog to the 5 s timeout.
     */
    private void cancelDelayDialog() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (unitInitData || setFlag == 1) {
                    cancelDialog();
                }
            }
        }, 1000);
    }

    /**
     * The 1200 ms delay is 200 ms longer than cancelDelayDialog's, so the toast comes after the
     * dialog has closed.
     */
    private void showSetSuccess() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils.shortShow(UnitActivity.this, getBaseContext().getString(R.string.set_success));
            }
        }, 1200);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both rows take the same steps and differ only in the unit code: show the dialog, clear
        // setFlag, store flag, write after 300 ms and arm a 3 s failure check.
        switch (v.getId()) {
            case R.id.mm_row_unit:
                showDialog(getBaseContext().getString(R.string.is_set));
                EventBus.getDefault().post(new SendIsGetEvent(false, false));
                setFlag = 0;
                flag = 1;
                // The write goes out 300 ms after the tap, so the 3 s check below leaves the
                // device about 2.7 s to confirm it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setUnit(1);
                    }
                }, 300);
                handler.removeCallbacks(setTimeout);
                handler.postDelayed(setTimeout = new Runnable() {
                    @Override
                    public void run() {
                        // setFlag stays 0 unless notifyData saw a set confirmation after this tap
                        // cleared it.
                        if (setFlag == 0) {
                            cancelDialog();
                            ToastUtils.shortShow(UnitActivity.this, getBaseContext().getString(R.string.set_failed));
                            EventBus.getDefault().post(new SendIsGetEvent(true, true));
                        }
                    }
                }, 3000);
                break;
            case R.id.inch_row_unit:
                showDialog(getBaseContext().getString(R.string.is_set));
                EventBus.getDefault().post(new SendIsGetEvent(false, false));
                setFlag = 0;
                flag = 2;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setUnit(2);
                    }
                }, 300);
                handler.removeCallbacks(setTimeout);
                handler.postDelayed(setTimeout = new Runnable() {
                    @Override
                    public void run() {
                        if (setFlag == 0) {
                            cancelDialog();
                            ToastUtils.shortShow(UnitActivity.this, getBaseContext().getString(R.string.set_failed));
                            EventBus.getDefault().post(new SendIsGetEvent(true, true));
                        }
                    }
                }, 3000);
                break;
        }
    }

    /**
     * 读取当前单位*
     */
    private void readUnit() {
        // Only sends the command; the answer comes back through notifyData, not as a return value.
        String unit = BleCmdUtil.readDisplayHeightUnit();
        writeCmdTo(unit);
    }

    /**
     * 设置单位*
     */
    private void setUnit(int type) {
        // type must match flag, because the confirmation branch picks the row and broadcast from
        // flag, not from the reply.
        String unit = BleCmdUtil.setHandlerHeightUnit(type);
        writeCmdTo(unit);
    }

    /**
     * Marks the mm row as chosen and clears the inch row; chooseInch does the reverse.
     */
    private void chooseMM() {
        mmRowUnit.setRightSrc(R.mipmap.btn_choose_pre);
        inchRowUnit.setRightSrc(R.mipmap.btn_choose);
    }

    private void chooseInch() {
        mmRowUnit.setRightSrc(R.mipmap.btn_choose);
        inchRowUnit.setRightSrc(R.mipmap.btn_choose_pre);
    }

    private void chooseNot() {
        mmRowUnit.setRightSrc(R.mipmap.btn_choose);
        inchRowUnit.setRightSrc(R.mipmap.btn_choose);
    }


    /**
     * Success only starts listening for the reply through notifyData; failure just schedules the
     * guarded dialog close, leaving the failure report to the timeouts.
     */
    private void writeCmdTo(String cmdStr) {
        MyBleManager.get().sendFixedToDevice(cmdStr, new SendCallBack() {

            @Override
            public void onSuccess(BluetoothGattCharacteristic characteristic) {
                // runOnUiThread puts the follow-up on the UI thread, where the handler, the views
                // and the flags are used.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyData();
                    }
                });
            }

            @Override
            public void onFailure(final BleException exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelDelayDialog();
                        Log.e("UnitBleException+++++++", exception.toString());
                    }
                });
            }
        });
    }


    private void notifyData() {
        // Each call registers a new receive callback, and the reply value picks the branch below.
        MyBleManager.get().revFromDevice(new RevCallBack() {
            @Override
            public void onCtlSuccess(final float heightOrState) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("unitOnCtlSuccess++++", heightOrState + "");
                        // -200 is handled as the set confirmation: the row, the broadcast and
                        // Constant.YY_ISMM all follow flag, the unit that was tapped.
                        if (heightOrState == -200.0f) {
                            cancelDelayDialog();
                            if (flag == 1) {
                                chooseMM();
                                Intent intent = new Intent();
                                // Sends action "mm", or "in" below, so receivers registered for
                                // those actions learn the new unit.
                                intent.setAction("mm");
                                sendBroadcast(intent);
                                // MemoryRecyclerViewAdapter reads this shared flag to choose cm or
                                // inches when it formats heights.
                                Constant.YY_ISMM = true;
                            } else if (flag == 2) {
                                chooseInch();
                                Intent intent = new Intent();
                                intent.setAction("in");
                                sendBroadcast(intent);
                                Constant.YY_ISMM = false;
                            }
                            showSetSuccess();
                            setFlag = 1;
                            EventBus.getDefault().post(new SendIsGetEvent(true, true));
                        } else if (heightOrState == 49.0f || heightOrState == 1.0f) {//毫米
                            unitInitData = true;
                            chooseMM();
                            cancelDelayDialog();
                            EventBus.getDefault().post(new SendIsGetEvent(true, true));
                        } else if (heightOrState == 50.0f || heightOrState == 2.0f) {//英寸
                            unitInitData = true;
                            chooseInch();
                            cancelDelayDialog();
                            EventBus.getDefault().post(new SendIsGetEvent(true, true));
                        }
                    }
                });

            }

            @Override
            public void onCtlFailure(final String value) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelDelayDialog();
                        Log.e("UnitOnCtlFailure+++++++", value);
                    }
                });

            }

            @Override
            public void onCtlWarning(final WarnEntity warn) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelDelayDialog();
                        if (warn != null) {
                            Log.e("UnitOnCtlWarning+++++++", warn.getName());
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
                        Log.e("UnitBleException+++++++", exception.toString());
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 150 ms poll and the pending timeouts, so none runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        WNActivityManager.getInstance().finishActivity(this);
    }
}
