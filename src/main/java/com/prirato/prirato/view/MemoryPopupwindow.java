/*
 * Popup with the same build as the long-time list popup. It inflates the shared list layout, binds
 * the given adapter, and routes close-icon clicks and row clicks to the supplied listeners. It
 * opens at full width and content height with the popup animation. A release above the list
 * dismisses it.
 */
package com.prirato.prirato.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.prirato.prirato.R;
import com.prirato.prirato.adapter.MemoryListAdapter;

@SuppressLint("InflateParams")
public class MemoryPopupwindow extends PopupWindow {

	private View contentView;
	private ImageView iv_close;
	private Context context;
	private ListView memoryList;
	
	
	public MemoryPopupwindow(final Context context, View.OnClickListener clickListener,
			AdapterView.OnItemClickListener onItemClickListener,MemoryListAdapter adapter) {
		super(context);
		this.context = context;
		LayoutInflater infalter = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 设置布局文件
		contentView = infalter.inflate(R.layout.list_memory_main, null);
		iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
		memoryList = (ListView) contentView.findViewById(R.id.memory_list);
		// A null adapter fails on the next line, since the refresh is called on it directly.
		memoryList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		iv_close.setOnClickListener(clickListener);
		memoryList.setOnItemClickListener(onItemClickListener);
		
		
		// 设置弹出窗体的布局
		this.setContentView(contentView);
		// 设置弹出窗体的宽和高
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// The down and move events are also consumed, and only ACTION_UP is tested. Dragging and
		// then lifting above the list still closes the window.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				View topv = contentView.findViewById(R.id.memory_list);
				int top = topv.getTop();
				int actionY = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
						// If the list top is 120, a release at y=40 dismisses the popup and one at
						// y=300 keeps it shown.
						if (actionY < top) {
							dismiss();	
						}
				}
				return true;
			}
		});

	}

}
