/*
 * Configures a device over SoftAP using the SSID and password from the launching intent. The
 * request goes through mCenter.cSetSoftAp, and the result arrives in didSetDeviceWifi. On success
 * that callback opens CaptureActivity with the device's identifiers. On failure it reopens
 * AirlinkActivity with the same Wi-Fi details.
 */
package com.rensanex.app.framework.activity.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;
import com.rensanex.app.framework.zxing.CaptureActivity;

/**
 * SoftAP 方式配置设备：手机连上设备热点后下发 Wi-Fi，失败回到 AirlinkActivity
 */
public class SoftApConfigActivity extends BaseActivity implements View.OnClickListener {
    private String strSSid, strPsw;
    private MyProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soft_ap_config);
        // Both extras are null if the launching intent did not set them.
        strSSid = getIntent().getStringExtra("ssid");
        strPsw = getIntent().getStringExtra("psw");
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.btnConfig).setOnClickListener(this);
        dialog = new MyProgressDialog(this, R.string.is_working_please_wait);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btnConfig:
                dialog.show();
                // A missing password is sent as an empty string; the SSID is passed unchanged.
                mCenter.cSetSoftAp(strSSid, strPsw == null ? "" : strPsw);
                break;
        }
    }

    @Override
    protected void didSetDeviceWifi(int error, GizWifiDevice device) {
        dialog.cancel();
        Intent intent;
        if (error == 0) {
            // On success, CaptureActivity gets chooseInt 1 plus the passcode, did and MAC taken
            // from the returned device.
            intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("chooseInt", 1);
            intent.putExtra("passcode", device.getPasscode());
            intent.putExtra("did", device.getDid());
            intent.putExtra("mac", device.getMacAddress());
        } else {
            // On failure, AirlinkActivity gets isFromSoftAp true and the original values; the
            // password here is the raw extra and may be null, unlike the value sent at 464.
            intent = new Intent(this, AirlinkActivity.class);
            intent.putExtra("isFromSoftAp", true);
            intent.putExtra("ssid", strSSid);
            intent.putExtra("psw", strPsw);
        }
        startActivity(intent);
        // This screen finishes on both paths, so going back does not return to it.
        finish();
    }
}
