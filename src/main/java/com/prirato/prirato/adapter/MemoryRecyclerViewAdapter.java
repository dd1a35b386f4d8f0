/*
 * RecyclerView adapter for saved MemoryModel entries, each shown as a name and a height in the
 * unit set in Constant.YY_ISMM. Tapping a row opens MemoryEditActivity for a result with request
 * code 10002, passing the entry, its position and edit=true. Tapping its delete button hands the
 * position to the OnDeleteItemClick set through SetOnDeleteItemClick. Listeners are attached once
 * per holder and read the position at click time.
 */
package com.prirato.prirato.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.prirato.prirato.R;
import com.prirato.prirato.activity.MemoryEditActivity;
import com.prirato.prirato.config.Constant;
import com.prirato.prirato.model.MemoryModel;
import com.prirato.prirato.utils.HealthTimeAndRateUtils;
import com.prirato.prirato.view.RowView;

import java.io.Serializable;
import java.util.List;

public class MemoryRecyclerViewAdapter extends RecyclerView.Adapter<MemoryRecyclerViewAdapter.MemoryViewHolder> {
    private Context context;
    private List<MemoryModel> memoryModelList;
    private OnDeleteItemClick onDeleteItemClick;


    public MemoryRecyclerViewAdapter(Context context, List<MemoryModel> memoryModelList) {
        this.context = context;
        this.memoryModelList = memoryModelList;
    }

    public void SetOnDeleteItemClick(OnDeleteItemClick onDeleteItemClick) {
        this.onDeleteItemClick = onDeleteItemClick;
    }

    @Override
    public MemoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_memory, parent, false);

        final MemoryViewHolder memoryViewHolder = new MemoryViewHolder(view);
        memoryViewHolder.row_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so a row that moved after binding
                // reports its current index; NO_POSITION, meaning the holder has no current
                // position, drops the click.
                int position = memoryViewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                Intent intent = new Intent(context, MemoryEditActivity.class);
                intent.putExtra("title", context.getString(R.string.title_ex));
                intent.putExtra("memory", (Serializable) memoryModelList.get(position));
                intent.putExtra("position", position);
                intent.putExtra("edit", true);
                ((Activity) context).startActivityForResult(intent, 10002);

            }
        });
        memoryViewHolder.delete_btn_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = memoryViewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // A listener must be set through SetOnDeleteItemClick before any delete tap; it
                // gets the row's current index.
                onDeleteItemClick.onDeleteItem(position);
            }
        });

        return memoryViewHolder;
    }

    @Override
    public void onBindViewHolder(MemoryViewHolder holder, final int position) {
        holder.row_item.setLefttext(memoryModelList.get(position).getName());
        float height = memoryModelList.get(position).getHeight();
        String isIN = memoryModelList.get(position).getIsIn();
        // autoInOrCm converts the stored height from the unit named by its isIn value into the
        // unit now shown; floatHeight gets "0" for cm and "1" for inches.
        float shownHeight = HealthTimeAndRateUtils.autoInOrCm(height, isIN, Constant.YY_ISMM);
        // Rows already bound keep their old text after the unit changes until they are bound
        // again.
        if (Constant.YY_ISMM) {
            holder.row_item.setRightText(HealthTimeAndRateUtils.floatHeight(shownHeight, "0") + "cm");
        } else {
            holder.row_item.setRightText(HealthTimeAndRateUtils.floatHeight(shownHeight, "1") + "in");
        }
    }

    @Override
    public int getItemCount() {
        return memoryModelList.size();
    }

    class MemoryViewHolder extends RecyclerView.ViewHolder {
        private RowView row_item;
        private Button delete_btn_item;

        public MemoryViewHolder(View itemView) {
            super(itemView);
            row_item = (RowView) itemView.findViewById(R.id.row_item);
            delete_btn_item = (Button) itemView.findViewById(R.id.delete_btn_item);
        }

    }

    public interface OnDeleteItemClick {
        void onDeleteItem(int position);
    }
}
