/*
 * Runs the Bluetooth LE device screen. It checks location access, binds TableService to make
 * connections and scans for devices whose names start with cbox_. Scan results are split into
 * devices saved in BleDao and new ones, shown in two lists. A Bluetooth state broadcast keeps the
 * on/off switch and the list sections in step with the adapter, and scans also start on resume, on
 * refresh and after a disconnect. Connections start from a list tap or from autoConnecting, and
 * their outcome arrives as a BleConnectEvent that updates the database, both lists and the
 * connected-device row. Long-pressing a saved device renames it in the database.
 */
package com.prirato.prirato.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.clj.fastble.data.ScanResult;
import com.prirato.prirato.R;
import com.prirato.prirato.adapter.ScanAdapter;
import com.prirato.prirato.adapter.ScanConnectedAdapter;
import com.prirato.prirato.background.TableService;
import com.prirato.prirato.base.WNApplication;
import com.prirato.prirato.bluetooth.HtmlService;
import com.prirato.prirato.bluetooth.bluetoothutils.MyBleManager;
import com.prirato.prirato.bluetooth.callback.ScanCallBack;
import com.prirato.prirato.database.bean.BleBean;
import com.prirato.prirato.database.dao.BleDao;
import com.prirato.prirato.event.BleConnectEvent;
import com.prirato.prirato.utils.AppUtils;
import com.prirato.prirato.utils.BlueSendManager;
import com.prirato.prirato.utils.SharedPreferencesUtils;
import com.prirato.prirato.utils.ToastUtils;
import com.prirato.prirato.utils.WNActivityManager;
import com.prirato.prirato.view.TitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 蓝牙Activity
 */

public class BleScanActivity extends FragmentActivity {
    private static final String TAG = "BleScanActivity";
    //已连接的蓝牙标题
    private LinearLayout mConnectLl;
    //已连接的蓝牙名称
    private TextView mConnnectTv;
    //是否打开蓝牙开关
    private ToggleButton mTb;
    //打开蓝牙开关Button
    private Button mBtn;
    //可用的蓝牙列表
    private ListView mUsefulLv;
    //蓝牙名称和地址群
    private List<ScanResult> mScanResultList = new ArrayList<>();

    /**
     * Scan results whose address matches a saved device. It is shared with ScanConnectedAdapter,
     * which passes it back on item click, and autoConnecting checks it to pick a saved device to
     * reconnect to.
     */
    private List<ScanResult> mScanResultCList = new ArrayList<>();

    /**
     * In-memory copy of the device rows in the database. It is reloaded from BleDao on init, after
     * each scan and after a rename, and the rename and connected-name lookups search it.
     */
    private List<BleBean> mBleBeanList = new ArrayList<>();
    //显示蓝牙名称和地址群
    private List<BleBean> mBleBeanShowList = new ArrayList<>();
    //蓝牙ListView Adapter
    private ScanAdapter mScanAdapter;
    /**
     * Becomes true once a connection is known, either on resume or from a connect event. The
     * title's left action and the back key then leave for TableActivity instead of staying here.
     */
    private boolean blueResetConnected = false;
    //正在扫描的View
    private TextView mScanningTV;
    //可用的蓝牙区域
    private LinearLayout mUsefulLl;
    //已连接的蓝牙列表
    private ListView mConnectLv;
    //已连接的区域
    private LinearLayout mConnectedLl;
    //已连接的蓝牙列表的Adapter
    private ScanConnectedAdapter mScanConnectAdapter;
    //自定义标题栏
    private TitleView titleView;
    //是否是从设置中进来的
    private boolean isFromSetting = false;

    /**
     * Recreated in initData and at each scan completion; the rename and connect paths use
     * whichever instance was created last.
     */
    private BleDao mBleDao;

    /**
     * Auto-connect state as the code uses it. "000" is set by a manual list tap and blocks
     * auto-connect, and "002" is set when an automatic attempt starts and blocks further attempts.
     * onConnectState returns either one to "001", the only value in which autoConnecting acts.
     */
    private String yy_autoConnecting = "001";
    /**
     * Loaded in onCreate from preferences with default "0"; autoConnecting treats anything shorter
     * than 10 characters as no stored address.
     */
    private String yy_lastConnectedDeivecAdress = "";
    /**
     * Set by the background thread after its page fetch; onResume clears it when it interrupts
     * that thread.
     */
    boolean isstart;
    AlertDialog alterdialog;
    /**
     * Shared by the rename text watcher and isExistBleName; each use recompiles the pattern and
     * overwrites both fields.
     */
    Pattern p;
    Matcher m;


    /**
     * 初始化数据
     */
    private void initData() {

        // Clears the connecting-device key at start. The checks in onResume and after each scan
        // then treat no device as connecting until the key is written again.
        SharedPreferencesUtils.writeData(getApplicationContext(), "sp_c_key", "");
        Log.i("connectDevice", "DisconnectedActivity//" + SharedPreferencesUtils.getData(getApplicationContext(), "sp_c_key", "").toString());
        mConnectLv = findViewById(R.id.nslv_connected);
        mConnectedLl = findViewById(R.id.connected_bl);
        //获取数据库中保存的蓝牙设备

        mBleDao = new BleDao(getBaseContext());
        // Seeds the saved list from the database. The adapter built next displays
        // mBleBeanShowList, not this list, so saved devices only appear once a scan completes or a
        // connection is made.
        mBleBeanList.addAll(mBleDao.queryble());
        Log.d("bleList", "initData");
        // Later code mutates these same list objects and then only calls notifyDataSetChanged to
        // refresh, so the fields must keep pointing at the lists handed over here.
        mScanConnectAdapter = new ScanConnectedAdapter(this, mBleBeanShowList, mScanResultCList);
        mConnectLv.setAdapter(mScanConnectAdapter);

    }

    /**
     * Null until the bind started in bindBackService completes. Every connect path checks it and
     * skips the connection while it is null.
     */
    private TableService mService;
    //实例化BluetoothAdapter
    private BluetoothAdapter bluetoothAdapter;
    //监听蓝牙打开或关闭的广播监听
    private BroadcastReceiver bluetoothStatusBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default 1 matches neither STATE_OFF nor STATE_ON. Intents without the extra,
            // such as the ACL connect and disconnect actions also registered in makeFilters,
            // therefore pass through without effect.
            int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 1);
            switch (bluetoothState) {
                //蓝牙是关闭状态
                case BluetoothAdapter.STATE_OFF:
                    // Bluetooth off: uncheck the switch, hide every list section and drop the
                    // current link through BlueSendManager.
                    mTb.setChecked(false);
                    closeGoneView();
                    BlueSendManager.get().yy_disconnect();
                    break;
                //蓝牙是打开状态
                case BluetoothAdapter.STATE_ON:
                    // Stores "1" under yy_bleStatus, which onCreate reads on pads to reopen
                    // Bluetooth, then shows the lists and starts a scan.
                    mTb.setChecked(true);
                    SharedPreferencesUtils.writeData(BleScanActivity.this, "yy_bleStatus", "1");
                    openVisibleView();
                    startSearch();
                    break;
            }
        }
    };
    /**
     * Receives the TableService instance once binding finishes; the cast requires the service's
     * binder to be a TableService.MyBinder. On disconnection mService keeps the old instance.
     */
    private ServiceConnection connection = new ServiceConnection() {

        /**
         * 成功绑定远程服务时回调的方法
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //接受onBind方法返回的IBinder对象
            TableService.MyBinder binder = (TableService.MyBinder) service;
            //调用Service中方法
            mService = binder.getService();
        }

        /**
         * 与远程服务失去绑定时执行的方法
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    // 定位权限
    private String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the launcher starts this activity on top of an existing task, it finishes at once
        // instead of building a second copy. isOnCreateSuccess stays false, so onDestroy skips
        // unregistering a receiver, service binding and EventBus subscription that were never set
        // up.
        if (!isTaskRoot() && getIntent() != null) {
            String action = getIntent().getAction();
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                isOnCreateSuccess = false;
                finish();
                Log.d("onCreate", "finish");
                return;
            }
        }
        isOnCreateSuccess = true;
        setContentView(R.layout.activity_scan);
        //将当前的Activity放到容器中进行管理
        WNActivityManager.getInstance().addActivity(this);

        // Hands this activity to BlueSendManager as its context before any connection work starts.
        BlueSendManager.get().setYy_context(this);

        // True when opened from settings. It keeps the title's left button visible, suppresses
        // auto-connect, and lets back simply close the screen while a link exists.
        isFromSetting = getIntent().getBooleanExtra("isSetting", false);

        //权限判断
        initPermission();

        // Order matters: initWidgets creates mScanAdapter and the view fields, initData creates
        // mScanConnectAdapter, and initEvent attaches listeners to both. Swapping these calls
        // would reach null fields.
        initWidgets();

        initData();

        initEvent();

        //服务绑定
        bindBackService();

        // Starts the one-shot page fetch. A Thread can only be started once, which holds because
        // onCreate runs once per activity instance.
        thread.start();


        // On pads, Bluetooth is reopened if the last state broadcast recorded it as on.
        if (AppUtils.isPad(this)) {
            if (((String) SharedPreferencesUtils.getData(this, "yy_bleStatus", "0")).equals("1"))
                MyBleManager.get().openBle();
        }

        Log.i("onCreate isFromSetting", String.valueOf(isFromSetting));

        // With the default "0" the length is 1, so autoConnecting uses the saved-device branch
        // rather than matching an exact address.
        yy_lastConnectedDeivecAdress = (String) SharedPreferencesUtils.getData(this, "lasConnectedDeviceAddress", "0");
    }

    /**
     * Written in onCreate before anything is registered; onDestroy uses it to decide whether
     * teardown is needed.
     */
    private boolean isOnCreateSuccess = false;

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferencesUtils.getData(getBaseContext(),"language","zh").toString();
        // The language applied is the system default locale's code, e.g. "ru"; showLanguage then
        // stores it under language.
        Locale curLocale = Locale.getDefault();
        String lang = curLocale.getLanguage();
        Log.i("语言————————",lang);
        showLanguage(lang);

        // Flags to the application that the scan screen is in front; onStop sets it back to false.
        WNApplication.setIsBleScan(true);

        // The connected row is hidden whenever no connecting-device key is stored.
        if (TextUtils.isEmpty((String) SharedPreferencesUtils.getData(getApplicationContext(), "sp_c_key", "")) && mConnectLl.getVisibility() == View.VISIBLE) {
            mConnectLl.setVisibility(View.GONE);
        }

        // Once the fetch has produced a page, the thread is interrupted and isstop is set so any
        // later run returns at once. Clearing isstart makes this happen only once per fetch.
        if (!html.equals("") && isstart) {
            thread.interrupt();
            isstop = 1;
            isstart = false;
        }

        //检查是否已有连接中的设备
        isConntedScanResult = BlueSendManager.get().getYy_scanResult();

        // Both branches show the connected row and its name. Only the second sets
        // blueResetConnected, which sends back and the title's left action to TableActivity.
        if (isFromSetting && BlueSendManager.get().getYy_scanResult() != null) {
            if (mConnectLl.getVisibility() == View.GONE) {
                mConnectLl.setVisibility(View.VISIBLE);
            }
            showConnectedBleDeviceName(BlueSendManager.get().getYy_scanResult());
            titleView.setLeftShow(View.VISIBLE);

        } else if (BlueSendManager.get().getYy_scanResult() != null) {
            if (mConnectLl.getVisibility() == View.GONE) {
                mConnectLl.setVisibility(View.VISIBLE);
            }
            showConnectedBleDeviceName(BlueSendManager.get().getYy_scanResult());
            titleView.setLeftShow(View.VISIBLE);
            blueResetConnected = true;

        } else {
            // With no connection, the back arrow is shown only for the settings entry.
            titleView.setLeftShow(isFromSetting ? View.VISIBLE : View.INVISIBLE);
        }

        //扫描之前判断蓝牙是否打开
        if (MyBleManager.get().isBleOpened()) {
            // Each resume with Bluetooth on requests a scan; searchDevice ignores the call while a
            // scan is already running.
            mTb.setChecked(true);
            openVisibleView();
            searchDevice();
        } else {
            mTb.setChecked(false);
            closeGoneView();
        }

    }

    /**
     * Maps "zh" to Simplified Chinese, "ru" to a Russian locale and every other code to English.
     * It pushes the choice into this context's resources and persists the code under language.
     */
    protected void showLanguage(String s) {
        Resources resources = getResources();//获得res资源对象
        Configuration config = resources.getConfiguration();//获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。

        Log.i("语言————————",s);
            if (s.equals("zh")) {
            config.locale = Locale.SIMPLIFIED_CHINESE;//简体中文

        }else if (s.equals("ru")) {
                config.locale = new Locale("RU");//俄文
        }else {
            config.locale = Locale.ENGLISH;
        }

        Log.i("Disconnect————————",s);
        resources.updateConfiguration(config, dm);
        SharedPreferencesUtils.writeData(getBaseContext(), "language", s);
    }

    /**
     * 权限判断
     */
    private void initPermission() {
        // Missing BLE support or a missing adapter only shows a toast and setup continues. The
        // location check runs only when an adapter exists.
        if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtils.shortShow(getApplicationContext(), getString(R.string.not_support_ble));
        }
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            ToastUtils.shortShow(getApplicationContext(), getString(R.string.not_support_bluetooth));
        } else {
            canLocation();
        }

    }

    /**
     * 检测定位权限和定位服务
     */
    private boolean canLocation() {// 检测手机定位权限
        //大于6.0的手机才需要检查定位权限问题
        if (Build.VERSION.SDK_INT >= 23) {
            // SDK >= 23，先做运行时权限动态授权判断
            int checkcoarselocation = BleScanActivity.this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both
            // are granted. For example 0 + 0 = 0 passes, while 0 + -1 = -1 or -1 + -1 = -2
            // triggers the request.
            checkcoarselocation += BleScanActivity.this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            Log.d("Text", "授权 GRANTED=" + checkcoarselocation);
            //请求授权
            if (checkcoarselocation != PackageManager.PERMISSION_GRANTED) {
                // Request code 321 is the one onRequestPermissionsResult handles; returning false
                // tells callers to stop until the user answers.
                ActivityCompat.requestPermissions(this, permissions, 321);
                return false;
            }
        } else {
            // SDK < 23 手机，判断定位服务开关
            if (!isLocationEnable(this)) {
                // Below API 23 permissions come with the install, so only the location service
                // switch is checked; settings open with request code 2000.
                setLocationService();
                return false;
            }
        }
       return true;
    }

    //跳转到设置更改定位开关
    private void setLocationService() {
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(locationIntent, 2000);
    }

    /**
     * 处理定位设置界面的返回结果
     */
    @Override
    protected void  onActivityResult(int requestCode, int responseCode, Intent data) {
        Log.i("啦啦啦啦啦啦啦啦绿绿绿绿",    "xxxxxxxxxxxxx"+requestCode);
        super.onActivityResult(requestCode, responseCode, data);
        // Only request code 2000 is acted on. If neither GPS nor network location is on yet, the
        // settings screen opens again, repeating until one is enabled. The Bluetooth enable
        // request made with 1000 is followed through the state broadcast instead.
        if (requestCode == 2000) {  // 设置定位开关
            if (isGpsEnable(this)) {
                Log.d("定位已经打开", "定位已经打开");
            } else {
                Log.d("定位没有打开", "定位没有打开");
                setLocationService();
            }
        }
    }



    private void showDialogTipUserGoToAppSettting() {

       // The dialog cannot be dismissed by back or an outside touch. The user must either open
       // application settings or leave the screen.
       alterdialog =  new AlertDialog.Builder(this)
                .setTitle(this.getApplicationContext().getString(R.string.bt_location_not))
                .setMessage(this.getApplicationContext().getString(R.string.bt_location_toset))
                .setPositiveButton(this.getApplicationContext().getString(R.string.bt_location_open), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting(2);
                    }
                }).setNegativeButton(this.getApplicationContext().getString(R.string.bt_location_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WNActivityManager.getInstance().finishActivity(BleScanActivity.this);
                        finish();
                    }
                }).setCancelable(false).show();

    }

    /**
     * 定位权限申请结果
     */
    @Override
    public void  onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request made with code 321 in canLocation is handled.
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= 23) {
                //被允许后的操作
                if (hasAllPermissionGranted(grantResults)) {
                    Log.i("BleScanActivity", "onRequestPermissionsResult: 用户允许权限");
                    Toast.makeText(BleScanActivity.this, this.getApplicationContext().getString(R.string.bt_location), Toast.LENGTH_SHORT).show();
                    // After a grant, any running scan is stopped and searchDevice is called.
                    // searchDevice still returns early if isBleScaning is set.
                    if (MyBleManager.get().isBleOpened()) {
                        MyBleManager.get().stopScanBle();
                        searchDevice();
                    } else  {
                        ToastUtils.shortShow(this.getApplicationContext(), this.getString(R.string.bt_open_first));
                    }

                    //被禁止后的操作
                } else {
                    Log.i("BleScanActivity", "onRequestPermissionsResult: 拒绝搜索设备权限");

                    // flag stays true only if the system would still show a rationale for every
                    // permission; a single false, as after "don't ask again", turns it false.
                    // Example: [true, false] gives false and shows the settings dialog, while
                    // [true, true] closes the screen.
                    boolean flag = true;
                    /**
                     * 拒绝时，判断是否勾选了禁止后不再询问
                     */
                    for (String p : permissions) {
                        flag = flag && shouldShowRequestPermissionRationale(p);
                    }

                    if (!flag) {
                        showDialogTipUserGoToAppSettting();
                    } else {
                        WNActivityManager.getInstance().finishActivity(BleScanActivity.this);
                        finish();
                    }
                }
            } else {
                Log.i("BleScanActivity", "onRequestPermissionsResult: 不会出现");
            }

        }
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    private boolean hasAllPermissionGranted(int[] grantResults) {
        // An empty results array counts as all granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }



    /**
     * 打开蓝牙设置或者权限设置 界面
     */
    private void goToAppSetting(int flag) {

        // Flag 1 opens Bluetooth settings and 2 opens the application management list; any other
        // value does nothing.
        switch (flag) {
            case 1: {   //打开蓝牙设置
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);

                break;
            }
            case 2: {   //打开应用管理设置
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
                startActivity(intent);
                break;
            }

        }


    }

    /**
     * 判断是否开启gps
     *
     * @return 是否开启定位服务
     */
    public static final boolean isGpsEnable(Context context) {
        // Either the GPS or the network provider being enabled counts as location on.
        LocationManager lm = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        boolean isOpenGps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isOpenNet = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isOpenGps || isOpenNet;
    }

    /**
     * Same test as isGpsEnable: true when the network or the GPS provider is enabled.
     */
    public static final boolean isLocationEnable(Context context) {
        boolean flag = true;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (networkProvider || gpsProvider) flag = true;
        else flag = false;
        return flag;
    }

    /**
     * Set by onResume. The thread reads it only once, before fetching, so setting it later does
     * not stop a fetch already under way.
     */
    int isstop = 0;
    /**
     * Text of the fetched page. Once it is non-empty and isstart is set, onResume interrupts the
     * thread.
     */
    String html = "";
    /**
     * 服务绑定
     */
    private void bindBackService() {
        //实例化Intent
        Intent bindIntent = new Intent(this, TableService.class);
        //通过Intent绑定远程服务
        bindService(bindIntent, connection, BIND_AUTO_CREATE);
    }

    //创建蓝牙广播所需过滤器
    private IntentFilter makeFilters() {
        // ACL connect and disconnect actions are registered besides the state change, but the
        // receiver only reacts to the on and off state values.
        IntentFilter intentFilter = new IntentFilter();
        //蓝牙状态监听
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        //添加连接成功与失败的监听事件
        intentFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        return intentFilter;
    }

    /**
     * 初始化控件
     */
    private void initWidgets() {
        mConnectLl = findViewById(R.id.ll_connected);
        mConnnectTv = findViewById(R.id.tv_connect);
        mTb = findViewById(R.id.tb_connect_status);
        mBtn = findViewById(R.id.tb_connect_button);
        mUsefulLv = findViewById(R.id.nslv_useful);
        mScanningTV = findViewById(R.id.tv_scanning);
        mUsefulLl = findViewById(R.id.ll_useful);
        // Shows mScanResultList, the scanned devices not yet saved; each scan mutates this list in
        // place.
        mScanAdapter = new ScanAdapter(this, mScanResultList);
        mUsefulLv.setAdapter(mScanAdapter);

        titleView = findViewById(R.id.title_connect);

        titleView.setRightOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual refresh first requires location access; while the permission request is
                // pending, the click does nothing.
                if (!canLocation()){
                    return;
                }
                if (MyBleManager.get().isBleOpened()) {

                    MyBleManager.get().stopScanBle();
                    // Setting both counters to 1 allows one automatic retry. After an empty scan,
                    // 1 ≤ 1 holds, so the count becomes 2 and another scan runs; after a second
                    // empty scan 2 ≤ 1 fails and retries stop.
                    disConntedScanCount = 1;
                    disConntedScanMaxCount = 1;
                    startSearch();
                } else  {
                    ToastUtils.shortShow(getApplicationContext(), getString(R.string.bt_open_first));
                }

            }
        });
        BleScanActivity activity1 = this;
        // Left title action: when connected it goes to TableActivity and closes this screen, and
        // from settings it only closes the screen. In any other case it does nothing.
        titleView.tvInfterface = new TitleView.TitleViewInfterface() {
            @Override
            public void leftCallBack() {
                // 在连接状态
                if (blueResetConnected) {

                    WNActivityManager.getInstance().exitAll(BleScanActivity.this);
                    Intent intent = new Intent(activity1, TableActivity.class);
                    startActivity(intent);
                    WNActivityManager.getInstance().finishActivity(BleScanActivity.this);
                } else if (isFromSetting) {
                    WNActivityManager.getInstance().finishActivity(BleScanActivity.this);
                }
            }
        };
    }

    /**
     * Prevents overlapping scans: set when a scan starts and cleared only in onScanComplete.
     */
    private boolean isBleScaning = false;

    /**
     * 开启蓝牙扫描
     */
    private void searchDevice() {

        if (isBleScaning) {
            return;
        }
        isBleScaning = true;
        Log.i("开始扫描蓝牙", "开始扫描蓝牙");
        if (mScanningTV.getVisibility() == View.GONE) {
            mScanningTV.setVisibility(View.VISIBLE);
        }
        // Results are handled only at completion; onScanning just logs.
        MyBleManager.get().scanDevice(new ScanCallBack() {
            @Override
            public void onScanning(ScanResult result) {
                Log.i(TAG, "scanEst===" + result.describeContents());
            }

            @Override
            public void onScanComplete(ScanResult[] results) {
                isBleScaning = false;
                Log.i("扫描蓝牙设备完成", "扫描蓝牙设备完成:" + results.length);
                // Each completion rebuilds the unsaved and saved display lists from scratch.
                // mScanResultCList is not cleared, so it accumulates matching results across
                // scans.
                if (mScanResultList.size() > 0) {
                    mScanResultList.clear();
                }

                if (mBleBeanShowList.size() > 0) {
                    mBleBeanShowList.clear();
                }
                List<ScanResult> scanResultList = Arrays.asList(results);

                // removeAll with the list itself empties it; the reload then picks up renames and
                // new saves from the database.
                mBleBeanList.removeAll(mBleBeanList);
                mBleDao = new BleDao(getBaseContext());
                mBleBeanList.addAll(mBleDao.queryble());
                //判断数据库中是否有已记录 的蓝牙设备
                if (mBleBeanList.size() > 0) {
                    //循环当前已经扫描到的所有蓝牙设备
                    for (ScanResult scanresult : scanResultList) {
                        Log.d("bleList", " **Address=" + scanresult.getDevice().getAddress());

                        String deviceName = scanresult.getDevice().getName();

                        // Only devices whose name starts with cbox_, ignoring case, are
                        // considered; unnamed devices are skipped.
                        if (TextUtils.isEmpty(deviceName) || !deviceName.toLowerCase().startsWith("cbox_")) {
                            continue;
                        }

                        boolean isSameBeanList = false;
                        //循环每一个数据库中的设备
                        for (BleBean blebean : mBleBeanList) {
                            Log.e("bleList", "scanresult=" + scanresult.getDevice().getAddress() + " bleModel.getBleAddress" + blebean.getBleAddress() + "mBleBeanList.size()=" + mBleBeanList.size());

                            //数据库中的设备地址是否和扫描的设备地址一样
                            if (scanresult.getDevice().getAddress().equals(blebean.getBleAddress())) {
                                isSameBeanList = true;
                                Log.d("bleList", "1 mScanResultList.remove(" + scanresult.getDevice().getAddress() + ")");
                                //从扫描的列表中移除已经保存过的
                                if(mScanResultList.contains(scanresult)) {
                                    mScanResultList.remove(scanresult);
                                }

                                //如果不包含连接过的就添加
                                if (!mBleBeanShowList.contains(blebean)) {
                                    //已保存列表只要保存过的就增加
                                    mBleBeanShowList.add(blebean);
                                }
                                if (!mScanResultCList.contains(scanresult)) {
                                    //添加到已连接的列表缓存
                                    mScanResultCList.add(scanresult);
                                }
                                break;
                            }
                        }

                        //如果数据库中没有已记录的蓝牙成功连接过的，就添加
                        if (!isSameBeanList) {
                            //对扫描的集合进行判断
                            if (!mScanResultList.contains(scanresult)) {
                                //不在已保存的设备列表中
                                mScanResultList.add(scanresult);
                            }
                        }

                        // Every listed cbox_ device is offered to autoConnecting. Its own checks
                        // decide whether to connect, and the first one that starts a connection
                        // blocks the rest.
                        autoConnecting(scanresult);

                    }
                }
                //如果还没有连接过任何蓝牙设备就都显示未连接过的扫描到的蓝牙设备
                else {
                    // With nothing saved, every cbox_ device goes to the unsaved list. Each still
                    // passes through autoConnecting, which can act here only through an exact
                    // match with the last address.
                    for (ScanResult scanresult : scanResultList) {
                        String deviceName = scanresult.getDevice().getName();
                        if (!TextUtils.isEmpty(deviceName) && deviceName.toLowerCase().startsWith("cbox_")) {
                            mScanResultList.add(scanresult);
                            autoConnecting(scanresult);
                        }
                    }
                }

                if (MyBleManager.get().isBleOpened()) {
                    //获取正在连接的设备地址
                    String cName = (String) SharedPreferencesUtils.getData(getApplicationContext(), "sp_c_key", "");
                    if (!TextUtils.isEmpty(cName)) {
                        // The address is the text after the first mac_address: marker. Example:
                        // for "dev mac_address:AA:BB", split gives "dev " of length 4, plus 12 for
                        // the marker, so substring(16) yields "AA:BB". The saved name for that
                        // address is then added to the saved list unless it is already shown.
                        String cAddress = cName.substring(cName.split("mac_address:")[0].length() + "mac_address:".length(), cName.length());
                        //根据地址去数据库找到名字
                        String name = mBleDao.queryblename(cAddress);

                        Log.d("bleList", "搜索设备add已连接名字到showList");
                        boolean alreadyShown = false;
                        for (BleBean mblebean : mBleBeanShowList) {
                            if (mblebean.getBleAddress().equals(cAddress)) {
                                alreadyShown = true;
                                break;
                            }
                        }
                        if (!alreadyShown) {
                            BleBean blebean = new BleBean(name, cAddress);
                            mBleBeanShowList.add(blebean);
                        }
                    }
                }

                // Index 1 of the split is the text after the first marker; for "mac_address:AA:BB"
                // the split gives "" and "AA:BB". If that address appears in this scan, the
                // connecting key is cleared and the connected row hidden.
                String macs = (String) SharedPreferencesUtils.getData(getApplicationContext(), "mac_address:", "");
                String mac = null;
                if (!TextUtils.isEmpty(macs)) {
                    mac = macs.split("mac_address:")[1];
                }

                for (ScanResult scanResult : scanResultList) {
                    if (TextUtils.equals(scanResult.getDevice().getAddress(), mac)) {
                        if (mConnectLl.getVisibility() == View.VISIBLE) {
                            SharedPreferencesUtils.writeData(getApplication(), "sp_c_key", "");
                            Log.i("connectDevice", "BleScanActivity//" + SharedPreferencesUtils.getData(getApplicationContext(), "sp_c_key", "").toString());
                            mConnectLl.setVisibility(View.GONE);
                            break;
                        }
                    }
                }
                // The connected device is taken out of the saved list so it appears only in the
                // connected row. The break right after remove must stay, because continuing a
                // for-each after removing would make its iterator throw.
                for (BleBean blebean : mBleBeanShowList) {
                    boolean isConnected = false;
                    if (isConntedScanResult != null) {
                        isConnected = isConntedScanResult.getDevice().getAddress().equals(blebean.getBleAddress());
                    }
                    if (isConnected) {
                        mBleBeanShowList.remove(blebean);
                        break;
                    }
                }

                // List views and adapters are refreshed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mScanningTV.getVisibility() == View.VISIBLE) {
                            mScanningTV.setVisibility(View.GONE);
                        }
                        mScanAdapter.notifyDataSetChanged();
                        mScanConnectAdapter.notifyDataSetChanged();

                        // Retry rules: no retry while connected or when anything was found;
                        // otherwise another scan runs while disConntedScanCount ≤
                        // disConntedScanMaxCount. With 1 and 600 set after a disconnect, the
                        // counts 1 to 600 each allow one more scan, so 600 empty scans are retried
                        // before stopping.
                        if (isConntedScanResult != null) {
                            return;
                        }
                        if (mBleBeanShowList.size() + mScanResultList.size() > 0) {
                            return;
                        }
                        if (disConntedScanCount <= disConntedScanMaxCount) {
                            disConntedScanCount++;
                            Log.d("搜索设备", "第" + disConntedScanCount + "次");
                            startSearch();
                        }
                    }
                });
            }
        });

    }


    /**
     * Starts at most one automatic connection per attempt. It acts only when the state is "001",
     * the screen was not opened from settings and nothing is connected. Without a stored last
     * address (shorter than 10 characters) it connects to a result found in the saved-result
     * cache; with one it connects only to the result with that exact address. Setting "002" first
     * makes later calls return early until onConnectState resets it.
     */
    private void autoConnecting(ScanResult scanresult) {
        if (yy_autoConnecting.equals("000") || isFromSetting) {
            return;
        }
        if (isConntedScanResult != null) {
            return;
        }
        if (yy_autoConnecting.equals("002")) {
            return;
        }
        if (yy_lastConnectedDeivecAdress.length() < 10) {

            //扫描到 最近连接蓝牙设备
            if (mScanResultCList.contains(scanresult)) {
                yy_autoConnecting = "002";
                if (mService != null) {
                    mUsefulLv.setEnabled(false);
                    // Any earlier progress dialog is dismissed so only one shows; the new one is
                    // dismissed in onConnectState or onStop.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    dialog = ProgressDialog.show(BleScanActivity.this, BleScanActivity.this.getApplicationContext().getString(R.string.bt_connect), BleScanActivity.this.getApplicationContext().getString(R.string.bt_pairing), true);
                    Log.d("bleList", "onScanItemClick：mService.connectDevice(" + scanresult.getDevice().getAddress() + ")");
                    mService.connectDevice(scanresult);
                }
            }
        } else {
            String currentDeviceName = scanresult.getDevice().getAddress();
            if (currentDeviceName.equals(yy_lastConnectedDeivecAdress)) {
                yy_autoConnecting = "002";
                if (mService != null) {
                    mUsefulLv.setEnabled(false);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    dialog = ProgressDialog.show(BleScanActivity.this, BleScanActivity.this.getApplicationContext().getString(R.string.bt_connect), BleScanActivity.this.getApplicationContext().getString(R.string.bt_pairing), true);
                    Log.d("bleList", "onScanItemClick：mService.connectDevice(" + scanresult.getDevice().getAddress() + ")");
                    mService.connectDevice(scanresult);
                }
            }
        }
    }

    //开始搜索
    private void startSearch() {
        // Only delegates to searchDevice, so the same in-progress guard applies.
        Log.d("bleList", "开始执行蓝牙搜索 mScanResultList.clear();");
        searchDevice();
    }

    /**
     * Progress dialog for the current connection attempt; each new attempt replaces it.
     */
    private ProgressDialog dialog;
    /**
     * Retry limit and counter used after an empty scan. A manual refresh sets them to 1 and 1, and
     * a disconnect sets them to 600 and 1.
     */
    private int disConntedScanMaxCount = 1;
    private int disConntedScanCount = 1;

    /**
     * 初始化事件
     */
    private void initEvent() {
        // The receiver and EventBus subscription registered here are released in onDestroy, which
        // is why onDestroy must skip teardown when onCreate ended early.
        registerReceiver(bluetoothStatusBroadcast, makeFilters());
        EventBus.getDefault().register(this);
        //蓝牙开关按钮
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("点击按钮", "ssssssssss");
                if (!canLocation()) {

                    return;
                }
                // The toggle's checked state, kept in step by the state broadcast, decides the
                // action. When checked, Bluetooth is turned off directly; when unchecked, the
                // system is asked to enable it with request code 1000.
                if (mTb.isChecked()) {
                    //关闭蓝牙
                    MyBleManager.get().closeBle();
                } else {
                    //开启蓝牙
                    Intent requestBluetoothOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(requestBluetoothOn,1000);
                }
            }
        });
        //点击可用蓝牙列表项进行连接
        mScanAdapter.setOnScanItemClickListener(new ScanAdapter.OnScanItemClickListener() {
            @Override
            public void onScanItemClick(ScanResult mac, int position) {
                Log.d("bleList", "mScanAdapter.setOnScanItemClickListener");
                if (mService != null) {
                    mUsefulLv.setEnabled(false);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    dialog = ProgressDialog.show(BleScanActivity.this, BleScanActivity.this.getApplicationContext().getString(R.string.bt_connect), BleScanActivity.this.getApplicationContext().getString(R.string.bt_pairing), true);
                    Log.d("bleList", "onScanItemClick：mService.connectDevice(" + mac.getDevice().getAddress() + ")");
                    // A manual choice switches the state to "000", so scans finishing meanwhile
                    // start no other connection until onConnectState resets it.
                    yy_autoConnecting = "000";
                    mService.connectDevice(mac);
                }
            }
        });

        Log.d("bleList", " mScanConnectAdapter.setOnScanItemClickListener\n" +
                "new ScanConnectedAdapter.OnScanItemClickListener()");
        mScanConnectAdapter.setOnScanItemClickListener(new ScanConnectedAdapter.OnScanItemClickListener() {
            @Override
            public void onScanItemClick(List<ScanResult> scanResultList, int postion) {
                Log.d("bleList", "onScanItemClick+scanResultList.size()=" + scanResultList.size());
                if (mService != null) {
                    mUsefulLv.setEnabled(false);

                    // The tapped position indexes mBleBeanShowList, and the cached scan result
                    // with the same address is the one connected. If none matches, no connection
                    // starts.
                    for (ScanResult scanresults : scanResultList) {
                        Log.d("bleList", "mBleBeanShowList:" + mBleBeanShowList.get(postion).getBleAddress() + "\n" +
                                "mBleBeanList:" + mBleBeanList.get(postion).getBleAddress() + "\n" + "scanresults:" + scanresults.getDevice().getAddress() + ")");
                        if (mBleBeanShowList.get(postion).getBleAddress().equals(scanresults.getDevice().getAddress())) {
                            mUsefulLv.setEnabled(false);
                            mConnectLv.setEnabled(false);
                            if (dialog != null) {
                                dialog.dismiss();
                                Log.d("bleList", " * dialog.dismiss()");
                            }

                            dialog = ProgressDialog.show(BleScanActivity.this, BleScanActivity.this.getApplicationContext().getString(R.string.bt_connect), BleScanActivity.this.getApplicationContext().getString(R.string.bt_pairing), true);
                            Log.d("bleList", "onScanItemClick：mService.connectDevice(" + scanresults.getDevice().getAddress() + ")");
                            yy_autoConnecting = "000";
                            mService.connectDevice(scanresults);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onScanItemLongClick(BleBean bleBean, int position) {
                // This view replaces the dialog's content after show(), since AlertDialog installs
                // its own layout when first shown. The fields below are looked up in this view.
                View view = LayoutInflater.from(BleScanActivity.this).inflate(R.layout.rename_layout, null);
                final AlertDialog mDialog = new AlertDialog.Builder(BleScanActivity.this).create();
                mDialog.setView(getLayoutInflater().inflate(R.layout.rename_layout, null));
                mDialog.show();
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.getWindow().setContentView(view);
                TextView title = (TextView) view.findViewById(R.id.title);
                final EditText nametxt = (EditText) view.findViewById(R.id.message);
                Button ok = (Button) view.findViewById(R.id.yes);
                Button cancel = (Button) view.findViewById(R.id.no);
                title.setText(BleScanActivity.this.getApplicationContext().getString(R.string.rename));
                nametxt.setHint(BleScanActivity.this.getApplicationContext().getString(R.string.rename_name));

                // 设备名称长度达到20个字符时提示
                nametxt.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Both callbacks toast when the text reaches exactly 20 characters.
                        // Neither caps the length, so the OK handler enforces the limit.
                        if (s.length() == 20) {
                            Toast.makeText(BleScanActivity.this.getBaseContext(), BleScanActivity.this.getApplicationContext().getString(R.string.rename_lenght), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        if (s.length() == 20) {// 提示无法输入更多字符
                            Toast.makeText(BleScanActivity.this
                                            .getBaseContext(),
                                    BleScanActivity.this.getApplicationContext()
                                            .getString(R.string.rename_lenght),
                                    Toast.LENGTH_SHORT).show();
                        }
                        if (s.length() > 0) {
                            // Character class of ASCII and full-width punctuation; each pass
                            // reports and removes only the first match.
                            String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"; // 正则表达式
                            p = Pattern.compile(regEx);
                            m = p.matcher(s.toString());
                            // 所输入名称不能含有特殊字符，有则删除该字符

                            if (m.find()) {
                                Toast.makeText(BleScanActivity.this
                                                .getBaseContext(),
                                        BleScanActivity.this.getApplicationContext()
                                                .getString(R.string.not_fh),
                                        Toast.LENGTH_SHORT).show();
                                // On a match, only the listed character found is removed.
                                s.delete(m.start(), m.end());
                            }
                        }

                    }
                });

                // The address is captured now, so the OK handler renames this row even if the
                // lists change while the dialog is open.
                final String bleaddress = bleBean.getBleAddress().toString();
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Input over 20 characters or empty input keeps the dialog open with a
                        // toast. Otherwise the dialog closes only if isExistBleName saved the
                        // name.
                        String blename = nametxt.getText().toString();
                        Log.d("bleList", "longclick");
                        // 设备名称不能为空，长度不能超过20
                        // 当输入新的名称后，需要更新数据库
                        if (blename.length() > 20) {
                            Toast.makeText(BleScanActivity.this.getBaseContext(), BleScanActivity.this.getApplicationContext().getString(R.string.rename_lenght_name), Toast.LENGTH_SHORT).show();

                        } else if (blename.equals("")) {
                            Toast.makeText(BleScanActivity.this
                                            .getBaseContext(),
                                    BleScanActivity.this.getApplicationContext()
                                            .getString(R.string.not_null_name),
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            if (isExistBleName(blename, bleaddress)) {
                                mDialog.dismiss();
                            }

                        }
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                Log.d("bleList", "Long ");
            }
        });
    }

    /**
     * One-shot background fetch of a web page through HtmlService. On success it stores the text
     * and sets isstart; any exception is only printed.
     */
    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                if (isstop != 0)
                    return;
                html = HtmlService.getHtml("https://a.app.qq.com/o/simple.jsp?pkgname=com.prirato.prirato");
                Log.i("jsonData", html);
                isstart = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });

    /**
     * Returns true only after saving the new name. A name equal to any stored non-empty name,
     * including this device's current one, is refused. Otherwise the name must contain none of the
     * listed punctuation, and on success the row is updated in the database and the screen
     * refreshed.
     */
    private boolean isExistBleName(String blename, String bleaddress) {
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"; // 正则表达式
        p = Pattern.compile(regEx);
        m = p.matcher(blename);

        boolean nameInUse = false;
        for (BleBean mBean : mBleBeanList) {
            Log.d("bleList", "boolean isExist mBleBeanList.size()=" + mBleBeanList.size() + "\n" +
                    "name=" + blename + "\n" +
                    "bleBean.getBleAddress()=" + mBean.getBleAddress() + "\n" +
                    "bleBean.getBleName()=" + mBean.getBleName());
            // Null and empty stored names never count as taken.
            if (mBean.getBleName() != null && !mBean.getBleName().equals("") && mBean.getBleName().equals(blename)) {
                nameInUse = true;
                break;
            } else {
                nameInUse = false;
            }
        }

        if (nameInUse) {
            Toast.makeText(BleScanActivity.this.getBaseContext(), BleScanActivity.this.getApplicationContext().getString(R.string.rename_exist), Toast.LENGTH_SHORT).show();

        } else if (!m.find()) {
            BleBean bleBean = new BleBean(blename, bleaddress);
            mBleDao.update(bleBean);
            editNotifyUpdateBleDevName(bleBean);


            return true;

        } else {
            Toast.makeText(BleScanActivity.this.getBaseContext(), BleScanActivity.this.getApplicationContext().getString(R.string.not_fh), Toast.LENGTH_SHORT).show();

        }
        return false;
    }

    /**
     * 打开蓝牙View
     */
    private void openVisibleView() {
        // Leaves the connected-device row alone; that row appears only when a connection is known.
        mUsefulLl.setVisibility(View.VISIBLE);
        mConnectedLl.setVisibility(View.VISIBLE);

    }

    /**
     * 关闭蓝牙View
     */
    private void closeGoneView() {
        // Also hides the connected row, so turning Bluetooth off always clears it.
        mConnectLl.setVisibility(View.GONE);
        mUsefulLl.setVisibility(View.GONE);
        mConnectedLl.setVisibility(View.GONE);
    }

    /**
     * 接收到已连接的蓝牙设备时，根据地址找到对应蓝牙名称显示
     */
    private void showConnectedBleDeviceName(ScanResult connecedResult) {
        // Prefers the saved name for the address and falls back to the device's advertised name.
        for (BleBean bleBean : mBleBeanList) {
            if (bleBean.getBleAddress().equals(connecedResult.getDevice().getAddress())) {
                mConnnectTv.setText(bleBean.getBleName());
                return;
            }
        }
        mConnnectTv.setText(connecedResult.getDevice().getName());

    }


    /**
     * 修改设备名称后刷新显示
     */
    public void editNotifyUpdateBleDevName(BleBean editBleBean) {
        Log.d("修改设备名称", "  通知刷新列表");
        // If the renamed device is the connected one, only the connected row text changes;
        // otherwise the matching saved-list rows take the new name. The saved list is then
        // reloaded and a scan requested, which is skipped if one is already running.
        ScanResult curConnected = BlueSendManager.get().getYy_scanResult();
        if (curConnected != null && curConnected.getDevice().getAddress().equals(editBleBean.getBleAddress())) {
            if (mConnectLl.getVisibility() == View.GONE) {
                mConnectLl.setVisibility(View.VISIBLE);
            }
            mConnnectTv.setText(editBleBean.getBleName());
        } else {
            for (BleBean result : mBleBeanShowList) {
                if (result.getBleAddress().equals(editBleBean.getBleAddress())) {
                    result.setBleName(editBleBean.getBleName());
                }
            }
        }
        mBleBeanList.removeAll(mBleBeanList);
        mBleBeanList.addAll(mBleDao.queryble());
        mScanConnectAdapter.notifyDataSetChanged();
        searchDevice();
    }

    private ScanResult isConntedScanResult = null;

    //监听返回键 处理事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key: when connected it goes to TableActivity, and from settings with a live link it
        // closes. Otherwise two presses within 2000 ms exit the process. Example: a press at
        // 10,000 ms shows the toast and records the time, and a second at 11,500 ms (1,500 ≤ 2000)
        // exits.
        if (KeyEvent.KEYCODE_BACK == keyCode) {

            if (blueResetConnected) {

                WNActivityManager.getInstance().exitAll(this);
                Intent intent = new Intent(this, TableActivity.class);

                startActivity(intent);
                WNActivityManager.getInstance().finishActivity(this);


            } else {
                if (isFromSetting && BlueSendManager.get().isConnect()) {
                    WNActivityManager.getInstance().finishActivity(this);
                } else {
                    if ((System.currentTimeMillis() - exitTime) > 2000) {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_again_back), Toast.LENGTH_SHORT).show();
                        exitTime = System.currentTimeMillis();
                    } else {
                        WNActivityManager.getInstance().exitAll(null);
                        System.exit(0);
                    }
                }
            }
            // The key is consumed in every back-key branch.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private long exitTime = 0;

    @Override
    protected void onStop() {
        // Leaving the screen dismisses any pending connect dialog and stops scanning.
        super.onStop();
        Log.d("bleList", "onStop");
        if (dialog != null) {
            dialog.dismiss();
        }
        WNApplication.setIsBleScan(false);
        MyBleManager.get().stopScanBle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Skipped when onCreate ended early, since nothing was registered or bound then.
        if (!isOnCreateSuccess) {
            return;
        }

        Log.i("onDestroy", "BleScanActivity");
        unregisterReceiver(bluetoothStatusBroadcast);
        unbindService(connection);
        EventBus.getDefault().unregister(this);
        WNActivityManager.getInstance().finishActivity(this);
    }

    //连接结果回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectState(BleConnectEvent connectEvent) {
        // A null event only closes the progress dialog.
        if (connectEvent == null) {
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }
        Log.d("bleList", "onConnectState:BleScanActivity进行连接状态的监听，根据结果做出对应更新处理");
        // Status 0 is handled as a disconnect and 2 as a successful connection. Any other status
        // only dismisses the dialog at the end.
        switch (connectEvent.getStatus()) {
            //断开连接
            case 0:
                Log.d("断开连接", " 断开连接222");
                blueResetConnected = false;
                titleView.setLeftShow(View.INVISIBLE);

                if (mConnectLl.getVisibility() == View.VISIBLE) {
                    mConnectLl.setVisibility(View.GONE);
                }

                // Clearing the connected result lets autoConnecting and the retry logic act again.
                isConntedScanResult = null;
                // a failed auto-connect attempt re-arms auto-connect
                if (yy_autoConnecting.equals("002")) {
                    yy_autoConnecting = "001";
                }

                // After a disconnect with Bluetooth on, empty scans are retried up to 600 times.
                if (MyBleManager.get().isBleOpened()) {
                    disConntedScanCount = 1;
                    disConntedScanMaxCount = 600;
                    searchDevice();
                }
                mUsefulLv.setEnabled(true);
                break;
            //连接成功
            case 2:
                Log.d("成功连接", " 成功连接222");
                blueResetConnected = true;
                titleView.setLeftShow(View.VISIBLE);


                WNActivityManager.getInstance().exitAll(this);
                ScanResult scanResult = connectEvent.getScanResult();
                if (mConnectLl.getVisibility() == View.GONE) {
                    mConnectLl.setVisibility(View.VISIBLE);
                }
                // A known address moves its bean into the saved list if missing. An unknown one is
                // inserted into the database and into both lists. Either way the connected row
                // shows the device's name.
                if (mBleBeanList.size() != 0) {
                    boolean isSame = false;
                    for (BleBean mBean : mBleBeanList) {
                        if (mBean.getBleAddress().equals(scanResult.getDevice().getAddress())) {
                            isSame = true;

                            //把db已保存的设备 增加到已保存的列表
                            boolean alreadyShown = false;
                            for (BleBean mbean : mBleBeanShowList) {
                                if (mbean.getBleAddress().equals(mBean.getBleAddress())) {
                                    alreadyShown = true;
                                    break;
                                }
                            }
                            if (!alreadyShown) {
                                //已保存列表只要保存过的就增加
                                mBleBeanShowList.add(mBean);
                                //添加到已连接的列表缓存
                                mScanResultCList.add(scanResult);
                            }
                            mConnnectTv.setText(mBean.getBleName());
                            break;


                        }
                    }
                    if (!isSame) {
                        Log.d("bleList", "连接状态监听   name=" + scanResult.getDevice().getName() + "    address=" + scanResult.getDevice().getAddress());
                        // The advertised name becomes the stored name; a long press can change it
                        // later.
                        BleBean mBean = new BleBean(scanResult.getDevice().getName(), scanResult.getDevice().getAddress());
                        mBleDao.insert(mBean);
                        mBleBeanList.add(mBean);
                        //已保存列表只要保存过的就增加
                        mBleBeanShowList.add(mBean);
                        //添加到已连接的列表缓存
                        mScanResultCList.add(scanResult);
                        mConnnectTv.setText(scanResult.getDevice().getName());
                    }
                } else {
                    Log.d("bleList", "size() == 0连接状态监听   name=" + scanResult.getDevice().getName() + "    address=" + scanResult.getDevice().getAddress());
                    BleBean mBean = new BleBean(scanResult.getDevice().getName(), scanResult.getDevice().getAddress());
                    mBleDao.insert(mBean);
                    mBleBeanList.add(mBean);
                    mBleBeanShowList.add(mBean);
                    //添加到已连接的列表缓存
                    mScanResultCList.add(scanResult);
                    mConnnectTv.setText(scanResult.getDevice().getName());
                }


                // The connected device is then removed from both visible lists so it appears only
                // in the connected row. Each loop stops right after its remove, which keeps the
                // for-each iterator from failing.
                for (BleBean blebean : mBleBeanShowList) {
                    boolean isConnected = scanResult.getDevice().getAddress().equals(blebean.getBleAddress());
                    if (isConnected) {
                        mBleBeanShowList.remove(blebean);
                        break;
                    }
                }

                for (ScanResult result : mScanResultList) {
                    boolean isConnected = scanResult.getDevice().getAddress().equals(result.getDevice().getAddress());
                    if (isConnected) {
                        mScanResultList.remove(result);
                        break;
                    }
                }
                mScanAdapter.notifyDataSetChanged();
                mScanConnectAdapter.notifyDataSetChanged();
                // Either "000" or "002" returns to "001", re-arming auto-connect for a later
                // disconnect.
                if (yy_autoConnecting.equals("000")) {

                    yy_autoConnecting = "001";
                } else if (yy_autoConnecting.equals("002")) {
                    yy_autoConnecting = "001";
                }



                Log.d("bleList", "connect");
                // Storing the result before scanning makes autoConnecting and the retry logic
                // stand down while connected.
                isConntedScanResult = scanResult;
                searchDevice();
                mUsefulLv.setEnabled(true);
                break;
        }
        // Every path except the null event ends by dismissing the progress dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
