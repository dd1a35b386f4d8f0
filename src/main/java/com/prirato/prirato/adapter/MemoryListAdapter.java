/*
 * Turns the list handed in by ControlFragment's memory popup into row views. The list is held by
 * reference and only read. Every row converts its height each time getView runs, so the unit shown
 * follows Constant.YY_ISMM at bind time.
 */
package com.prirato.prirato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirato.prirato.R;
import com.prirato.prirato.config.Constant;
import com.prirato.prirato.model.MemoryModel;
import com.prirato.prirato.utils.HealthTimeAndRateUtils;

import java.util.List;

/**
 * The memory heights in the control tab's popup: each name with its height in the current unit.
 */
public class MemoryListAdapter extends BaseAdapter {
    private Context context;
    private List<MemoryModel> memoryModelList;

    public MemoryListAdapter(Context context, List<MemoryModel> memoryModelList) {
        this.context = context;
        this.memoryModelList = memoryModelList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView never asks getItem or getView for a row.
        return memoryModelList == null ? 0 : memoryModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return memoryModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when the ListView offers no recycled row; a recycled row gets both of
            // its texts overwritten below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_memory_list, parent, false);
        }
        MemoryModel model = memoryModelList.get(position);
        // The memory's own unit flag from getIsIn tells autoInOrCm what the height is stored in;
        // the result is in cm when YY_ISMM is true, else in inches.
        float height = HealthTimeAndRateUtils.autoInOrCm(model.getHeight(), model.getIsIn(), Constant.YY_ISMM);
        ((TextView) convertView.findViewById(R.id.tv_memory_name)).setText(model.getName());
        ((TextView) convertView.findViewById(R.id.tv_memory_height)).setText(Constant.YY_ISMM
                ? HealthTimeAndRateUtils.floatHeight(height, "0") + "cm"
                : HealthTimeAndRateUtils.floatHeight(height, "1") + "in");
        return convertView;
    }
}
