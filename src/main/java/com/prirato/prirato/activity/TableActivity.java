/*
 * Main desk screen: a two-tab pager holds the control and health fragments, and a title button
 * opens SettingActivity. initViews builds both fragments and hooks the control fragment's
 * connection callback. initData attaches the pager adapter, links tabs and pages both ways, and
 * starts TableService, which onDestroy stops. A lost connection, reported either by that callback
 * with a flag other than 1 or by a BleConnectEvent with status 0, calls exitAll and opens
 * BleScanActivity, unless the app is in the background or a scan is flagged. Pressing back twice
 * within 2 s ends the process.
 */
package com.prirato.prirato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.prirato.prirato.R;
import com.prirato.prirato.background.TableService;
import com.prirato.prirato.base.BaseActivity;
import com.prirato.prirato.base.WNApplication;
import com.prirato.prirato.event.BleConnectEvent;
import com.prirato.prirato.fragment.ControlFragment;
import com.prirato.prirato.fragment.HealthFragment;
import com.prirato.prirato.utils.BlueSendManager;
import com.prirato.prirato.utils.WNActivityManager;
import com.prirato.prirato.utils.YYResultCallBack;
import com.prirato.prirato.view.TitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TableActivity extends BaseActivity {
    private ViewPager mPager;
    private TabLayout mTabLayout;
    /**
     * Time of the last back press that showed the exit toast; it is 0 until the first press.
     */
    private long exitTime = 0;
    private ControlFragment controlFragment;
    private HealthFragment healthFragment;
    private Intent mServiceIntent;
    private TitleView titleView;

    @Override
    protected int getLayoutID() {
        return R.layout.act_table;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A desk screen built again starts as a new one: restored fragments and pager state would
        // not be the fragments that initViews joins to this activity.
        super.onCreate(null);
        WNActivityManager.getInstance().addActivity(this);
        BlueSendManager.get().setYy_context(this);
        // Registered here and unregistered at the end of onDestroy, so onConnectState gets events
        // for the whole life of the screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTabLayout = (TabLayout) findViewById(R.id.tl_table);
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.ctl)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.health)));
        mPager = (ViewPager) findViewById(R.id.vp_table);
        // The pager does not save its own state, which matches the null passed to super.onCreate,
        // so a rebuilt screen starts on its first page with the fragments made below.
        mPager.setSaveEnabled(false);
        titleView = (TitleView) findViewById(R.id.title_view);
        // Both fragments are made here, before initData sets the adapter, so getItem returns these
        // same instances and the callbacks assigned below belong to the fragment the pager shows.
        controlFragment = new ControlFragment();
        healthFragment = new HealthFragment();

        //点击跳转
        titleView.setRightOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TableActivity.this, SettingActivity.class));
            }
        });

        //连接成功 更新view
        controlFragment.yyIsComingConnectView = new YYResultCallBack() {
            @Override
            public void onResult(int flag, String value) {
                //flag 1表示连接成功
                if (1 == flag) {
                    mTabLayout.setVisibility(View.VISIBLE);
                    controlFragment.contentLayout.setVisibility(View.VISIBLE);//图片显示
                } else {
                    // Any flag other than 1 is treated as a lost connection. It is ignored while
                    // the app runs in the background or a BLE scan is flagged, so no scan screen
                    // is started in those two states.
                    if (WNApplication.getInstance().isRunInBackground() || WNApplication.isIsBleScan()) {
                        return;
                    }
                    Log.d("TableActivity", "BleScanActivity 100");
                    WNActivityManager.getInstance().exitAll(null);
                    Intent intent = new Intent(TableActivity.this, BleScanActivity.class);
                    startActivity(intent);
                }
            }
        };

        // Assigned an empty callback, so results the control fragment reports through it do
        // nothing here.
        controlFragment.yyResultCallBack = new YYResultCallBack() {
            @Override
            public void onResult(int flag, String value) {
            }
        };
    }

    @Override
    protected void initData() {
        super.initData();

        // For positions 0 and 1, getItem hands back the cached fields; the null checks build a new
        // fragment only if a field is null, and any other position returns null.
        mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        if (controlFragment == null) {
                            Log.d("TableActivity", "new ControlFragment");
                            controlFragment = new ControlFragment();
                        }
                        return controlFragment;
                    case 1:
                        if (healthFragment == null) {
                            Log.d("TableActivity", "new HealthFragment");
                            healthFragment = new HealthFragment();
                        }
                        return healthFragment;
                    default:
                        return null;
                }
            }

            @Override
            public int getCount() {
                // Fixed at two pages to match the two tabs added in initViews.
                return 2;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }
        });
        // Page swipes move the tab indicator, and tab taps (below) move the pager, which keeps
        // both on the same index.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //开启服务
        startConnectService();
    }

    /**
     * The intent is kept in mServiceIntent so onDestroy can stop the same service.
     */
    private void startConnectService() {
        mServiceIntent = new Intent(TableActivity.this, TableService.class);
        startService(mServiceIntent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // exitTime starts at 0, so the first press always shows the toast. For example, a
            // press at time t stores t; a second press at t+1500 ms is within 2000 ms and exits,
            // while one at t+2500 ms shows the toast again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {//两次返回间隔2秒

                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_again_back), Toast.LENGTH_SHORT).show();//提示用户
                exitTime = System.currentTimeMillis();
            } else {
                // After exitAll and finish, System.exit(0) ends the whole process, taking any
                // running service with it.
                WNActivityManager.getInstance().exitAll(this);
                finish();
                System.exit(0);
            }
            return true;//true的意思为-消息到此为止，别的地方(跟着这个按键的其他事件)不要再处理了

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 断开链接了
     * status  0:断开链接   2：ble连接
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectState(BleConnectEvent event) {
        // Runs on the main thread for each BleConnectEvent. Status 0 leads to the same scan-screen
        // switch as the fragment callback, with the same background and scan guards; status 2 only
        // logs, and any other value does nothing.
        if (event == null) {
            return;
        }
        int status = event.getStatus();
        switch (status) {
            case 0:
                Log.d("断开连接", "断开连接");

                if (WNApplication.getInstance().isRunInBackground() || WNApplication.isIsBleScan()) {
                    return;
                }
                Log.d("TableActivity", "BleScanActivity 222");
                WNActivityManager.getInstance().exitAll(null);
                Intent intent = new Intent(TableActivity.this, BleScanActivity.class);
                startActivity(intent);
                break;
            case 2:
                Log.d("连接成功", "连接成功");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("getHeightAndWarn", " onResume TableActivity nnn+++");
    }


    @Override
    protected void onDestroy() {
        // Stops TableService with the intent stored by startConnectService before super.onDestroy,
        // and unregisters from EventBus last.
        Log.i("onDestroy", "TableAcivity");
        //停止服务
        stopService(mServiceIntent);
        super.onDestroy();
        WNActivityManager.getInstance().finishActivity(this);
        EventBus.getDefault().unregister(this);
    }
}
