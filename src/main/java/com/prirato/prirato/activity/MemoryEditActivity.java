/*
 * Screen for entering a name and a height, either as a new entry or as a change to an entry passed
 * in through the intent, and handing the result back to the caller with setResult. initViews reads
 * the intent extras and wires up a name filter and the title bar's right-button handler. initData
 * then fills the fields, converting the stored height to the unit chosen by Constant.YY_ISMM.
 * Pressing the right button runs checkInfo, which hands off to yy_add or yy_edit. Each validates
 * the input, keeps the checked height in yy_saveHeight and returns a code that onClick turns into
 * result 10001 for a new entry or 10002 for an edited one, or no result at all.
 */
package com.prirato.prirato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prirato.prirato.R;
import com.prirato.prirato.base.BaseActivity;
import com.prirato.prirato.config.Constant;
import com.prirato.prirato.model.MemoryModel;
import com.prirato.prirato.utils.CustomHeightStoreUtils;
import com.prirato.prirato.utils.HealthTimeAndRateUtils;
import com.prirato.prirato.utils.HeightNumCheckUtils;
import com.prirato.prirato.utils.SharedPreferencesUtils;
import com.prirato.prirato.utils.ToastUtils;
import com.prirato.prirato.utils.WNActivityManager;
import com.prirato.prirato.view.TitleView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemoryEditActivity extends BaseActivity {

    private TitleView title_memoryEdit;
    private EditText name_et_memoryEdit;
    private EditText height_et_memoryEdit;
    private MemoryModel memoryModel;
    private TextView height_et_memoryUnti;
    private int position;
    /**
     * The name watcher and yy_add both use p and m, and each use compiles a fresh pattern, so they
     * carry no state from one call to the next.
     */
    Pattern p;
    Matcher m;
    /**
     * Holds the value returned by the range check in yy_add or yy_edit; onClick copies it into the
     * model right after checkInfo, so it must be set during that same call before being read.
     */
    private float yy_saveHeight;
    /**
     * Built in initViews with the key "customModel", the same key later passed to getDataList when
     * looking for duplicate entries.
     */
    private CustomHeightStoreUtils customHeightStoreUtils;

    /**
     * True only when the caller sends the "edit" extra; while false, checkInfo takes the add path
     * even if a model was passed, so saving produces a new entry.
     */
    private boolean edit=false;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_memory_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WNActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        customHeightStoreUtils=new CustomHeightStoreUtils(this,"customModel");
     // Any failure while reading the extras is swallowed, leaving memoryModel null, position 0 and
     // edit false, which sends saving down the add path.
     try {
         memoryModel = (MemoryModel) getIntent().getSerializableExtra("memory");
         // Returned unchanged with result 10002 so the caller can tell which item was edited.
         position = getIntent().getIntExtra("position",0);
         edit=getIntent().getBooleanExtra("edit",false);
     }catch (Exception e){

     }
        title_memoryEdit = (TitleView) findViewById(R.id.title_memoryEdit);
        name_et_memoryEdit = (EditText) findViewById(R.id.name_et_memoryEdit);
        height_et_memoryUnti = (TextView) findViewById(R.id.height_et_memoryUnti);
        height_et_memoryEdit = (EditText) findViewById(R.id.height_et_memoryEdit);
        name_et_memoryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the listed character found is removed; deleting calls this method again,
                // until none remains. Pasting "a!bc" ends as "abc".
                if (s.length() > 0) {
                    // The class holds ASCII and full-width punctuation; yy_add checks the same set
                    // again on save, so a name that reaches the field some other way is still
                    // rejected.
                    String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                    p = Pattern.compile(regEx);
                    m = p.matcher(s.toString());
                    if (m.find()) {
                        Toast.makeText(MemoryEditActivity.this.getBaseContext(), getBaseContext().getString(R.string.not_fh), Toast.LENGTH_SHORT).show();
                        s.delete(m.start(), m.end());
                    }
                }
            }
        });

        // May be null if the caller sent no "title" extra.
        String title = getIntent().getStringExtra("title");
        title_memoryEdit.setTitle(title);
        title_memoryEdit.setRightOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                height_et_memoryEdit.getText().toString().replace(",", ".");
                // checkInfo returns 1 after any rejection (its toast has already been shown), 2
                // for a valid change to the passed model and 3 for a valid new entry; on 1 nothing
                // is returned and the screen stays open.
                int code = checkInfo();
                if (code ==3) {
                    // A fresh model shadows the field here, so a model passed in only to prefill
                    // the fields is left untouched on the add path.
                    MemoryModel memoryModel=new MemoryModel();
                        memoryModel.setName(name_et_memoryEdit.getText().toString());
                        memoryModel.setHeight(yy_saveHeight);
                        // isIn records the unit in force at save time: "0" when metric is on, "1"
                        // otherwise. initData passes this flag back to autoInOrCm when the entry
                        // is reopened.
                        memoryModel.setIsIn(Constant.YY_ISMM?"0":"1");
                        Intent intent=new Intent();
                        intent.putExtra("memory",memoryModel);
                        MemoryEditActivity.this.setResult(10001,intent);
                        MemoryEditActivity.this.finish();
                    } else if (code==2) {
                    // Changes the instance received from the intent, so any fields other than
                    // name, height and isIn keep their incoming values; position goes back with
                    // it.
                    memoryModel.setName(name_et_memoryEdit.getText().toString());
                    memoryModel.setHeight(yy_saveHeight);
                    memoryModel.setIsIn(Constant.YY_ISMM?"0":"1");
                        Intent intent=new Intent();
                        intent.putExtra("memory",memoryModel);
                        intent.putExtra("position",position);
                        MemoryEditActivity.this.setResult(10002,intent);
                        MemoryEditActivity.this.finish();
                    }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Metric and imperial branches differ only in unit label, hint, the boolean given to
        // autoInOrCm and the format flag given to floatHeight ("0" here, "1" for inches).
        if (Constant.YY_ISMM) {

            height_et_memoryUnti.setText("cm");
            height_et_memoryEdit.setHint("70cm");
            if (memoryModel != null) {
                name_et_memoryEdit.setText(memoryModel.getName());
                float autoInOrCm = 0;
                // Both the unit flag saved with the model and the unit currently chosen go to
                // autoInOrCm, so the shown value follows the current unit whatever unit the entry
                // was saved in.
                float heights = Float.valueOf(memoryModel.getHeight());
                autoInOrCm = HealthTimeAndRateUtils.autoInOrCm(heights, memoryModel.getIsIn(), true);
                height_et_memoryEdit.setText(HealthTimeAndRateUtils.floatHeight(autoInOrCm, "0"));
            } else {
                try {
                    // With no model, the field is prefilled from "height_now" in shared
                    // preferences (default 0), which is treated as saved with flag "0"; any
                    // failure only logs and leaves the field empty.
                    float height_now = (float) SharedPreferencesUtils.getData(this, "height_now", Float.valueOf(0));
                    float autoInOrCm = 0;
                    autoInOrCm = HealthTimeAndRateUtils.autoInOrCm(height_now, "0", true);
                    height_et_memoryEdit.setText(HealthTimeAndRateUtils.floatHeight(autoInOrCm, "0"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // Mirrors the metric branch, passing false to autoInOrCm and "1" to floatHeight.
            height_et_memoryUnti.setText("in");
            height_et_memoryEdit.setHint("27.6in");
            if (memoryModel != null) {
                name_et_memoryEdit.setText(memoryModel.getName());
                float autoInOrCm = 0;
                float heights = Float.valueOf(memoryModel.getHeight());
                autoInOrCm = HealthTimeAndRateUtils.autoInOrCm(heights, memoryModel.getIsIn(), false);
                height_et_memoryEdit.setText(HealthTimeAndRateUtils.floatHeight(autoInOrCm, "1"));
            } else {
                try {
                    float height_now = (float) SharedPreferencesUtils.getData(this, "height_now", Float.valueOf(0));
                    float autoInOrCm = 0;
                    autoInOrCm = HealthTimeAndRateUtils.autoInOrCm(height_now, "0", false);
                    height_et_memoryEdit.setText(HealthTimeAndRateUtils.floatHeight(autoInOrCm, "1"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Goes to yy_add when no model arrived or the edit flag is off, otherwise to yy_edit; the
     * local string and the log only trace the raw input.
     */
    private int checkInfo() {//保存
        int code = 1;
        String heightStr = height_et_memoryEdit.getText().toString().replace(",", ".");
        name_et_memoryEdit.getText().toString();
        Log.d("输入高度", heightStr);
        if(memoryModel==null||!edit){
            code= yy_add();//1 提示错误，2 修改已有记录，3 新增记录
        }else {
            code=yy_edit();
        }

        return code;
    }



    /**
     * Validates an edit in order: unchanged input, name length, empty fields, number format,
     * height range, then duplicates. It returns at the first failure with 1 after a toast, and
     * returns 2 only when every check passes.
     */
    private int yy_edit() {
        int errorCode=1;
        String heightStr = height_et_memoryEdit.getText().toString().replace(",", ".");
        String nameStr = name_et_memoryEdit.getText().toString();
        //名称和高度都未修改
        if (nameStr.equals(memoryModel.getName()) &&
                heightStr.equals(memoryModel.getHeight() + "")) {
            ToastUtils.shortShow(this, getBaseContext().getString(R.string.rename_save));
            Log.i("heightOrState", "heightOrState" + "=修改后保存");
            return 1;
        }
        //限制名称长度 1~10
        if (nameStr.length() > 10) {
            ToastUtils.shortShow(this, getBaseContext().getString(R.string.memory_rename));
            Log.i("heightOrState", "   1~10");
            return 1;
        }
        if (nameStr.equals("") || heightStr.equals("")) {
            ToastUtils.shortShow(this, getBaseContext().getString(R.string.height_or_name));
            return 1;
        }else {
            float heightTemp;
            try {
                // Commas were already turned into dots, so "70,5" parses as 70.5, while text such
                // as "7a" fails here and returns 1.
                heightTemp = Float.parseFloat(heightStr);
            } catch (NumberFormatException e) {
                ToastUtils.shortShow(this, Constant.HEIGHT_NUM_TOAST);
                return 1;
            }
            //判断高度
            float isHeight = 0.0f;
            // The range check receives ten times the entered number as text: "70.5" becomes 705.0
            // and then "705.0".
            heightStr = 10 * heightTemp + "";
            //公制
            if (Constant.YY_ISMM) {
                // A return of 0 means out of range and stops the save; any other value is taken as
                // the height to keep.
                isHeight = HeightNumCheckUtils.isCmHeightNum(heightStr);
                if (isHeight == 0) {
                    //身高超出范围
                    ToastUtils.shortShow(this, getBaseContext().getString(R.string.height_range_toast) + " " + Constant.HEIGHT_MIN + "~" + Constant.HEIGHT_MAX);
                    return 1;
                }
            }
            //英制
            else {
                isHeight = HeightNumCheckUtils.isInHeightNum(heightStr);
                if (isHeight == 0) {
                    // The imperial bounds come from HeightNumCheckUtils and are formatted with
                    // flag "1" for the toast, whereas the metric toast uses the Constant values
                    // directly.
                    String min = HealthTimeAndRateUtils.floatHeight(HeightNumCheckUtils.inMinHeight(), "1");
                    String max = HealthTimeAndRateUtils.floatHeight(HeightNumCheckUtils.inMaxHeight(), "1");
                    //身高超出范围
                    ToastUtils.shortShow(this, getBaseContext().getString(R.string.height_range_toast) + " " + min + "~" + max);
                    return 1;
                }
            }
            List<MemoryModel> dataList = customHeightStoreUtils.getDataList("customModel");
            // Set before the duplicate test, so it also changes when 1 is returned; onClick reads
            // it only on 2 or 3.
            yy_saveHeight=isHeight;
            boolean isHeightError=false;
            // An entry counts as a duplicate only when both its height and its name match; the
            // scan goes on after a hit, which leaves the result unchanged.
            for (int i = 0; i < dataList.size(); i++) {
                if(isHeight==dataList.get(i).getHeight()&&nameStr.equals(dataList.get(i).getName())){
                        isHeightError=true;
                    }
                }
                if (isHeightError) {
                    errorCode=1;
                    // 高度和名称重复保存
                    ToastUtils.shortShow(MemoryEditActivity.this, getBaseContext().getString(R.string.memory_exist));
                }else {
                    errorCode=2;
                }
                return errorCode;
        }
    }

    /**
     * Validates a new entry: both fields filled, name at most 10 characters and free of
     * punctuation, number parsable and in range, and name not already stored. It returns 3 when
     * all pass, otherwise 1 after a toast.
     */
    private int yy_add() {
        int code=1;
        String heightStr = height_et_memoryEdit.getText().toString().replace(",", ".");
        String nameStr = name_et_memoryEdit.getText().toString();

        // TextUtils.isEmpty treats both null and "" as empty.
        if (!TextUtils.isEmpty(heightStr) && !TextUtils.isEmpty(nameStr)) {

            if (nameStr.length() > 10) {
                ToastUtils.shortShow(this, getBaseContext().getString(R.string.memory_rename));
                Log.i("heightOrState", "   1~10");
                return 1;
            }else {
                // Same character set as the name watcher.
                String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                p = Pattern.compile(regEx);
                m = p.matcher(nameStr);
                if (m.find()) {
                    ToastUtils.shortShow(this, getBaseContext().getString(R.string.not_fh));
                    code=1;
                }else {
                    float heightTemp;
                    try {
                        heightTemp = Float.parseFloat(heightStr);
                    } catch (NumberFormatException e) {
                        ToastUtils.shortShow(this, Constant.HEIGHT_NUM_TOAST);
                        return 1;
                    }
                    //判断高度
                    float isHeight = 0.0f;
                    // Same scaling as in yy_edit: "27.6" becomes "276.0" before the range check.
                    heightStr = 10 * heightTemp + "";
                    //公制
                    if (Constant.YY_ISMM) {
                        isHeight = HeightNumCheckUtils.isCmHeightNum(heightStr);
                        if (isHeight == 0) {
                            //身高超出范围
                            ToastUtils.shortShow(this, getBaseContext().getString(R.string.height_range_toast) + " " + Constant.HEIGHT_MIN + "~" + Constant.HEIGHT_MAX);
                            return 1;
                        }
                    }
                    //英制
                    else {
                        isHeight = HeightNumCheckUtils.isInHeightNum(heightStr);
                        if (isHeight == 0) {
                            String min = HealthTimeAndRateUtils.floatHeight(HeightNumCheckUtils.inMinHeight(), "1");
                            String max = HealthTimeAndRateUtils.floatHeight(HeightNumCheckUtils.inMaxHeight(), "1");

                            //身高超出范围
                            ToastUtils.shortShow(this, getBaseContext().getString(R.string.height_range_toast) + " " + min + "~" + max);
                            return 1;
                        }
                    }
                    List<MemoryModel> dataList =customHeightStoreUtils.getDataList("customModel");
                    yy_saveHeight=isHeight;
                    // With no stored entries at all the name cannot clash, so the entry is
                    // accepted as new.
                    if (dataList == null || dataList.size() == 0) {
                        code=3;
                    } else {
                        boolean isMatching = false;
                        // Only names are compared here, unlike yy_edit, so a new entry reusing a
                        // stored name is refused whatever its height; the first match ends the
                        // scan.
                        for (int i = 0; i < dataList.size(); i++) {
                            if (nameStr.equals(dataList.get(i).getName())) {
                                isMatching = true;
                                break;
                            } else {
                                isMatching = false;
                            }

                        }

                        if (isMatching) {
                            Log.i("heightOrState", " return" + "   已存在=" + nameStr);
                            ToastUtils.shortShow(this, getBaseContext().getString(R.string.memory_exist));
                            code=1;
                        } else {
                            code=3;
                        }
                    }
                }
                // Reached after the punctuation check or the duplicate scan; every earlier failure
                // has already returned 1.
                return code;
            }
        }else {
            ToastUtils.shortShow(this, getBaseContext().getString(R.string.height_or_name));
            code = 1;
            return code;
        }

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addActivity call in onCreate, so the activity manager no longer lists this
        // screen.
        WNActivityManager.getInstance().finishActivity(this);
    }
}
