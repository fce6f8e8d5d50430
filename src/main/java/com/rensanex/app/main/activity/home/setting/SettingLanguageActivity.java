/*
 * Shows a three-way radio choice and sets its starting state from a stored flag. onCreate inflates
 * the layout and calls initView, which looks up the views, routes their clicks to onClick and then
 * reads the stored "isAuto" value to decide which button starts checked.
 */
package com.rensanex.app.main.activity.home.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;

/**
 * [设置---常规---语音控制参数设置类]
 */

public class SettingLanguageActivity extends BaseActivity implements View.OnClickListener{
    private ImageView imageViewBack;
    private RadioButton rbAuto,rbEnglish,rbChinese;
    private RadioButton checkedPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_common_language);
        initView();
    }

    /*******************************************
     * 初始化
     *******************************************/
    private void initView(){
        imageViewBack= (ImageView) findViewById(R.id.setting_language_backiv);
        imageViewBack.setOnClickListener(this);

        rbChinese= (RadioButton) findViewById(R.id.setting_language_chinise_rb);

        rbEnglish= (RadioButton) findViewById(R.id.setting_language_english_rb);

        rbAuto= (RadioButton) findViewById(R.id.setting_language_auto_rb);

        rbChinese.setOnClickListener(this);
        rbEnglish.setOnClickListener(this);
        rbAuto.setOnClickListener(this);

        // Runs only when the layout has not already checked the auto button. A stored true checks
        // it and unchecks the other two, so at most one choice is on; false or a missing key
        // (default false) keeps the layout's own state. checkedPosition ends as the checked
        // button, or null if none is checked.
        if(!rbAuto.isChecked()){
            rbAuto.setChecked(mSettingManager.get("isAuto",false));
            if(rbAuto.isChecked()){
                checkedPosition=rbAuto;
                rbEnglish.setChecked(false);
                rbChinese.setChecked(false);
            }
            if(rbEnglish.isChecked()) {
                checkedPosition=rbEnglish;
            }
            if(rbChinese.isChecked()){
                checkedPosition=rbChinese;
            }
        }
    }

    /*******************************************
     * 点击事件
     *******************************************/
    @Override
    public void onClick(View v) {
        // Only the back image finishes the screen; clicks on the radio buttons reach the default
        // branch.
        switch (v.getId()){
            case R.id.setting_language_backiv:
                finish();
                break;
            default:
                break;
        }
    }

    private void showTip(int type) {
    }
}
