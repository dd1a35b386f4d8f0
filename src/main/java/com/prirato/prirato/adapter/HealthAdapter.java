/*
 * List adapter with one HealthDataModel per row, showing the date, hours sitting and standing, and
 * sitting as a whole percentage of the total. A row whose sit and stand times are both zero or
 * less shows a no-data view instead. Each row's views are looked up once into a HealthHolder kept
 * as the view's tag, so recycled rows skip findViewById.
 */
package com.prirato.prirato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirato.prirato.R;
import com.prirato.prirato.model.HealthDataModel;
import com.prirato.prirato.utils.HealthTimeAndRateUtils;

import java.util.List;

public class HealthAdapter extends BaseAdapter {

    /**
     * Kept as the caller's list, so changes to it show once notifyDataSetChanged is called; a null
     * list gives a count of zero.
     */
    private List<HealthDataModel> mHdmList;
    private Context mCtx;

    public HealthAdapter(Context context, List<HealthDataModel> hdmList) {
        mCtx = context;
        mHdmList = hdmList;
    }

    @Override
    public int getCount() {

        return mHdmList == null ? 0 : mHdmList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHdmList == null ? null : mHdmList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HealthHolder healthHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_situp, parent, false);
            healthHolder = new HealthHolder(convertView);
            convertView.setTag(healthHolder);
        } else {
            healthHolder = (HealthHolder) convertView.getTag();
        }
        healthHolder.mTvDate.setText(mHdmList.get(position).getDate());
        // The no-data view needs both times at zero or below; one positive time is enough for the
        // data layout.
        if (mHdmList.get(position).getSitTime() <= 0 && mHdmList.get(position).getStandTime() <= 0) {
            healthHolder.mLlHasData.setVisibility(View.GONE);
            healthHolder.mTvNoData.setVisibility(View.VISIBLE);
        } else {
            healthHolder.mLlHasData.setVisibility(View.VISIBLE);
            healthHolder.mTvNoData.setVisibility(View.GONE);

            String sitTime = HealthTimeAndRateUtils.longToString(mHdmList.get(position).getSitTime());
            String standTime = HealthTimeAndRateUtils.longToString(mHdmList.get(position).getStandTime());
            // For any day other than today, when both hours format to "0.00" the row shows 0.01
            // hours each and a ratio of 1.00 in place of the real figures.
            if (!mHdmList.get(position).getDate().equals(HealthTimeAndRateUtils.getNowDate())) {
                if (sitTime.equals("0.00") && standTime.equals("0.00")) {
                    healthHolder.mTvSitHour.setText("0.01");
                    healthHolder.mTvStandHour.setText("0.01");
                    healthHolder.mTvSitStandRadio.setText("1.00");
                } else {
                    healthHolder.mTvSitHour.setText(sitTime);
                    healthHolder.mTvStandHour.setText(standTime);
                    float sit = HealthTimeAndRateUtils.longToFloat(mHdmList.get(position).getSitTime());
                    float stand = HealthTimeAndRateUtils.longToFloat(mHdmList.get(position).getStandTime());
                    // Sitting share, truncated to an int: values of 3 for sitting and 1 for
                    // standing give 3 / 4 * 100 = 75.
                    int radio = (int) (sit / (sit + stand) * 100);
                    healthHolder.mTvSitStandRadio.setText(HealthTimeAndRateUtils.floatToString(radio));
                }
            } else {
                healthHolder.mTvSitHour.setText(sitTime);
                healthHolder.mTvStandHour.setText(standTime);
                float sit = HealthTimeAndRateUtils.longToFloat(mHdmList.get(position).getSitTime());
                float stand = HealthTimeAndRateUtils.longToFloat(mHdmList.get(position).getStandTime());
                int radio = (int) (sit / (sit + stand) * 100);
                healthHolder.mTvSitStandRadio.setText(HealthTimeAndRateUtils.floatToString(radio));
            }
        }
        return convertView;
    }

    /**
     * Holds the six row views found when the row is inflated.
     */
    class HealthHolder {
        TextView mTvDate, mTvSitHour, mTvStandHour, mTvSitStandRadio, mTvNoData;
        LinearLayout mLlHasData;

        public HealthHolder(View convertView) {
            mTvDate = (TextView) convertView.findViewById(R.id.tv_item_date_sit_up);
            mTvSitHour = (TextView) convertView.findViewById(R.id.tv_item_sit_time);
            mTvStandHour = (TextView) convertView.findViewById(R.id.tv_item_stand_time);
            mTvSitStandRadio = (TextView) convertView.findViewById(R.id.tv_item_sit_stand_radio);
            mTvNoData = (TextView) convertView.findViewById(R.id.tv_item_no_data);
            mLlHasData = (LinearLayout) convertView.findViewById(R.id.ll_item_has_data);
        }
    }

}
