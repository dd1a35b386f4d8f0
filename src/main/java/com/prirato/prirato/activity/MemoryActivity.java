/*
 * Shows the user's saved MemoryModel entries in a RecyclerView. The list is loaded from
 * CustomHeightStoreUtils under the key "customModel" and written back after every add, edit or
 * delete. The title's right button opens MemoryEditActivity to add an entry unless twelve already
 * exist. onActivityResult tells an add from an edit by the result code. checkNum switches between
 * the list and an empty-state layout after each change, and initData relies on the views found in
 * initViews.
 */
package com.prirato.prirato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prirato.prirato.R;
import com.prirato.prirato.adapter.MemoryRecyclerViewAdapter;
import com.prirato.prirato.base.BaseActivity;
import com.prirato.prirato.model.MemoryModel;
import com.prirato.prirato.utils.CustomHeightStoreUtils;
import com.prirato.prirato.utils.WNActivityManager;
import com.prirato.prirato.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class MemoryActivity extends BaseActivity {
    private TitleView title_memory;
    private LinearLayout ll_noMemory_memory;
    private RecyclerView rv_memory;
    /**
     * Store that reads and writes the entry list under "customModel".
     */
    private CustomHeightStoreUtils customHeightStoreUtils;
    /**
     * 页面数据列表
     */
    private List<MemoryModel> memoryModelList;

    /**
     * recyclerView的adapter
     */
    private MemoryRecyclerViewAdapter memoryRecyclerViewAdapter;
    /**
     * 布局管理器
     */
    private RecyclerView.LayoutManager layoutManager;


    @Override
    protected int getLayoutID() {
        return R.layout.activity_memory;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WNActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        title_memory = (TitleView) findViewById(R.id.title_memory);
        title_memory.setRightOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // size > 11 caps the list at twelve entries: with 12 saved the toast shows; with
                // 11 the editor opens, and a successful add brings the list to 12.
                if (memoryModelList.size() > 11) {
                    Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.memory_num), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(MemoryActivity.this, MemoryEditActivity.class);
                    intent.putExtra("title", getBaseContext().getString(R.string.title_add));
                    intent.putExtra("edit", false);
                    // onActivityResult ignores this request code and branches on the result code
                    // only.
                    startActivityForResult(intent, 10001);
                }

            }
        });
        ll_noMemory_memory = (LinearLayout) findViewById(R.id.ll_noMemory_memory);
        rv_memory = (RecyclerView) findViewById(R.id.rv_memory);

    }

    @Override
    protected void initData() {
        super.initData();
        //本地存储已保存的数据
        customHeightStoreUtils = new CustomHeightStoreUtils(this, "customModel");
        //数据列表
        memoryModelList = new ArrayList<>();
        // Loaded only when the store returns a non-empty list; otherwise the list stays empty and
        // checkNum shows the empty-state layout.
        if (customHeightStoreUtils.getDataList("customModel") != null && customHeightStoreUtils.getDataList("customModel").size() != 0) {
            memoryModelList.addAll(customHeightStoreUtils.getDataList("customModel"));
        }
        //布局管理器设置为LinearLayoutManager
        layoutManager = new LinearLayoutManager(this);
        //设置布局管理器
        rv_memory.setLayoutManager(layoutManager);
        //RecyclerView的adapter
        memoryRecyclerViewAdapter = new MemoryRecyclerViewAdapter(this, memoryModelList);
        //设置适配器
        rv_memory.setAdapter(memoryRecyclerViewAdapter);
        //检查列表数据数量
        checkNum();
        // Removes by the adapter's position, persists the shortened list, then notifies the
        // adapter and updates the empty state.
        memoryRecyclerViewAdapter.SetOnDeleteItemClick(new MemoryRecyclerViewAdapter.OnDeleteItemClick() {
            @Override
            public void onDeleteItem(int position) {
                if (memoryModelList != null && memoryModelList.size() > 0) {
                    memoryModelList.remove(position);
                    customHeightStoreUtils.setDataList("customModel", memoryModelList);
                }
                memoryRecyclerViewAdapter.notifyDataSetChanged();
                checkNum();
            }
        });
    }

    /**
     * 检查列表数据数量
     */
    private void checkNum() {
        if (memoryModelList.size() == 0) {
            ll_noMemory_memory.setVisibility(View.VISIBLE);
            rv_memory.setVisibility(View.GONE);
        } else {
            ll_noMemory_memory.setVisibility(View.GONE);
            rv_memory.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent leaves the list and store untouched.
        if (data != null){
            try {
                MemoryModel memoryModel = (MemoryModel) data.getSerializableExtra("memory");
                Log.i("model", "model+++++++++" + new Gson().toJson(memoryModel));
                // The add path checks the twelve-entry cap again before appending.
                if (resultCode == 10001) {
                    if (memoryModelList.size() > 11) {
                        Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.memory_num), Toast.LENGTH_SHORT).show();
                    } else {
                        memoryModelList.add(memoryModel);
                        checkNum();
                        memoryRecyclerViewAdapter.notifyDataSetChanged();
                        customHeightStoreUtils.setDataList("customModel", memoryModelList);
                    }
                } else if (resultCode == 10002) {
                    // An edit removes the old entry at position (0 if the extra is absent) and
                    // appends the edited one, so it moves to the end of the list. An out-of-range
                    // position throws before anything changes, and the catch below prints it.
                    int position = data.getIntExtra("position", 0);
                    memoryModelList.remove(position);

                    memoryModelList.add(memoryModel);
                    checkNum();
                    memoryRecyclerViewAdapter.notifyDataSetChanged();
                    customHeightStoreUtils.setDataList("customModel", memoryModelList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate.
        WNActivityManager.getInstance().finishActivity(this);
    }
}
