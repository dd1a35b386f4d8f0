/*
 * Title bar with a centred title plus left and right slots, each holding text and an icon. The
 * constructor reads indexed attributes into fields, and init applies them to the inflated views.
 * Left clicks go to an optional callback, or finish the hosting Activity when no callback is set.
 * Right clicks do nothing here unless setRightOnClick installs a listener. setRightText and
 * setRightPic each show one right-side view and hide the other.
 */
package com.prirato.prirato.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirato.prirato.R;

public class TitleView extends RelativeLayout implements View.OnClickListener{
	private Context context;
	private TextView tv_title,tv_left,tv_right;
	private ImageView iv_left,iv_right;
	private String left_text,right_text,title_text;
	private Drawable left_drawable,right_drawable;
	private boolean left_v,right_v;
	
	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are fetched by index from the TitleView styleable, so these positions must
		// follow that styleable's order.
		TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TitleView, 0, 0);

		LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
		this.context = context;
		tv_title = (TextView) findViewById(R.id.tv_mytitle);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		
		//取得自定义属性赋值
		left_text = array.getString(2);
		right_text  = array.getString(5);
		title_text = array.getString(6);
		left_drawable = array.getDrawable(0);
		right_drawable = array.getDrawable(3);
		// The left icon defaults to shown and the right icon to hidden when their flags are
		// absent.
		left_v = array.getBoolean(1, true);
		right_v = array.getBoolean(4, false);
		
		// init runs before recycle but only uses fields already copied, so either order works for
		// it.
		init();
		array.recycle();
	}
	
	private void init() {
		// A side text is hidden only when its attribute is absent; an empty string still keeps the
		// TextView visible.
		if (left_text==null) {
			tv_left.setVisibility(GONE);
		}else {
			tv_left.setText(left_text);
		}
		if (right_text==null) {
			tv_right.setVisibility(GONE);
		}else {
			tv_right.setText(right_text);
		}
		if (title_text == null) {
			title_text="";
		}
		tv_title.setText(title_text);
		// The left text always gets 80 pixels of left padding, replacing any padding from the
		// layout.
		tv_left.setPadding(80, 0, 0, 0);
		iv_left.setImageDrawable(left_drawable);
		iv_right.setImageDrawable(right_drawable);
		if (left_v) {
			iv_left.setVisibility(VISIBLE);
		}else {
			iv_left.setVisibility(GONE);
		}
		if (right_v) {
			iv_right.setVisibility(VISIBLE);
		}else {
			iv_right.setVisibility(GONE);
		}
		// All four side views point at this class's onClick at first. onClick acts only on the
		// left pair, so right-side clicks are ignored until replaced.
		tv_left.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		iv_right.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
		case R.id.tv_left:
			// With no callback assigned, the context is cast to Activity and finished. The view
			// must therefore be inflated with an Activity context whenever tvInfterface stays
			// null.
			if (tvInfterface!=null) {
				tvInfterface.leftCallBack();
			}else {
				((Activity) context).finish();
				Log.d("Test", "finish");
			}
			break;
			
		default:
			break;
		}
	}
	
	public interface TitleViewInfterface{
		public void leftCallBack();
	}
	/**
	 * Public field that callers assign directly; null means the left button closes the Activity.
	 */
	public TitleViewInfterface tvInfterface;
	
	/**
	 * Expects a View visibility constant such as VISIBLE or GONE, applied to both the left text
	 * and the left icon together.
	 */
	public void setLeftShow(int visibe) {
		tv_left.setVisibility(visibe);
		iv_left.setVisibility(visibe);
	}
	public void setRightText(String text) {
		tv_right.setText(text);
		tv_right.setVisibility(VISIBLE);
		iv_right.setVisibility(GONE);
	}
	/**
	 * This replaces the default listener on both right views, so each right click reaches only the
	 * given listener.
	 */
	public void setRightOnClick(OnClickListener onClickListener) {
		tv_right.setOnClickListener(onClickListener);
		iv_right.setOnClickListener(onClickListener);
	}
	public void setRightPic(int id) {
		iv_right.setImageResource(id);
		iv_right.setVisibility(VISIBLE);
		tv_right.setVisibility(GONE);
	}
	
	public void setTitle(String text) {
		tv_title.setText(text);
	}

}
