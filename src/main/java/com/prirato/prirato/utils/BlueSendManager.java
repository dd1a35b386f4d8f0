/*
 * Controls a height-adjustable device over BLE as a lazily created singleton, and passes parsed
 * replies to one registered listener. EventBus connection events drive it: status 2 starts the
 * unit, then minimum, then maximum query sequence and the polling loop; status 0 cancels every
 * task on the Handler. Polling (yy_runnable) and control (yy_runnable2) are self-reposting
 * Runnables on one Handler and share fields such as yy_getInfoType, yy_controlType and
 * yy_upDownCount. Each successful write registers a receive callback through yy_notifyData, whose
 * onCtlSuccess advances the query sequence, ends control modes and updates the heights.
 */
package com.prirato.prirato.utils;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;
import com.prirato.prirato.bluetooth.bluetoothutils.BleCmdUtil;
import com.prirato.prirato.bluetooth.bluetoothutils.MyBleManager;
import com.prirato.prirato.bluetooth.callback.RevCallBack;
import com.prirato.prirato.bluetooth.callback.SendCallBack;
import com.prirato.prirato.config.Constant;
import com.prirato.prirato.event.BleConnectEvent;
import com.prirato.prirato.event.StudyEvent;
import com.prirato.prirato.model.WarnEntity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:
 * 数据接收指令发送逻辑单例
 */

public class BlueSendManager {
    private static BlueSendManager sInstance;
    private ReceiveBlueDataInterface receiveBlueDataInterface;

    /**
     * Pushes the current unit flag and heights to the new listener at once. If both heights are
     * equal, the last height sent is lowered by 1, so 72.0 and 72.0 arrive as 71.0 and 72.0 and
     * the listener still sees a change.
     */
    public void setReceiveBlueDataInterface(ReceiveBlueDataInterface receiveBlueDataInterface) {
        this.receiveBlueDataInterface = receiveBlueDataInterface;
        if (receiveBlueDataInterface != null){
            receiveBlueDataInterface.receiveBlueUnitData(Constant.YY_ISMM);
            float lastHeight = blueLastHeight;
            if (lastHeight == blueCurHeight) lastHeight -= 1;
            receiveBlueDataInterface.receiveBlueHeightData(lastHeight, blueCurHeight);
        }
    }

    private BlueSendManager() {
        EventBus.getDefault().register(this);
    }

    public static BlueSendManager get() {
        if (sInstance == null) {
            sInstance = new BlueSendManager();
        }
        return sInstance;
    }

    public void setYy_context(Context yy_context) {
        this.yy_context = yy_context;
    }

    private Context yy_context;

    /**
     * When true, the next yy_initData starts the unit query sequence. It is reset to true on each
     * connect and by yy_deinitData.
     */
    private boolean isZero = true;//是否第一次清零查询单位，最大值

    public float getBlueCurHeight() {
        return blueCurHeight;
    }

    public float getBlueLastHeight() {
        return blueLastHeight;
    }

    private float blueCurHeight;
    private float blueLastHeight;//蓝牙数据实时接收

    public Handler getHandler() {
        return handler;
    }

    private Handler handler = new Handler();// 创建handler 对象

    public boolean isConnect() { return isConnect; }

    private boolean isConnect = false;//是否连接蓝牙

    public ScanResult getYy_scanResult() {
        return yy_scanResult;
    }

    private ScanResult yy_scanResult;

    public boolean isStudy() {
        return isStudy;
    }

    public void setStudy(boolean study) {
        // Resetting the counter makes the 600-tick check in the polling loop count from the moment
        // study starts.
        if (study) yy_runloopCount = 0;
        isStudy = study;
    }

    private boolean isStudy = false;

    //YY_CONTROLTYPE 控制类型
    private enum YY_CONTROLTYPE {
        NOMODE,//无模式
        MEMORYMODE,//记忆模式
        SITMODE,//坐姿模式
        STANDMODE,//站姿模式
        MINRUNMODE,//最低模式
        MAXRUNMODE,//最高模式
        STOPRUNMODE,//停止模式
    }

    //当前控制模式
    private YY_CONTROLTYPE yy_controlType = YY_CONTROLTYPE.NOMODE;
    //控制模式可执行命令
    private Runnable yy_runnable2;
    //控制模式的命令
    private String yy_controlCmdStr = "";

    //在MINRUNMODE模式与MAXRUNMODE模式下，模拟按键的时间
    private int yy_upDownCount = 0;
    //在MINRUNMODE模式与MAXRUNMODE模式下，是否需要发送停止命令
    private boolean yy_isUpDownControl = false;

    //发送命令的失败次数
    private int yy_writeFieldCount = 0;
    /**
     * Holds failure counts per control mode name (the enum's toString), stored as decimal strings.
     * It is cleared on every new control command.
     */
    private Map<String, String> yy_cmdCountDict = new HashMap<String, String>();


    private Runnable yy_runnable;//查询命令
    private boolean yy_isStopRunLoop = true;//yy_测试停止开关
    //获取查询信息类型，1单位 2最小高度 3最大高度 0 正常加载
    private int yy_getInfoType = 0;
    //循环计数，超过上限后归零
    private double yy_runloopCount = 0;


    /**
     * 查询命令
     */
    public void yy_startRunloop(int getType) {
        // Does nothing until a status-2 connection event has set isConnect.
        if (!isConnect) {
            Log.d("未连接", "未连接转态");
            return;
        }
        // If the loop already runs, only the flag changes. The getType captured by the first call
        // stays in effect until onDestroyRunLoop discards the Runnable.
        yy_isStopRunLoop = false;
        if (yy_runnable != null) {
            return;
        }
        Log.d("开启查询线程", "开启查询线程1111");
        yy_runnable = new Runnable() {
            @Override
            public void run() {
                // Info queries (types 1 to 3) are sent on every tick even while yy_isStopRunLoop
                // is true, until onCtlSuccess moves yy_getInfoType back to 0.
                if (yy_getInfoType == 1) {
                    Log.d("查询单位", "查询单位1111");
                    send_yy_cmdToDevice(BleCmdUtil.readDisplayHeightUnit(), null);//单位
                } else if (yy_getInfoType == 2) {
                    Log.d("查询最小高度", "查询最小高度1111");
                    send_yy_cmdToDevice(BleCmdUtil.getMinHeightCmd(), null);//最小高度
                } else if (yy_getInfoType == 3) {
                    Log.d("查询最大高度", "查询最大高度1111");
                    send_yy_cmdToDevice(BleCmdUtil.getMaxRangeCmd(), null);//最大高度
                } else if (yy_isStopRunLoop) {
                    Log.d("不获取信息", "不获取信息1111");
                } else {
                    // Multiples of 14 send a warning query and other multiples of 3 send a height
                    // query. At count 42 both match, so only the warning goes out. getType 1 sends
                    // heights only, 2 sends warnings only, and 0 sends both.
                    if ((yy_runloopCount % 14) == 0 && (getType == 0 || getType == 2)) {
                        Log.d("查询报警", "查询报警22222");
                        send_yy_cmdToDevice(BleCmdUtil.getWarnCmd(), null);//查询报警
                    } else if ((yy_runloopCount % 3) == 0 && (getType == 0 || getType == 1)) {
                        Log.d("查询高度", "查询高度111111");
                        send_yy_cmdToDevice(BleCmdUtil.getReadHeightCmd(), null);//查询高度
                    }
                }

                yy_runloopCount += 1;
                // 600 ticks of about 100 ms each is roughly 60 s after setStudy(true). The count
                // equals 600 once until it wraps, so the StudyEvent is posted once.
                if (isStudy && yy_runloopCount == 600) { // 60s
                    Log.d("自学习", "停止自学习");
                    EventBus.getDefault().post(new StudyEvent(true, false));
                }

                // The wrap keeps the counter bounded. Because 0 is a multiple of 14, the next tick
                // after it sends a warning query.
                if (yy_runloopCount > 1000000) {
                    yy_runloopCount = 0;
                }
                Log.d("循环查询11111", "循环查询11111");
                // The loop reposts itself whatever the flags say. Only onDestroyRunLoop removes
                // it.
                handler.postDelayed(yy_runnable, 100);
            }
        };
        handler.postDelayed(yy_runnable, 50);
    }

    /**
     * Leaves the Runnable scheduled. Ticks go on and still send pending info queries; only the
     * periodic warning and height queries stop.
     */
    public void yy_stopRunloop() {
        yy_isStopRunLoop = true;
    }


    /**
     * 启动 & 停止 操作
     */
    private void yy_startControlDevice(YY_CONTROLTYPE controlType, String cmdStr) {
        if (!isConnect) {
            Log.d("未连接", "未连接转态");
            return;
        }
        // Each new command restarts both failure tallies.
        yy_writeFieldCount = 0;
        yy_cmdCountDict.clear();

        // Mode and command are stored before the early return, so a control loop that is already
        // running sends the new command on its next tick.
        this.yy_controlType = controlType;//执行类型
        this.yy_controlCmdStr = cmdStr;//执行命令
        if (yy_runnable2 != null) {
            return;
        }
        yy_runnable2 = new Runnable() {
            @Override
            public void run() {
                // Resends the command every 120 ms until the mode becomes NOMODE, which the -200
                // reply in yy_notifyData or the failure paths below cause.
                if ((yy_controlCmdStr != null) && (yy_controlType != YY_CONTROLTYPE.NOMODE)) {
                    Log.d("控制命令", "发送控制命令");
                    send_yy_cmdToDevice(yy_controlCmdStr, yy_controlType.toString());
                    // send_yy_cmdToDevice has just updated this count. When the third
                    // non-exception failure for this mode is recorded, the command is dropped and
                    // the connection closed.
                    if (yy_cmdCountDict.containsKey(yy_controlType.toString())) {
                        int yy_count = Integer.parseInt(yy_cmdCountDict.get(yy_controlType.toString()));
                        if (yy_count == 3) {
                            yy_controlType = YY_CONTROLTYPE.NOMODE;
                            yy_controlCmdStr = null;
                            yy_disconnect();
                        }
                    }
                } else {
                    Log.d("控制命令", "没有控制命令");
                }
                // Keeps reposting even in NOMODE, idling until onDestroyRunLoop removes it.
                handler.postDelayed(yy_runnable2, 120);
            }
        };
        handler.post(yy_runnable2);

    }

    /**
     * 发送命令
     */
    private void send_yy_cmdToDevice(String cmd, final String yy_str) {
        // A result of 1 counts as written and -1 as a write exception; any other value is a plain
        // failure. The callbacks only log.
        int result = MyBleManager.get().sendVariableToDeviceWithSuccessBack(cmd, new SendCallBack() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic characteristic) {
                Log.d("成功 - 收到其他", "收到其他命令22222");
            }

            @Override
            public void onFailure(BleException exception) {
                Log.d("失败 - 收到其他", "收到其他命令22222");
            }
        });

        if (result == 1) {
            Log.d("写入成功", "写入成功命令22222");
            // The receive callback is registered after every successful write, for poll queries
            // and control commands alike.
            yy_notifyData();
        } else {
            // Poll queries pass a null yy_str, so their failures are not counted.
            if (yy_str != null) {
                if (result == -1) {
                    Log.d("写入异常", "写入失败命令33333");
                    // After three -1 results since the last control start (successes do not reset
                    // the count), the mode is dropped and the device disconnected.
                    yy_writeFieldCount++;
                    if (yy_writeFieldCount == 3) {
                        //断开连接
                        yy_writeFieldCount = 0;
                        yy_controlType = YY_CONTROLTYPE.NOMODE;
                        yy_disconnect();
                    }
                } else {
                    Log.d("写入失败", "写入失败命令22222");
                    // Other failures are tallied per mode for the control loop's limit of 3.
                    int yy_count = 0;
                    if (yy_cmdCountDict.containsKey(yy_str)) {
                        yy_count = Integer.parseInt(yy_cmdCountDict.get(yy_str));
                    }
                    yy_count += 1;
                    yy_cmdCountDict.put(yy_str, String.valueOf(yy_count));
                }
            }
        }
    }

    /**
     * 接受数据
     */
    private void yy_notifyData() {
        MyBleManager.get().revFromDevice(new RevCallBack() {
            @Override
            public void onCtlSuccess(float value) {
                Log.i("成功 - 收到数据", "数据内容：" + value);
                // The value -200 is handled as the stop reply. In STOPRUNMODE each reply lowers
                // yy_upDownCount, and the mode ends only once it is already 0. After two up
                // presses (count 2), three replies are needed: 2 to 1, 1 to 0, then NOMODE. In any
                // other mode one reply ends the mode.
                if (value == -200) {
                    //停止命令
                    if (yy_controlType == YY_CONTROLTYPE.STOPRUNMODE) {
                        if (yy_upDownCount <= 0) {
                            yy_upDownCount = 0;
                            yy_controlType = YY_CONTROLTYPE.NOMODE;
                            Log.d("停止命令", "停止命令发送成功");
                        } else {
                            yy_upDownCount -= 1;
                        }
                    } else {
                        if (yy_upDownCount > 0) {
                            yy_upDownCount -= 1;
                        }
                        if (yy_controlType != YY_CONTROLTYPE.NOMODE) {
                            yy_controlType = YY_CONTROLTYPE.NOMODE;
                        }
                    }
                } else {
                    // Unit reply: 49 or 1 sets metric, 50 or 2 sets imperial, and either one moves
                    // on to the minimum query. Any other value keeps type 1, so the next tick asks
                    // again, but the listener is still told the current flag.
                    if (yy_getInfoType == 1) {
                        if (value == 49 || value == 1) {// 1:厘米
                            yy_getInfoType = 2;
                            Constant.YY_ISMM = true;
                        } else if (value == 50 || value == 2) {//2:英尺
                            yy_getInfoType = 2;
                            Constant.YY_ISMM = false;
                        }
                        if (receiveBlueDataInterface != null) {
                            receiveBlueDataInterface.receiveBlueUnitData(Constant.YY_ISMM);
                        }
                        Log.i("unit", "unit+++" + value);
                    } else if (yy_getInfoType == 2 && Constant.isCanShowHeight(value)) {
                        yy_getInfoType = 3;
                        Constant.HEIGHT_MIN = value; // 返回的最小
                        Log.i("heightOrState", " ControlFragment HEIGHT_MIN++++++=" + Constant.HEIGHT_MIN +
                                " getMaxRangeCmd=" + BleCmdUtil.getMaxRangeCmd());
                    } else if (yy_getInfoType == 3 && Constant.isCanShowHeight(value)) {
                        yy_getInfoType = 0;
                        // The device reports travel range, not a maximum. For example, a minimum
                        // of 62 plus a range of 63 gives a maximum of 125.
                        Constant.HEIGHT_MAX = (Constant.HEIGHT_MIN + value); // 最小高度加返回的行程
                        Log.i("heightOrState", " ControlFragment HEIGHT_MAX++++++=" + Constant.HEIGHT_MAX + "  heightOrState=" + value);
                    } else if (Constant.isCanShowHeight(value)) { // 当前高度
                        Log.i("unit", "unit+++heightOrState=" + value + " in:" + Constant.cmTransformIn(value));

                        // The previous current height becomes the last height, which lets
                        // listeners compare the two.
                        blueLastHeight = blueCurHeight;
                        blueCurHeight = value;

                        if (receiveBlueDataInterface != null) {
                            receiveBlueDataInterface.receiveBlueHeightData(blueLastHeight, blueCurHeight);
                        }
                    }
                }
            }

            @Override
            public void onCtlFailure(String value) {
                Log.i("Failure", "Failure++++" + value);
            }

            @Override
            public void onCtlWarning(com.prirato.prirato.model.WarnEntity warning) {
                if (receiveBlueDataInterface != null) {
                    receiveBlueDataInterface.receiveBlueWarnData(warning);
                }
            }

            @Override
            public void onFailure(BleException exception) {
                Log.i("TableException+++++", exception.getDescription());
            }
        });
    }

    /**
     * 断开连接
     */
    public void yy_disconnect() {
        Log.d("断开连接", "主动断开连接");
        // The listener is told before the GATT disconnect. The status-0 event posted below reaches
        // onConnectState, which cancels both loops.
        if (receiveBlueDataInterface != null) receiveBlueDataInterface.receiveBlueHanderDisconnect();
        MyBleManager.get().disconnectGatt();
        // 标记手动断开
        EventBus.getDefault().post(new BleConnectEvent(0));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectState(BleConnectEvent connectEvent) {
        if (connectEvent == null)
            return;
        // Only status 0 (disconnected) and status 2 (connected) are handled; other statuses are
        // ignored.
        switch (connectEvent.getStatus()) {
            case 0:
                isConnect = false;
                yy_scanResult = null;
                Log.d("断开连接", "断开连接111");
                onDestroyRunLoop();
                break;
            case 2:
                isConnect = true;
                yy_scanResult = connectEvent.getScanResult();
                String mac = MyBleManager.get().connetingResult.getDevice().getName();
                Log.d("连接成功", "连接成功111：" + mac);
                // Forcing isZero makes every new connection query unit, minimum and maximum again.
                isZero = true;
                yy_initData();
                // Stores the device address under lasConnectedDeviceAddress, using the context
                // given through setYy_context.
                SharedPreferencesUtils.writeData(yy_context, "lasConnectedDeviceAddress", yy_scanResult.getDevice().getAddress());
                break;
            default:
                break;
        }
    }
    /**
     * 启动向上
     */
    public void yy_startUpRun() {
        // yy_upDownCount counts presses. Each up or down press adds one, and -200 replies take
        // them off again. The upward move targets HEIGHT_MAX.
        yy_isUpDownControl = true;
        yy_upDownCount += 1;//模拟按键时间加1
        Log.e("BleW-", "up_HEIGHT_MAX=" + Constant.HEIGHT_MAX);
        yy_startControlDevice(YY_CONTROLTYPE.MAXRUNMODE, BleCmdUtil.getSetHeightCmd(Constant.HEIGHT_MAX));
    }

    /**
     * 启动向下
     */
    public void yy_startDownRun() {
        yy_isUpDownControl = true;
        yy_upDownCount += 1;//模拟按键时间加1
        Log.e("BleW-", "down_HEIGHT_MIN=" + Constant.HEIGHT_MIN);
        // Targets HEIGHT_MIN, which holds whatever the last minimum query returned.
        yy_startControlDevice(YY_CONTROLTYPE.MINRUNMODE, BleCmdUtil.getSetHeightCmd(Constant.HEIGHT_MIN));
    }

    /**
     * 调整坐姿
     *
     * @param sit 目标高度
     */
    public void yy_startSit(float sit) {
        Log.e("BleW-", "sit=" + sit);
        // The target is formatted by floatHeight with the "0" pattern and parsed back before the
        // height command is built.
        float height = Float.parseFloat(HealthTimeAndRateUtils.floatHeight(sit, "0"));
        yy_startControlDevice(YY_CONTROLTYPE.SITMODE, BleCmdUtil.getSetHeightCmd(height));
    }

    /**
     * 调整站姿
     *
     * @param stand 目标高度
     */
    public void yy_startStand(float stand) {
        Log.e("BleW-", "stand=" + stand);
        float height = Float.parseFloat(HealthTimeAndRateUtils.floatHeight(stand, "0"));
        yy_startControlDevice(YY_CONTROLTYPE.STANDMODE, BleCmdUtil.getSetHeightCmd(height));
    }

    /**
     * 调整记忆
     *
     * @param height 目标高度
     * 调整到某个指定高度
     */
    public void yy_startMemory(float height) {
        Log.d("其他命令", "记忆高度=" + height);
        height = Float.parseFloat(HealthTimeAndRateUtils.floatHeight(height, "0"));
        yy_startControlDevice(YY_CONTROLTYPE.MEMORYMODE, BleCmdUtil.getSetHeightCmd(height));
    }

    /**
     * 停止运动
     */
    public void yy_stopDeviceRun() {
        Log.d("停止运动", "停止设备运动");
        // Sent like any control command, then ended by the -200 countdown in yy_notifyData.
        yy_startControlDevice(YY_CONTROLTYPE.STOPRUNMODE, BleCmdUtil.getStopCmd());
    }

    /**
     * 初始化
     */
    public void yy_initData() {
        // Only the first call after a connect or after yy_deinitData restarts the info sequence at
        // the unit query.
        if (isZero) {
            yy_getInfoType = 1;
            isZero = false;
        }
        yy_startRunloop(0);
    }

    /**
     * 销毁
     */
    public void yy_deinitData() {
        isZero = true;
        yy_stopRunloop();
        // A stop command is sent only if up or down was used since the last deinit.
        if (yy_isUpDownControl) {
            yy_stopDeviceRun();
        }
        yy_isUpDownControl = false;
    }

    /**
     * 销毁全部任务
     */
    public void onDestroyRunLoop() {
        // Setting the fields to null lets yy_startRunloop and yy_startControlDevice build fresh
        // Runnables. removeCallbacksAndMessages(null) also drops anything else posted to this
        // Handler, including tasks posted through getHandler.
        if (yy_runnable != null) {
            handler.removeCallbacks(yy_runnable);
            yy_runnable = null;
        }
        if (yy_runnable2 != null) {
            handler.removeCallbacks(yy_runnable2);
            yy_runnable2 = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Callbacks from yy_notifyData, yy_disconnect and setReceiveBlueDataInterface. Heights are
     * passed as received, in the unit the device reported.
     */
    public interface ReceiveBlueDataInterface {
        void receiveBlueWarnData(com.prirato.prirato.model.WarnEntity warning);
        void receiveBlueHeightData(float lastHeight, float height);
        void receiveBlueHanderDisconnect();
        void receiveBlueUnitData(boolean isMM);
    }
}
