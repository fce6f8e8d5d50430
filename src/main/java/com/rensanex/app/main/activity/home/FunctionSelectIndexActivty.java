/*
 * Shows two checkboxes loaded from SettingManager under isSecuryInsert and isMusicInsert, both
 * false when unset. The back key and the back icon both go through onBackPressed. It saves both
 * values and returns RESULT_OK before finishing.
 */
package com.rensanex.app.main.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.rensanex.app.R;
import com.rensanex.app.framework.sdk.SettingManager;

/**
 * 首页功能选择：安防、音乐是否显示，返回时保存，CommunityActivity.onActivityResult 读取
 */
public class FunctionSelectIndexActivty extends Activity implements View.OnClickListener {
    private SettingManager mSettingManager;
    private CheckBox cbSecury, cbMusic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_select_index);
        mSettingManager = new SettingManager(getApplicationContext());
        cbSecury = (CheckBox) findViewById(R.id.cbSecury);
        cbMusic = (CheckBox) findViewById(R.id.cbMusic);
        cbSecury.setChecked(mSettingManager.get("isSecuryInsert", false));
        cbMusic.setChecked(mSettingManager.get("isMusicInsert", false));
        findViewById(R.id.ivBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view given this listener, so every click here means back.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        mSettingManager.set("isSecuryInsert", cbSecury.isChecked());
        mSettingManager.set("isMusicInsert", cbMusic.isChecked());
        // RESULT_OK is returned whether or not either box changed.
        setResult(RESULT_OK);
        finish();
    }
}
