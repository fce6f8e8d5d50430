/*
 * Reads a Wi-Fi name and password and passes them as extras to AirlinkActivity for device
 * configuration, then closes itself.
 */
package com.rensanex.app.framework.activity.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rensanex.app.R;
import com.rensanex.app.framework.utils.ToastUtils;

/**
 * 添加设备：输入 Wi-Fi 名称与密码，进入 AirlinkActivity 配置
 */
public class SearchDeviceActivity extends Activity implements View.OnClickListener {
    private EditText etSsid, etPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_device);
        etSsid = (EditText) findViewById(R.id.etSsid);
        etPsw = (EditText) findViewById(R.id.etPsw);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btnNext:
                // Only the SSID is trimmed; the password is passed exactly as typed, spaces
                // included, and may be empty.
                String ssid = etSsid.getText().toString().trim();
                // An empty SSID shows a message, and the screen stays open so the user can correct
                // it.
                if (TextUtils.isEmpty(ssid)) {
                    ToastUtils.showShort(this, R.string.airlink_wifi_empty, Toast.LENGTH_LONG);
                    break;
                }
                Intent intent = new Intent(this, AirlinkActivity.class);
                // The extras use the keys "ssid" and "psw", the same keys SoftApConfigActivity
                // reads from its own intent.
                intent.putExtra("ssid", ssid);
                intent.putExtra("psw", etPsw.getText().toString());
                startActivity(intent);
                // AirlinkActivity 返回时打开 AutoConfigActivity
                finish();
                break;
        }
    }
}
