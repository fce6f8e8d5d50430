/*
 * A general settings menu that sends each row tap to the message settings, language settings or
 * about screen, and closes on the back icon. init finds each row and registers this activity as
 * its click listener, and onClick switches on the view id to start the target screen through
 * IntentUtils.
 */
package com.rensanex.app.main.activity.home.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.utils.IntentUtils;

/**
 * 通用
 */
public class CommonActivtiy extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    /**
     * Each row is bound in init; its id must match a case in onClick, or taps on it do nothing.
     */
    private LinearLayout llLanguageSetting, llMessageSetting, llInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_commonusing);
        init();
    }

    private void init() {
        ivBack = findViewById(R.id.common_ivBack);
        ivBack.setOnClickListener(this);
        llMessageSetting = findViewById(R.id.common_message_nextll);
        llMessageSetting.setOnClickListener(this);
        llLanguageSetting = findViewById(R.id.common_languge_nextll);
        llLanguageSetting.setOnClickListener(this);
        llInfo = findViewById(R.id.common_info_nextll);
        llInfo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_ivBack:
                // Closes this menu and returns to the screen that opened it.
                finish();
                break;
            case R.id.common_message_nextll:
                IntentUtils.getInstance().startActivity(CommonActivtiy.this, SettingMessageActivity.class);
                break;
            case R.id.common_languge_nextll:
                IntentUtils.getInstance().startActivity(CommonActivtiy.this, SettingLanguageActivity.class);
                break;
            case R.id.common_info_nextll:
                IntentUtils.getInstance().startActivity(CommonActivtiy.this, AboutActivity.class);
                break;
        }
    }

}
