/*
 * Edits one stored height, standing or sitting, chosen by the "model" extra. initData turns the
 * "height" extra ("value#unit") into the current display unit and shows it as a hint. onClick
 * normalizes and checks the typed number and range-checks it in cm or in as Constant.YY_ISMM
 * selects. It then saves it as "value#unitFlag" under the model key and closes. HeightSetActivity
 * supplies both extras and rereads the saved value when it resumes.
 */
package com.prirato.prirato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prirato.prirato.R;
import com.prirato.prirato.base.BaseActivity;
import com.prirato.prirato.config.Constant;
import com.prirato.prirato.utils.HealthTimeAndRateUtils;
import com.prirato.prirato.utils.HeightNumCheckUtils;
import com.prirato.prirato.utils.SharedPreferencesUtils;
import com.prirato.prirato.utils.ToastUtils;
import com.prirato.prirato.utils.WNActivityManager;
import com.prirato.prirato.view.TitleView;

public class HeightActivity extends BaseActivity {

    private TextView height_et_height,height_et_util;
    private TitleView title_height;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_height;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WNActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        height_et_height = findViewById(R.id.height_et_height);
        height_et_util = findViewById(R.id.height_et_util);
        title_height  = findViewById(R.id.title_height);
        title_height.setRightOnClick(this);
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        String savedHeight = intent.getStringExtra("height");
        // The extra must have a number before '#' and a unit flag after it, for example "100#0".
        // Index 1 is read without a length check.
        String[] heightAndUnit = savedHeight.split("#");
        float shownHeight =  HealthTimeAndRateUtils.autoInOrCm(Float.parseFloat(heightAndUnit[0]),heightAndUnit[1], Constant.YY_ISMM);
        height_et_util.setText(Constant.YY_ISMM ? "cm":"in");
        // Hint precision follows the unit: "0" decimals for cm and "1" for inches. The unit label
        // beside it is set to match.
        height_et_height.setHint(HealthTimeAndRateUtils.floatHeight(shownHeight,Constant.YY_ISMM ? "0" : "1"));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Turns a decimal comma into a point, so "72,5" parses as 72.5.
        String inputTextStr = height_et_height.getText().toString().replace(",",".");
        if (TextUtils.isEmpty(inputTextStr)){
            ToastUtils.shortShow(this, Constant.EMPTY_TEXT);
            return;
        }
        boolean result = HeightNumCheckUtils.isNumber(inputTextStr);
        if (!result){
            ToastUtils.shortShow(this, Constant.HEIGHT_NUM_TOAST);
            return;
        }
        Intent intent = getIntent();
        String model = intent.getStringExtra("model");
        float h = Float.parseFloat(inputTextStr.trim());
        // Scales the input by 10 before the range check. For example, 72.5 becomes "725.0" for
        // isCmHeightNum or isInHeightNum.
        float show = h * 10;
        float checkedHeight = 0;
        // Unit flag saved after '#': "0" when the value was entered in cm, "1" for inches.
        // HeightSetActivity reads it back through autoInOrCm.
        String isIn = "1";
        if (Constant.YY_ISMM) {
            isIn = "0";
            checkedHeight = HeightNumCheckUtils.isCmHeightNum(show + "");
            // A result of 0 means the value was rejected. The toast shows the allowed range, and
            // nothing is saved.
            if (checkedHeight == 0) {
                ToastUtils.shortShow(this,getBaseContext().getString(R.string.height_range_toast) +
                    " " + Constant.HEIGHT_MIN + "~" + Constant.HEIGHT_MAX);
                return;
            }
        } else {
            checkedHeight = HeightNumCheckUtils.isInHeightNum(show + "");
            if (checkedHeight == 0){
                // The inch limits come from HeightNumCheckUtils and are printed with one decimal,
                // matching the inch hint.
                String inMin = HealthTimeAndRateUtils.floatHeight(HeightNumCheckUtils.inMinHeight(), "1");
                String inMax = HealthTimeAndRateUtils.floatHeight(HeightNumCheckUtils.inMaxHeight(),"1");
                ToastUtils.shortShow(this,getBaseContext().getString(R.string.height_range_toast) + " " + inMin + "~" + inMax);
                return;
            }
        }
        // The model string doubles as the preference key. Any other value saves nothing and leaves
        // the screen open.
        switch (model){
            case "standModel":
                SharedPreferencesUtils.writeData(this,"standModel", checkedHeight + "#" + isIn);
                ToastUtils.shortShow(this,Constant.SAVE_SUCCESS);
                finish();   //保存成功即返回
                break;
            case "sitModel":
                SharedPreferencesUtils.writeData(this,"sitModel",checkedHeight + "#" + isIn);
                ToastUtils.shortShow(this,Constant.SAVE_SUCCESS);
                finish();   //保存成功即返回
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WNActivityManager.getInstance().finishActivity(this);
    }
}
