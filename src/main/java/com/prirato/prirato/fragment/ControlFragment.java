/*
 * Drives the desk from the control tab and keeps the UI and health stats in step with
 * BlueSendManager. When connected, onResume makes this fragment BlueSendManager's data receiver
 * and starts a one-minute timer. Height, unit, warning and disconnect reports then come in through
 * the ReceiveBlueDataInterface methods. Buttons send movement commands directly, with heights in
 * cm. EventBus events from other screens stop or restart the query loop and toggle study mode.
 * recordHealth splits elapsed connected time into sitting or standing by the current height.
 */
package com.prirato.prirato.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirato.prirato.R;
import com.prirato.prirato.activity.WarnActivity;
import com.prirato.prirato.adapter.MemoryListAdapter;
import com.prirato.prirato.base.WNApplication;
import com.prirato.prirato.config.Constant;
import com.prirato.prirato.database.dao.HealthDaoManager;
import com.prirato.prirato.event.IsStudyEvent;
import com.prirato.prirato.event.SendIsGetEvent;
import com.prirato.prirato.event.StudyEvent;
import com.prirato.prirato.model.DrawableModel;
import com.prirato.prirato.model.MemoryModel;
import com.prirato.prirato.model.WarnEntity;
import com.prirato.prirato.utils.BlueSendManager;
import com.prirato.prirato.utils.CustomHeightStoreUtils;
import com.prirato.prirato.utils.HealthTimeAndRateUtils;
import com.prirato.prirato.utils.SharedPreferencesUtils;
import com.prirato.prirato.utils.YYResultCallBack;
import com.prirato.prirato.view.MemoryPopupwindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Control tab: shows the desk's height, moves the desk (up and down while held, sit, stand and
 * memory heights), owns BlueSendManager's query loop, opens warnings and records the time spent
 * sitting and standing.
 */
public class ControlFragment extends Fragment implements BlueSendManager.ReceiveBlueDataInterface {
    /**
     * Period of recordRunnable, 60 000 ms.
     */
    private static final long RECORD_INTERVAL = 60 * 1000;

    /** Told 1 when the desk is connected, 0 when it was lost. */
    public YYResultCallBack yyIsComingConnectView;
    public YYResultCallBack yyResultCallBack;
    /** Shown by TableActivity once connected. */
    public View contentLayout;

    private View rootView;
    private TextView heightTv, unitTv;
    private ImageView deskIv;
    private MemoryPopupwindow memoryPopupwindow;
    private final Handler handler = new Handler();
    /** Time of the last health record or of the tab's return; 0 before the first one of a connection. */
    private long lastRecordTime;
    /**
     * Set while heights change during study and cleared when two equal readings follow, so each
     * settle posts one StudyEvent.
     */
    private boolean studyMoved;
    /**
     * Name of the last alarm seen; a repeated name is not shown again.
     */
    private String lastWarnName;

    /**
     * Books time, then reschedules itself a minute later. onResume starts it and onPause removes
     * it, so it runs only while the tab is resumed.
     */
    private final Runnable recordRunnable = new Runnable() {
        @Override
        public void run() {
            recordHealth();
            handler.postDelayed(this, RECORD_INTERVAL);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, not per resume, so stop and restart events
        // from other screens still arrive while the tab is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_control, container, false);
        contentLayout = rootView.findViewById(R.id.ll_content_control);
        heightTv = rootView.findViewById(R.id.tv_height_control);
        unitTv = rootView.findViewById(R.id.tv_unit_control);
        deskIv = rootView.findViewById(R.id.iv_desk_control);
        // Up and down move only while held: HoldListener sends the start on touch-down and the
        // stop on release or cancel.
        rootView.findViewById(R.id.btn_up_control).setOnTouchListener(new HoldListener(true));
        rootView.findViewById(R.id.btn_down_control).setOnTouchListener(new HoldListener(false));
        rootView.findViewById(R.id.btn_sit_control).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved sit height goes out in cm; INIT_HEIGHT_MODEL_SIT is used when none was
                // saved.
                BlueSendManager.get().yy_startSit(savedHeightCm(Constant.VALUE_MODEL_SIT, Constant.INIT_HEIGHT_MODEL_SIT));
            }
        });
        rootView.findViewById(R.id.btn_stand_control).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlueSendManager.get().yy_startStand(savedHeightCm(Constant.VALUE_MODEL_STAND, Constant.INIT_HEIGHT_MODEL_STAND));
            }
        });
        rootView.findViewById(R.id.btn_memory_control).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMemoryPopup();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a connection nothing is registered and no time is recorded.
        if (BlueSendManager.get().isConnect()) {
            BlueSendManager.get().setReceiveBlueDataInterface(this);
            BlueSendManager.get().yy_initData();
            // yyIsComingConnectView must be set by the host before a connected resume.
            yyIsComingConnectView.onResult(1, "");
            // time away from the tab counts for neither posture
            lastRecordTime = SystemClock.elapsedRealtime();
            // The first booking comes a minute from now.
            handler.postDelayed(recordRunnable, RECORD_INTERVAL);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(recordRunnable);
        // Books the time up to the pause; onResume resets lastRecordTime, so the time away is not
        // booked.
        recordHealth();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        // a tab that is gone is no longer told; the next desk screen's tab sets itself on resume
        BlueSendManager.get().setReceiveBlueDataInterface(null);
    }

    /**
     * Moves the desk while the button is held and stops it on release.
     */
    private static class HoldListener implements View.OnTouchListener {
        private final boolean up;

        HoldListener(boolean up) {
            this.up = up;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (up) {
                        BlueSendManager.get().yy_startUpRun();
                    } else {
                        BlueSendManager.get().yy_startDownRun();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // ACTION_CANCEL also stops the desk, e.g. when a parent view takes over the
                // gesture, so a lost gesture still ends the movement.
                case MotionEvent.ACTION_CANCEL:
                    BlueSendManager.get().yy_stopDeviceRun();
                    break;
            }
            // Returning false leaves the event unconsumed, so the button's own pressed state still
            // shows.
            return false;
        }
    }

    /**
     * A saved sit or stand height ("value#unit") in cm.
     */
    private float savedHeightCm(String key, String defaultValue) {
        // Stored as "value#unit": "75#0" gives 75 cm, since "0" marks cm as in showHeight. A
        // string without "#" throws ArrayIndexOutOfBoundsException.
        String[] saved = ((String) SharedPreferencesUtils.getData(getActivity(), key, defaultValue)).split("#");
        return HealthTimeAndRateUtils.autoInOrCm(Float.parseFloat(saved[0]), saved[1], true);
    }

    private void showMemoryPopup() {
        // Read fresh each time the popup opens, so newly saved memories show.
        final List<MemoryModel> memories = new CustomHeightStoreUtils(getActivity(), "customModel").getDataList("customModel");
        memoryPopupwindow = new MemoryPopupwindow(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memoryPopupwindow.dismiss();
            }
        }, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same list backs the adapter, so position indexes it directly.
                MemoryModel memory = memories.get(position);
                BlueSendManager.get().yy_startMemory(HealthTimeAndRateUtils.autoInOrCm(memory.getHeight(), memory.getIsIn(), true));
                memoryPopupwindow.dismiss();
            }
        }, new MemoryListAdapter(getActivity(), memories));
        memoryPopupwindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendIsGet(SendIsGetEvent event) {
        // Both false, as posted before a command, stops the query loop; any other pair restarts it
        // through yy_initData.
        if (!event.isGetHeight() && !event.isGetWarn()) {
            BlueSendManager.get().yy_stopRunloop();
        } else {
            BlueSendManager.get().yy_initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIsStudy(IsStudyEvent event) {
        // The study flag that receiveBlueHeightData reads.
        BlueSendManager.get().setStudy(event.isStudy());
    }

    @Override
    public void receiveBlueWarnData(WarnEntity warning) {
        // e.g. alarms "A", "A" open one screen, while "A", none, "A" open two.
        String name = warning.getName();
        // no name: the desk has no alarm now, so the next one opens again
        if (name == null || name.equals(lastWarnName)) {
            lastWarnName = name;
            return;
        }
        lastWarnName = name;
        Intent intent = new Intent(getActivity(), WarnActivity.class);
        intent.putExtra("warn", warning);
        startActivity(intent);
    }

    @Override
    public void receiveBlueHeightData(float lastHeight, float height) {
        // Non-positive readings are neither stored nor shown.
        if (height <= 0) {
            return;
        }
        // Saved under HEIGHT_NOW as the last known height.
        SharedPreferencesUtils.writeData(getActivity(), Constant.HEIGHT_NOW, height);
        showHeight(height);
        // During a reset or self-learn: the desk has moved, and now reads the same twice.
        if (BlueSendManager.get().isStudy()) {
            // e.g. readings 70, 72, 72 during study: 72 after 70 sets studyMoved, the second 72
            // posts one StudyEvent, and further 72s post nothing.
            if (lastHeight != height) {
                studyMoved = true;
            } else if (studyMoved) {
                studyMoved = false;
                EventBus.getDefault().post(new StudyEvent(true, true));
            }
        } else {
            // Outside study the flag is cleared, so a movement before study began doesn't count.
            studyMoved = false;
        }
    }

    @Override
    public void receiveBlueHanderDisconnect() {
        // 0 makes the next recordHealth only restart the clock, so the disconnected time isn't
        // booked.
        lastRecordTime = 0;
        yyIsComingConnectView.onResult(0, "");
    }

    @Override
    public void receiveBlueUnitData(boolean isMM) {
        showHeight(BlueSendManager.get().getBlueCurHeight());
    }

    /**
     * The height in the desk's unit, and the frame of DrawableModel.ups for where it lies between
     * the desk's min and max.
     */
    private void showHeight(float heightCm) {
        // Returns before the views exist, since heightTv is set in onCreateView, and for
        // non-positive heights.
        if (heightTv == null || heightCm <= 0) {
            return;
        }
        // "0" marks heightCm as cm; the result is in cm or inches as YY_ISMM says.
        float shown = HealthTimeAndRateUtils.autoInOrCm(heightCm, "0", Constant.YY_ISMM);
        heightTv.setText(HealthTimeAndRateUtils.floatHeight(shown, Constant.YY_ISMM ? "0" : "1"));
        unitTv.setText(Constant.YY_ISMM ? "cm" : "in");
        int last = DrawableModel.ups.length - 1;
        // e.g. with a min of 60, a max of 120 and 13 frames, 90 cm maps to round(30 / 60 * 12) =
        // frame 6; heights outside the range clamp to the first or last frame.
        int frame = Math.round((heightCm - Constant.HEIGHT_MIN) / (Constant.HEIGHT_MAX - Constant.HEIGHT_MIN) * last);
        deskIv.setImageResource(DrawableModel.ups[Math.max(0, Math.min(last, frame))]);
    }

    /**
     * Adds the time since the last record to today's sit or stand time: sitting is a height below
     * the middle of the saved sit and stand heights.
     */
    private void recordHealth() {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so
        // intervals are not skewed by a clock change.
        long now = SystemClock.elapsedRealtime();
        if (!BlueSendManager.get().isConnect()) {
            lastRecordTime = 0;
            return;
        }
        // The first call after a connection or a disconnect only starts the clock.
        if (lastRecordTime == 0) {
            lastRecordTime = now;
            return;
        }
        long interval = now - lastRecordTime;
        lastRecordTime = now;
        HealthDaoManager healthDaoManager = HealthDaoManager.getInstance(getActivity());
        String today = HealthTimeAndRateUtils.getNowDate();
        // A new day gets its own row starting at 0 and 0; the whole interval is booked to the
        // current day.
        if (!today.equals(healthDaoManager.getHealthDate())) {
            healthDaoManager.addHealthData(today, 0, 0);
        }
        // e.g. sit 70 cm and stand 110 cm give 90, so 85 counts as sitting and 90 as standing.
        float middle = (savedHeightCm(Constant.VALUE_MODEL_SIT, Constant.INIT_HEIGHT_MODEL_SIT)
                + savedHeightCm(Constant.VALUE_MODEL_STAND, Constant.INIT_HEIGHT_MODEL_STAND)) / 2;
        boolean sitting = BlueSendManager.get().getBlueCurHeight() < middle;
        // Also tells the application which posture is current.
        WNApplication.getInstance().setSitModel(sitting);
        if (sitting) {
            healthDaoManager.updateSitTime(interval);
        } else {
            healthDaoManager.updateStandTime(interval);
        }
    }
}
