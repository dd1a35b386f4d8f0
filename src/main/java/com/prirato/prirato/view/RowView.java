/*
 * Builds a row layout with left text, right text and a right-side image, filled from XML
 * attributes. Setters let callers replace each part after inflation.
 */
package com.prirato.prirato.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirato.prirato.R;

public class RowView extends RelativeLayout {
	private String lefttext, righttext;
	private TextView tv_left, tv_right;
	private ImageView iv_row;
	private Drawable rightSrc;
	
	public RowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Values are read by index from the RowView styleable array rather than by attribute name,
		// so the indices here must match that styleable's order.
		TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RowView, 0, 0);

		LayoutInflater.from(context).inflate(R.layout.view_row, this, true);
		lefttext = array.getString(0);
		righttext = array.getString(2);
		tv_left = (TextView)findViewById(R.id.tv_left);
		tv_right = (TextView)findViewById(R.id.tv_right);
		iv_row = (ImageView)findViewById(R.id.iv_row);
		
		rightSrc = array.getDrawable(1);
		// Every value is copied out before recycling, because the TypedArray cannot be read after
		// recycle.
		array.recycle();
		// A missing attribute yields null, which becomes an empty label so that the TextView shows
		// nothing.
		if (lefttext==null) {
			lefttext="";
		}
		tv_left.setText(lefttext);
		if (righttext==null) {
			righttext="";
		}
		// When no drawable attribute is given, rightSrc is null and the image view is left empty.
		iv_row.setImageDrawable(rightSrc);
		
		tv_right.setText(righttext);
		
	}
	public void setLefttext(String text) {
		tv_left.setText(text);
	}
	public void setRightText(String text) {
		tv_right.setText(text);
	}
	public String getRightText() {
		return tv_right.getText().toString();
	}
	/**
	 * GONE removes the image from layout, so neighbouring views can take its space, unlike
	 * INVISIBLE.
	 */
	public void setRightVisiable(boolean bl) {
		if (bl) {
			iv_row.setVisibility(View.VISIBLE);
		}else {
			iv_row.setVisibility(View.GONE);
		}
	}
	public void setRightSrc(int id) {
		iv_row.setImageResource(id);
	}
}
