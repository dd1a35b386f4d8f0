/*
 * Template activity: onCreate registers with WNActivityManager, hides the title bar, and, if a
 * subclass returns a layout id other than -1, sets content. It then runs setInstanceState, colors
 * the status bar, runs initViews then initData, creates the progress dialog, and checks for a
 * language change. Subclasses override the empty hooks and onClick, and setViewOnClick routes
 * their views' clicks to that onClick.
 */
package com.prirato.prirato.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.prirato.prirato.R;
import com.prirato.prirato.activity.TableActivity;
import com.prirato.prirato.utils.LanguageUtil;
import com.prirato.prirato.utils.WNActivityManager;

import qiu.niorgai.StatusBarCompat;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    private ProgressDialog progressDialog;
    protected View layoutView; //用于重新绘制界面


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WNActivityManager.getInstance().addActivity(this);
        // requestWindowFeature must come before any content is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Returning here also skips initDialog, so showDialog on such an activity finds
        // progressDialog null.
        if (getLayoutID() == -1)
            return;
        this.setContentView(getLayoutID());
        this.setInstanceState(savedInstanceState);

        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.color_status_bar));
        this.initViews();
        this.initData();
        // Runs after initViews and initData, so showDialog called from those hooks finds
        // progressDialog still null.
        this.initDialog();
        //监听语言变化
        LanguageUtil.isLanguageChanged(this, TableActivity.class);
    }

    protected void setViewOnClick(View... views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setOnClickListener(this);
        }
    }

    protected void initData() {

    }

    protected void initViews() {
    }

    protected int getLayoutID() {
        return -1;
    }

    protected void setInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void setContentView(int layoutResID) {
        // The resource id sets a first hierarchy, then a second inflated copy replaces it through
        // the View overload. layoutView is the hierarchy on screen, and its root fits system
        // windows.
        super.setContentView(layoutResID);
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
        layoutView = inflater.inflate(layoutResID, null, true);
        layoutView.setFitsSystemWindows(true);
        setContentView(layoutView);
    }

    @Override
    public void onClick(View v) {

    }

    private void initDialog() {
        progressDialog = new ProgressDialog(this);
    }

    public void showDialog(String message) {
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void cancelDialog() {
        // Does nothing if the dialog was never created or is not showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
