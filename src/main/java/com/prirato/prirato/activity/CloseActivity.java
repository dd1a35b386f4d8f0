/*
 * Reads and sets a device's screen-off time over Bluetooth LE and shows the result as a choice
 * among six rows. On each resume it sends a read command every 150 ms until a reply arrives or 5 s
 * pass. Tapping a preset row, or the set button with a typed value from 5 to 300, sends a write
 * command after 300 ms, with a 3 s failure check. Each successful send calls notifyData, where a
 * reply of -200 confirms a write and a non-negative reply reports the current time. The fields
 * setFlag, closeInitData and second, together with the single Handler, connect the callbacks, the
 * timeouts and the progress dialog.
 */
package com.prirato.prirato.activity;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.zhy.autolayout.AutoFrameLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * 息屏时间
 */

public class CloseActivity extends BaseActivity {

    private TitleView titleClose;
    /**
     * After any choose* call, exactly one of these rows shows btn_choose_pre and the other five
     * show btn_choose.
     */
    private RowView thirtyRowClose, sixtyRowClose, ninetyRowClose, twelveRowClose, zeroRowClose, autoRowClose;
    /**
     * Visible only after chooseAuto; every other choose* method hides it with GONE.
     */
    private AutoFrameLayout aflClose;
    private Button setBtnClose;
    private EditText secondEtClose;
    /**
     * The -200 branch reads this to pick the row to highlight. The set button stores 88 here,
     * which matches none of 0, 30, 60, 90 or 120, so a confirmed typed value highlights the auto
     * row.
     */
    private int second;//设置的息屏时间
    /**
     * Both bounds are inclusive: 5 and 300 pass the check in onClick, while 4 and 301 get the
     * range toast.
     */
    private final int MM_MAX = 300;// 最大值
    private final int MM_MIN = 5;// 最小值
    /**
     * Set to 0 when a write starts and to 1 when a -200 reply arrives. The 3 s check reports
     * failure only while it is still 0.
     */
    private int setFlag = 0;//判断是否设置成功
    /**
     * Becomes true once a read reply arrives. It stops the polling and, with setFlag, gates
     * cancelDelayDialog.
     */
    private boolean closeInitData = false;//判断界面参数是否初始化成功
    /**
     * Bound to the looper of the thread that runs initData, and onResume already uses it. The
     * polling, delayed writes, timeouts and toasts all go through it, so a single
     * removeCallbacksAndMessages(null) clears them.
     */
    private Handler handler;
    /**
     * The delayed write reads this when it runs, not when it is queued. Two set taps within 300 ms
     * therefore both send the second value.
     */
    private int time;
    /**
     * Kept in a field so the 5 s timeout in onResume can remove the polling loop.
     */
    private Runnable runnable;
    /** The last tap's 3 s check; the next tap replaces it, so it judges only its own write. */
    private Runnable setTimeout;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_close;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with WNActivityManager; onDestroy passes this same instance to finishActivity.
        WNActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleClose = (TitleView) findViewById(R.id.title_close);
        thirtyRowClose = (RowView) findViewById(R.id.thirty_row_close);
        sixtyRowClose = (RowView) findViewById(R.id.sixty_row_close);
        ninetyRowClose = (RowView) findViewById(R.id.ninety_row_close);
        twelveRowClose = (RowView) findViewById(R.id.twelve_row_close);
        zeroRowClose = (RowView) findViewById(R.id.zero_row_close);
        autoRowClose = (RowView) findViewById(R.id.auto_row_close);

        aflClose = (AutoFrameLayout) findViewById(R.id.afl_close);
        setBtnClose = (Button) findViewById(R.id.set_btn_close);
        secondEtClose = (EditText) findViewById(R.id.second_et_close);
        // These are the seven views that onClick switches on by id.
        setViewOnClick(thirtyRowClose, sixtyRowClose,
                ninetyRowClose, twelveRowClose, zeroRowClose, autoRowClose, setBtnClose);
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
        // Clearing both flags stops a confirmation or read from an earlier visit from letting
        // cancelDelayDialog close this visit's dialog.
        setFlag = 0;
        closeInitData = false;
        showDialog(getResources().getString(R.string.initializing));
        // Marks the start of a busy period; the read reply and the 5 s timeout later post (true,
        // true).
        EventBus.getDefault().post(new SendIsGetEvent(false, false));
        // Sends a read and re-posts itself every 150 ms until a reply sets closeInitData. With no
        // reply, that is roughly 33 reads before the 5 s timeout.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (!closeInitData) {
                    readCloseTime();
                    handler.postDelayed(this, 150);
                }
            }
        };
        handler.postDelayed(runnable, 150);
        // Runs once after 5 s. It acts only if no read reply has arrived: it stops the polling,
        // closes the dialog and reports that initialization failed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!closeInitData) {
                    handler.removeCallbacks(runnable);
                    cancelDialog();
                    ToastUtils.shortShow(CloseActivity.this, getResources().getString(R.string.initialize_failed));
                    EventBus.getDefault().post(new SendIsGetEvent(true, true));
                }
            }
        }, 5000);
    }

    //延时取消圆圈的进度
    private void cancelDelayDialog() {
        // The dialog is dismissed here only once the initial read has succeeded or a set has been
        // confirmed. Before that, only the 5 s and 3 s timeouts close it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (closeInitData || setFlag == 1) {
                    cancelDialog();
                }
            }
        }, 1000);
    }


    //延时显示设置成功
    private void showSetSuccess() {
        // The 1.5 s delay outlasts cancelDelayDialog's 1 s dismiss, so the success toast appears
        // after the dialog has closed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils.shortShow(CloseActivity.this, getBaseContext().getString(R.string.set_success));
            }
        }, 1500);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Each preset row shows the dialog, resets setFlag, stores its value in second, queues
            // the write and replaces the pending 3 s check.
            case R.id.thirty_row_close:
                showDialog(getBaseContext().getString(R.string.is_set));
                EventBus.getDefault().post(new SendIsGetEvent(false, false));
                setFlag = 0;
                second = 30;
                // The write is queued 300 ms after the dialog and the busy event are posted.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setCloseTime(30);
                    }
                }, 300);
                // Cancels the previous tap's check first, so only the newest write is judged.
                // Writes already queued for 300 ms are not cancelled and still go out.
                handler.removeCallbacks(setTimeout);
                handler.postDelayed(setTimeout = new Runnable() {
                    @Override
                    public void run() {
                        // Fires only when no -200 arrived within 3 s. A -200 that arrives later
                        // still sets setFlag, highlights a row and shows the success toast.
                        if (setFlag == 0) {
                            cancelDialog();
                            ToastUtils.shortShow(CloseActivity.this, getBaseContext().getString(R.string.set_failed));
                            EventBus.getDefault().post(new SendIsGetEvent(true, true));
                        }
                    }
                }, 3000);
                break;
            // Same sequence as the 30 s row, with 60.
            case R.id.sixty_row_close:
                showDialog(getBaseContext().getString(R.string.is_set));
                EventBus.getDefault().post(new SendIsGetEvent(false, false));
                setFlag = 0;
                second = 60;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setCloseTime(60);
                    }
                }, 300);
                handler.removeCallbacks(setTimeout);
                handler.postDelayed(setTimeout = new Runnable() {
                    @Override
                    public void run() {
                        if (setFlag == 0) {
                            cancelDialog();
                            ToastUtils.shortShow(CloseActivity.this, getBaseContext().getString(R.string.set_failed));
                            EventBus.getDefault().post(new SendIsGetEvent(true, true));
                        }

                    }
                }, 3000);
                break;
            // Same sequence as the 30 s row, with 90.
            case R.id.ninety_row_close:
                showDialog(getBaseContext().getString(R.string.is_set));
                EventBus.getDefault().post(new SendIsGetEvent(false, false));
                setFlag = 0;
                second = 90;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setCloseTime(90);
                    }
                }, 300);
                handler.removeCallbacks(setTimeout);
                handler.postDelayed(setTimeout = new Runnable() {
                    @Override
                    public void run() {
                        if (setFlag == 0) {
                            cancelDialog();
                            ToastUtils.shortShow(CloseActivity.this, getBaseContext().getString(R.string.set_failed));
                            EventBus.getDefault().post(new SendIsGetEvent(true, true));
                        }

                    }
                }, 3000);
                break;
            // Same sequence as the 30 s row, with 120.
            case R.id.twelve_row_close:
                showDialog(getBaseContext().getString(R.string.is_set));
                EventBus.getDefault().post(new SendIsGetEvent(false, false));
                setFlag = 0;
                second = 120;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setCloseTime(120);
                    }
                }, 300);
                handler.removeCallbacks(setTimeout);
                handler.postDelayed(setTimeout = new Runnable() {
                    @Override
                    public void run() {
                        if (setFlag == 0) {
                            cancelDialog();
                            ToastUtils.shortShow(CloseActivity.this, getBaseContext().getString(R.string.set_failed));
                            EventBus.getDefault().post(new SendIsGetEvent(true, true));
                        }

                    }
                }, 3000);
                break;
            case R.id.zero_row_close:
                showDialog(getBaseContext().getString(R.string.is_set));
                EventBus.getDefault().post(new SendIsGetEvent(false, false));
                setFlag = 0;
                // 0 matches the read branch's `i == 0`, so both a confirmed write and a read reply
                // of 0 select the zero row.
                second = 0;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setCloseTime(0);
                    }
                }, 300);
                handler.removeCallbacks(setTimeout);
                handler.postDelayed(setTimeout = new Runnable() {
                    @Override
                    public void run() {
                        if (setFlag == 0) {
                            cancelDialog();
                            ToastUtils.shortShow(CloseActivity.this, getBaseContext().getString(R.string.set_failed));
                            EventBus.getDefault().post(new SendIsGetEvent(true, true));
                        }

                    }
                }, 3000);
                break;
            // Only selects the auto row and shows aflClose. Nothing is sent until the set button
            // is tapped.
            case R.id.auto_row_close:
                chooseAuto();
                break;
            case R.id.set_btn_close:
                // Assigns the field before the local String of the same name hides it for the rest
                // of this case. The -200 branch then sees 88 and selects the auto row.
                second = 88;
                String second = secondEtClose.getText().toString().trim();
                if (!TextUtils.isEmpty(second)) {
                    time = Integer.parseInt(second);
                    // For example, 45 passes and is sent, while 4 and 301 fall to the else branch.
                    if (time >= MM_MIN && time <= MM_MAX) {
                        showDialog(getBaseContext().getString(R.string.is_set));
                        EventBus.getDefault().post(new SendIsGetEvent(false, false));
                        setFlag = 0;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Reads the field time at run time; see its note above.
                                setCloseTime(time);
                            }
                        }, 300);
                        handler.removeCallbacks(setTimeout);
                        handler.postDelayed(setTimeout = new Runnable() {
                            @Override
                            public void run() {
                                if (setFlag == 0) {
                                    cancelDialog();
                                    ToastUtils.shortShow(CloseActivity.this, getBaseContext().getString(R.string.set_failed));
                                    EventBus.getDefault().post(new SendIsGetEvent(true, true));
                                }

                            }
                        }, 3000);
                    } else {
                        ToastUtils.shortShow(this, getResources().getString(R.string.close_margin_of_import_second) + " " + MM_MIN + "~" + MM_MAX);
                    }
                } else {
                    // Shown for empty or blank input, since trim leaves an empty string.
                    // Out-of-range input gets the toast above.
                    ToastUtils.shortShow(this, getResources().getString(R.string.close_import_second) + MM_MIN + "~" + MM_MAX);
                }
                break;
        }
    }


    /**
     * 读取息屏时间
     */
    private void readCloseTime() {
        // A reply to this command comes back through notifyData as a non-negative number of
        // seconds.
        String cmdStr = BleCmdUtil.getScreenTime();
        writeCmdTo(cmdStr);
    }

    /**
     * 设置息屏时间
     *
     * @param mm 息屏时间
     */
    private void setCloseTime(int mm) {
        // The device's confirmation of this command comes back through notifyData as -200.
        String cmdStr = BleCmdUtil.setScreenTime(mm);
        writeCmdTo(cmdStr);
    }

    /**
     * Each choose* method marks one row as chosen and clears the other five. Only chooseAuto shows
     * aflClose.
     */
    private void chooseThirty() {
        thirtyRowClose.setRightSrc(R.mipmap.btn_choose_pre);
        sixtyRowClose.setRightSrc(R.mipmap.btn_choose);
        ninetyRowClose.setRightSrc(R.mipmap.btn_choose);
        twelveRowClose.setRightSrc(R.mipmap.btn_choose);
        zeroRowClose.setRightSrc(R.mipmap.btn_choose);
        autoRowClose.setRightSrc(R.mipmap.btn_choose);
        showAflClose(false);
    }

    private void chooseSixty() {
        thirtyRowClose.setRightSrc(R.mipmap.btn_choose);
        sixtyRowClose.setRightSrc(R.mipmap.btn_choose_pre);
        ninetyRowClose.setRightSrc(R.mipmap.btn_choose);
        twelveRowClose.setRightSrc(R.mipmap.btn_choose);
        zeroRowClose.setRightSrc(R.mipmap.btn_choose);
        autoRowClose.setRightSrc(R.mipmap.btn_choose);
        showAflClose(false);
    }

    private void chooseNinety() {
        thirtyRowClose.setRightSrc(R.mipmap.btn_choose);
        sixtyRowClose.setRightSrc(R.mipmap.btn_choose);
        ninetyRowClose.setRightSrc(R.mipmap.btn_choose_pre);
        twelveRowClose.setRightSrc(R.mipmap.btn_choose);
        zeroRowClose.setRightSrc(R.mipmap.btn_choose);
        autoRowClose.setRightSrc(R.mipmap.btn_choose);
        showAflClose(false);
    }

    private void chooseTwelve() {
        thirtyRowClose.setRightSrc(R.mipmap.btn_choose);
        sixtyRowClose.setRightSrc(R.mipmap.btn_choose);
        ninetyRowClose.setRightSrc(R.mipmap.btn_choose);
        twelveRowClose.setRightSrc(R.mipmap.btn_choose_pre);
        zeroRowClose.setRightSrc(R.mipmap.btn_choose);
        autoRowClose.setRightSrc(R.mipmap.btn_choose);
        showAflClose(false);
    }

    private void chooseZero() {
        thirtyRowClose.setRightSrc(R.mipmap.btn_choose);
        sixtyRowClose.setRightSrc(R.mipmap.btn_choose);
        ninetyRowClose.setRightSrc(R.mipmap.btn_choose);
        twelveRowClose.setRightSrc(R.mipmap.btn_choose);
        zeroRowClose.setRightSrc(R.mipmap.btn_choose_pre);
        autoRowClose.setRightSrc(R.mipmap.btn_choose);
        showAflClose(false);
    }

    private void chooseAuto() {
        thirtyRowClose.setRightSrc(R.mipmap.btn_choose);
        sixtyRowClose.setRightSrc(R.mipmap.btn_choose);
        ninetyRowClose.setRightSrc(R.mipmap.btn_choose);
        twelveRowClose.setRightSrc(R.mipmap.btn_choose);
        zeroRowClose.setRightSrc(R.mipmap.btn_choose);
        autoRowClose.setRightSrc(R.mipmap.btn_choose_pre);
        showAflClose(true);
    }

    private void showAflClose(boolean flag) {
        if (flag) {
            aflClose.setVisibility(View.VISIBLE);
        } else {
            aflClose.setVisibility(View.GONE);
        }
    }

    /**
     * 写入蓝牙命令
     *
     * @param cmdStr 命令
     */
    private void writeCmdTo(String cmdStr) {
        // A successful send only means the command went out. The reply is handled by the callback
        // that notifyData gives to MyBleManager.
        MyBleManager.get().sendFixedToDevice(cmdStr, new SendCallBack() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic characteristic) {
                // Switches to the UI thread before touching views, the handler and the shared
                // flags.
                CloseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyData();
                    }
                });
            }

            @Override
            public void onFailure(final BleException exception) {
                CloseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // While neither flag is set, this dismiss does nothing, so a failed read
                        // leaves the polling to retry until the 5 s timeout.
                        cancelDelayDialog();
                        Log.e("closeBleException+++", exception.toString());
                    }
                });
            }

        });
    }

    /**
     * 监听返回数据
     */
    private void notifyData() {
        MyBleManager.get().revFromDevice(new RevCallBack() {
            @Override
            public void onCtlSuccess(final float heightOrStates) {
                CloseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The float is truncated toward zero. -200 is taken as a write
                        // confirmation, values of 0 and above as a read result, and any other
                        // negative value is ignored.
                        int i = (int) heightOrStates;
                        Log.i("closeOnCtlSuccess+++", i + "");
                        if (i == -200) {
                            cancelDelayDialog();
                            // Setting the flag after queuing the dismiss is fine, because the
                            // dismiss checks setFlag 1 s later, when it is already 1.
                            setFlag = 1;
                            if (second == 30) {
                                chooseThirty();
                            } else if (second == 60) {
                                chooseSixty();
                            } else if (second == 90) {
                                chooseNinety();
                            } else if (second == 120) {
                                chooseTwelve();
                            } else if (second == 0) {
                                chooseZero();
                            } else {
                                chooseAuto();
                            }
                            showSetSuccess();
                            EventBus.getDefault().post(new SendIsGetEvent(true, true));
                        } else if (i >= 0) {
                            cancelDelayDialog();
                            // Besides letting the dialog close, this makes the polling runnable
                            // stop at its next tick without re-posting.
                            closeInitData = true;
                            if (i == 30) {
                                chooseThirty();
                            } else if (i == 60) {
                                chooseSixty();
                            } else if (i == 90) {
                                chooseNinety();
                            } else if (i == 120) {
                                chooseTwelve();
                            } else if (i == 0) {
                                chooseZero();
                            } else {
                                // A value that is not a preset, such as 45, selects the auto row
                                // and puts "45" in the input field.
                                chooseAuto();
                                secondEtClose.setText(i + "");
                            }
                            // Ends the busy period that onResume began.
                            EventBus.getDefault().post(new SendIsGetEvent(true, true));
                        }
                    }
                });
            }

            @Override
            public void onCtlFailure(final String value) {
                CloseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply failure only schedules the guarded dismiss. Failure is reported
                        // to the user by the 3 s or 5 s timeout.
                        cancelDelayDialog();
                        Log.e("buzzerOnCtlFailure+++", value);
                    }
                });
            }

            @Override
            public void onCtlWarning(final WarnEntity warn) {
                CloseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A warning reply is treated like a failure: it schedules the guarded
                        // dismiss and changes no row.
                        cancelDelayDialog();
                        if (warn != null) {
                            Log.e("closeOnCtlWarning+++", warn.getName());
                        }
                    }
                });
            }

            @Override
            public void onFailure(final BleException exception) {
                CloseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same handling as onCtlFailure: a guarded dismiss and a log entry.
                        cancelDelayDialog();
                        Log.e("buzzerBleException+++", exception.toString());
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the read polling and the pending timeouts, so none runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        // Pairs with the addActivity call in onCreate.
        WNActivityManager.getInstance().finishActivity(this);
    }
}
