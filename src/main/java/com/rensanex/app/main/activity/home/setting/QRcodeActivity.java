/*
 * Requests a QR-code share for the device whose id arrives in the did extra, and shows the
 * returned image. onResume registers the sharing listener, then calls sharingDevice with the
 * stored token. The result comes back through didSharingDevice, which shows a success or failure
 * toast. On success it also sets the bitmap when one is given.
 */
package com.rensanex.app.main.activity.home.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.gizwits.gizwifisdk.api.GizDeviceSharing;
import com.gizwits.gizwifisdk.enumration.GizDeviceSharingWay;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.utils.ToastUtils;

public class QRcodeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivQRcode;
	private final String TAG = "QRcodeActivity";
	private String did;
	/**
	 * Defaults to 800 px, lowered in initView for narrower screens.
	 */
	private int QR_WIDTH = 800, QR_HEIGHT = 800;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_code);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set before sharingDevice is called, so the listener is in place when the result is
		// delivered.
		GizDeviceSharing.setListener(sharingListener);
		did = getIntent().getStringExtra("did");
		GizDeviceSharing.sharingDevice(mSettingManager.getToken(), did, GizDeviceSharingWay.GizDeviceSharingByQRCode,
				null, GizUserAccountType.GizUserOther);

	}

	private void initView() {
		ivQRcode = (ImageView) findViewById(R.id.ivQRcode);

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Screen width picks the size: 480 px wide gives 200, 720 gives 500, and 1080 keeps 800.
		if (width <= 540) {
			QR_HEIGHT = 200;
			QR_WIDTH = 200;
		} else if (width <= 720) {
			QR_HEIGHT = 500;
			QR_WIDTH = 500;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	@Override
	public void didSharingDevice(GizWifiErrorCode result, String deviceID, int sharingID,
            Bitmap qrCodeImage) {
		super.didSharingDevice(result, deviceID, sharingID, qrCodeImage);
		Log.e(TAG, "didSharingDevice: "+result);
		if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
			ToastUtils.showShort(QRcodeActivity.this, this.getResources().getString(R.string.share_success), Toast.LENGTH_LONG);
			// A successful result without a bitmap keeps the previous image.
			if(qrCodeImage != null)
				ivQRcode.setImageBitmap(qrCodeImage);
		} else {
			ToastUtils.showShort(QRcodeActivity.this, this.getResources().getString(R.string.share_fail), Toast.LENGTH_LONG);
		}
		
	}
}
