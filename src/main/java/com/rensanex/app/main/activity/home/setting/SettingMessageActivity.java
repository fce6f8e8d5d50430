/*
 * Keeps an on-screen switch in step with whether the app may post notifications. onResume reads
 * the real state through SettingUtils and sets the switch. When the user flips it,
 * onCheckedChanged calls SettingUtils.toSetNotification only if the wanted state differs from the
 * real one.
 */
package com.rensanex.app.main.activity.home.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.widget.SwitchView;
import com.rensanex.app.main.internet_part.utils.SettingUtils;

/**
 * [设置---常规---消息编辑类]
 */
public class SettingMessageActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{
    private SwitchView switchView;
    private ImageView ivBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_common_message);
        initView();
    }

    /********************************************************
     * 资源初始化
     *******************************************************/
    private void initView(){
        switchView= (SwitchView) findViewById(R.id.common_message_switch);
        switchView.setOnCheckedChangeListener(this);

        ivBack= (ImageView) findViewById(R.id.setting_message_ivBack);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done in onResume rather than onCreate so the switch picks up any change made while the
        // screen was in the background, each time the user comes back.
        switchView.setChecked(SettingUtils.isNotificationEnabled(this));
    }

    /********************************************************
     * 消息开关事件
     *******************************************************/
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //消息开关
        if (isChecked) {
            // Comparing with the real state first means that setting the switch to the value it
            // already reports, as onResume does, leads to no call even if that set fires this
            // listener.
            if(!SettingUtils.isNotificationEnabled(this)){
                // 开启通知
                SettingUtils.toSetNotification(this);
            }
        } else {
            // 关闭通知
            if(SettingUtils.isNotificationEnabled(this)){
                SettingUtils.toSetNotification(this);
            }

        }
    }

    /********************************************************
     * 点击事件
     *******************************************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setting_message_ivBack:
                finish();
                break;
        }
    }
}
