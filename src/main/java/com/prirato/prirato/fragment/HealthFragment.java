/*
 * Shows the user's sitting versus standing share as a wave gauge for today's sit percentage and a
 * seven-day line chart of daily sit percentages, all read through HealthDaoManager. Each refresh
 * (onResume, becoming visible, or tapping the wave) runs the same chain in order. listClear
 * empties the three shared lists, getHealthDataList loads stored rows into modelList, and
 * getDateList appends seven dates to dateList. getRealHealthData then aligns rows to those dates
 * in realModelList, and initData draws both views from that state. The lists are created in
 * initList from onActivityCreated, so the chain depends on that having run first.
 */
package com.prirato.prirato.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.prirato.prirato.R;
import com.prirato.prirato.activity.SitUpListActivity;
import com.prirato.prirato.database.dao.HealthDaoManager;
import com.prirato.prirato.model.HealthDataModel;
import com.prirato.prirato.utils.HealthTimeAndRateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.itangqi.waveloadingview.WaveLoadingView;

public class HealthFragment extends Fragment {
    private View rootView;
    private WaveLoadingView mWaveView;
    private TextView mSitTv, mStandTv;
    private LineChart mLineChart;
    // 自定义颜色
    public static final int GRID_COLOR = 0xff474C97; //网格线的颜色，紫色
    public static final int CHART_LINE_COLOR = 0xff6C7DFF; //折线的颜色
    public static final int PAGE_BG = 0xff292E6E; //页面背景色

    /**
     * modelList holds stored rows as loaded, dateList the seven chart dates, and realModelList one
     * entry per date, which the chart reads by index. All three only grow by appending, which is
     * why each refresh clears them first.
     */
    private List<HealthDataModel> modelList;
    private List<String> dateList;
    private List<HealthDataModel> realModelList;

    /**
     * initData makes exactly one of these visible: mHasDataView when the last stored date equals
     * today, mNoDataView otherwise.
     */
    private View mNoDataView, mHasDataView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.health_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        mWaveView = rootView.findViewById(R.id.wv_health);
        mNoDataView = rootView.findViewById(R.id.tv_no_data);
        mHasDataView = rootView.findViewById(R.id.ll_has_data);
        mSitTv = rootView.findViewById(R.id.tv_sit);
        mStandTv = rootView.findViewById(R.id.tv_stand);
        mLineChart = rootView.findViewById(R.id.lc_health);
        // Opens SitUpListActivity when tv_more is tapped.
        rootView.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SitUpListActivity.class));
            }
        });
        // The lists are created here, after the views, so the refresh chain in onResume finds them
        // non-null.
        initList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order matters: getRealHealthData indexes dateList and searches modelList, and
        // initData reads realModelList, so each step needs the one before it.
        listClear();
        getHealthDataList();
        getDateList();
        getRealHealthData();
        initData();
    }

    private void initList() {
        modelList = new ArrayList<>();
        dateList = new ArrayList<>();
        realModelList = new ArrayList<>();
    }

    private void listClear() {
        modelList.clear();
        dateList.clear();
        realModelList.clear();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs the same refresh chain as onResume when the page becomes visible to the user, so
        // switching to it reloads the stored data.
        if (isVisibleToUser) {
            listClear();
            getHealthDataList();
            getDateList();
            getRealHealthData();
            initData();
            Log.i("success", "setUserVisibleHint+++");
        }
    }

    private void initData() {
        // sit and stand stay 0 unless the last stored date is today, which makes the gauge show
        // the no-data title below.
        float sit = 0, stand = 0;
        long nowTime = System.currentTimeMillis();
        // Today is formatted as yyyy-MM-dd so it can be compared as a string with the date
        // HealthDaoManager returns.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateNow = sdf.format(new Date(nowTime));
        String dateLast = HealthDaoManager.getInstance(getActivity()).getHealthDate();
        if (dateLast != null) {
            Log.i("dateLast", dateLast);
            if (dateLast.equals(dateNow)) {
                if (mNoDataView.getVisibility() == View.VISIBLE) {
                    mNoDataView.setVisibility(View.GONE);
                }
                if (mHasDataView.getVisibility() == View.GONE) {
                    mHasDataView.setVisibility(View.VISIBLE);
                }
                // getLastSitTime(true) gives the sit duration and false the stand duration;
                // yy_setSitTime and yy_setStandTime treat both as milliseconds.
                long sitTime = HealthDaoManager.getInstance(getActivity()).getLastSitTime(true);
                long standTime = HealthDaoManager.getInstance(getActivity()).getLastSitTime(false);
                yy_setSitTime(sitTime);
                yy_setStandTime(standTime);
                sit = HealthTimeAndRateUtils.longToFloat(sitTime);
                stand = HealthTimeAndRateUtils.longToFloat(standTime);
                Log.e("Time+++++", "sitTime=" + sit + " standTime=" + stand);
            } else {
                if (mHasDataView.getVisibility() == View.VISIBLE) {
                    mHasDataView.setVisibility(View.GONE);
                }
                if (mNoDataView.getVisibility() == View.GONE) {
                    mNoDataView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (mHasDataView.getVisibility() == View.VISIBLE) {
                mHasDataView.setVisibility(View.GONE);
            }
            if (mNoDataView.getVisibility() == View.GONE) {
                mNoDataView.setVisibility(View.VISIBLE);
            }
        }
        // With sit and stand both 0, the float division gives NaN and (int) of NaN is 0, so
        // sitPercent is 0 without an exception. Example: sit 2, stand 6 gives 25, drawn in wave_30.
        int sitPercent = (int) ((sit / (sit + stand)) * 100);
        // Bands: 0 hides the wave, 1 to 30 uses wave_30, 31 to 70 uses wave_70, and above 70 uses
        // wave_90. For example, 45 falls in wave_70.
        if (sitPercent == 0) {
            // Color 0 is fully transparent, so no wave shows when sitPercent is 0.
            mWaveView.setWaveColor(0);
        } else if (sitPercent <= 30) {
            mWaveView.setWaveColor(ResourcesCompat.getColor(getResources(), R.color.wave_30, null));
        } else if (sitPercent <= 70) {
            mWaveView.setWaveColor(ResourcesCompat.getColor(getResources(), R.color.wave_70, null));
        } else {
            mWaveView.setWaveColor(ResourcesCompat.getColor(getResources(), R.color.wave_90, null));
        }
        Log.i("HealthFragment", "WaterLevelRatio=" + mWaveView.getWaterLevelRatio());
        Log.i("HealthFragment", "WaveShiftRatio=" + mWaveView.getWaveShiftRatio());

        mWaveView.setAnimDuration(1500);
        // Title size 32 is set first and overridden to 20 only for the no-data title.
        mWaveView.setCenterTitleSize(32);
        mWaveView.setProgressValue(sitPercent);
        // Both zero means today has no usable data, so a text title replaces the 0% figure.
        if (sit == 0 && stand == 0) {
            mWaveView.setCenterTitleSize(20);
            mWaveView.setCenterTitle(getString(R.string.e_no_data));
        } else {
            mWaveView.setCenterTitle(sitPercent + "%");
        }
        // Tapping the wave reruns the full refresh chain. Each initData call replaces this
        // listener rather than adding another.
        mWaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listClear();
                getHealthDataList();
                getDateList();
                getRealHealthData();
                initData();
            }
        });

        // The points come from realModelList through getLineData, so getRealHealthData must have
        // put at least seven entries there before this line.
        mLineChart.setData(getLineData());
        XAxis xAxis = mLineChart.getXAxis();
        // XValueFormatter turns x positions 0 to 6 into dates counted back from today.
        xAxis.setValueFormatter(new XValueFormatter(getLabels(8)));
        xAxis.setTextColor(Color.WHITE);
        xAxis.setTextSize(12f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(GRID_COLOR);
        xAxis.setAxisLineWidth(1f);
        xAxis.setXOffset(-2f);
        xAxis.setYOffset(8f);

        YAxis leftAxis = mLineChart.getAxisLeft();
        // The axis is fixed to 0 to 100 because every point is a percentage, with five labels
        // requested but not forced.
        leftAxis.setLabelCount(5, false);
        leftAxis.setTextSize(12f);
        leftAxis.setAxisMaximum(100f);
        leftAxis.setTextColor(Color.WHITE);
        // 左侧 Y 轴绘制网格线
        leftAxis.setGridColor(GRID_COLOR);
        leftAxis.setAxisLineColor(GRID_COLOR);
        leftAxis.setXOffset(10f);
        // 显示虚线
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisLineWidth(1f);

        // 右侧 Y 轴不绘制网格线，不显示刻度，不显示轴线
        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawAxisLine(false);

        // 不显示折线图描述
        mLineChart.getDescription().setEnabled(false);
        // 隐藏图像说明
        Legend legend = mLineChart.getLegend();
        legend.setForm(Legend.LegendForm.NONE);
        mLineChart.setNoDataText(getContext().getString(R.string.no_data));

        mLineChart.setExtraLeftOffset(-5f);
        mLineChart.setExtraTopOffset(15f);
        // Touch and double-tap zoom are off, so the chart is display-only.
        mLineChart.setTouchEnabled(false);
        mLineChart.setDoubleTapToZoomEnabled(false);
        mLineChart.fitScreen();
    }

    public void updateSitStandTime() {

    }

    /**
     * Splits a millisecond duration into whole hours and leftover whole minutes, dropping seconds.
     * The cast applies to the remainder before the integer division by 60. Example: 5,430,000 ms
     * is 5430 s, giving hour 1, a remainder of 1830 s and minu 30.
     */
    private void yy_setSitTime(float sitmm) {
        float seconds = sitmm / 1000;
        int hour = (int) (seconds / 3600);
        int minu = (int) (seconds - hour * 3600) / 60;
        String showStr = hour + getString(R.string.hour) + minu + getString(R.string.minute);
        // The label and the value are joined with a carriage return.
        mSitTv.setText(getString(R.string.sit_time) + "\r" + showStr);
    }

    /**
     * Same conversion as yy_setSitTime, written to the stand label.
     */
    private void yy_setStandTime(float standmm) {
        float seconds = standmm / 1000;
        int hour = (int) (seconds / 3600);
        int minu = (int) (seconds - hour * 3600) / 60;
        String showStr = hour + getString(R.string.hour) + minu + getString(R.string.minute);
        mStandTv.setText(getString(R.string.stand_time) + "\r" + showStr);
    }

    /**
     * 获取表格数据
     */
    public LineData getLineData() {
        // One data set of seven points from getChartRealData. Its label is null, and initData
        // hides the legend form.
        LineDataSet dataSetA = new LineDataSet(getChartRealData(7), null);
        dataSetA.setValueTextColor(Color.WHITE);
        dataSetA.setValueTextSize(12f);
        dataSetA.setColor(CHART_LINE_COLOR);// 折线的颜色
        dataSetA.setCircleColor(CHART_LINE_COLOR);// 折点处圆点颜色
        dataSetA.setCircleColorHole(PAGE_BG);// 折点处空心圆颜色
        dataSetA.setCircleRadius(6f);// 折点处圆点的半径
        dataSetA.setCircleHoleRadius(4f);// 折点处空心圆的半径
        dataSetA.setLineWidth(2f);
        dataSetA.setHighlightEnabled(false);
        dataSetA.setDrawValues(false);// 不显示折点处的值

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSetA);
        LineData data = new LineData(dataSets);
        return data;
    }

    //数据库中查询出的健康数据
    private List<HealthDataModel> getHealthDataList() {
        // Rows are appended only when the query returns a non-empty list; otherwise modelList
        // stays as it was, which is empty after listClear.
        List<HealthDataModel> healthDataModels = HealthDaoManager.getInstance(getActivity()).getHealthDataList();
        if (healthDataModels != null && healthDataModels.size() > 0) {
            modelList.addAll(healthDataModels);
        }
        return modelList;
    }

    //七天日期
    private List<String> getDateList() {
        // Appends seven dates from HealthTimeAndRateUtils.getSevenDate(i). Position i here becomes
        // x position i on the chart, so their order sets the chart's order.
        for (int i = 0; i < 7; i++) {
            String date = HealthTimeAndRateUtils.getSevenDate(i);
            dateList.add(date);
        }
        Log.i("dateList+++", new Gson().toJson(dateList));
        return dateList;
    }

    private List<HealthDataModel> getRealHealthData() {
        try {
            String lastDate = HealthDaoManager.getInstance(getActivity()).getHealthDate();//数据库最后一次插入的日期
            if (lastDate != null) {
                // Both times are reduced to seconds so the gap can be compared with 7 * 24 * 3600
                // = 604,800 seconds.
                long lastTime = HealthTimeAndRateUtils.dateToStamp(lastDate) / 1000;
                long nowTime = System.currentTimeMillis() / 1000;
                // If the newest stored day is more than seven days old, seven zero entries are
                // built, one per date, without searching modelList.
                if ((nowTime - lastTime) > (7 * 24 * 3600)) {
                    for (int i = 0; i < 7; i++) {
                        HealthDataModel model = new HealthDataModel();
                        model.set_id(0L);
                        model.setStandTime(0);
                        model.setSitTime(0);
                        model.setDate(dateList.get(i));
                        realModelList.add(model);
                    }
                } else {
                    // For each date, every stored row with that date is added, and a date with no
                    // row gets a zero placeholder. A date with two stored rows yields two entries,
                    // shifting the later dates one index on.
                    for (int i = 0; i < 7; i++) {//七天日期
                        boolean have = false;
                        for (int j = 0; j < modelList.size(); j++) {
                            if (dateList.get(i).equals(modelList.get(j).getDate())) {
                                realModelList.add(modelList.get(j));
                                have = true;
                            }
                        }

                        if (!have) {
                            HealthDataModel model = new HealthDataModel();
                            model.set_id(0L);
                            model.setDate(dateList.get(i));
                            model.setSitTime(0);
                            model.setStandTime(0);
                            realModelList.add(model);
                        }
                    }
                }
            } else {
                // No stored date at all: seven zero entries, one per date.
                for (int i = 0; i < 7; i++) {
                    HealthDataModel model = new HealthDataModel();
                    model.set_id(0L);
                    model.setStandTime(0);
                    model.setSitTime(0);
                    model.setDate(dateList.get(i));
                    realModelList.add(model);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return realModelList;
    }

    //获取x-y轴坐标数据
    private List<Entry> getChartRealData(int count) {
        List<Entry> chartData = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            float sitTime = HealthTimeAndRateUtils.longToFloat(realModelList.get(i).getSitTime());
            float standTime = HealthTimeAndRateUtils.longToFloat(realModelList.get(i).getStandTime());
            int rate;
            if (sitTime == 0 && standTime == 0) {
                rate = 0;
            } else {
                rate = (int) ((sitTime / (sitTime + standTime)) * 100);
            }
            chartData.add(new Entry(i, rate));
        }
        return chartData;
    }

    /**
     * Returns the strings "0" up to count - 1.
     */
    private String[] getLabels(int count) {
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = i + "";
        }
        return labels;
    }

}
