/*
 * Shows the current device's management page: an editable name, a QR code built from the device's
 * product key and MAC, and an unbind action. The device object comes from Configs.mDevice, which
 * gets deviceListener. The other details come from intent extras. Renaming calls
 * cUpdateDeviceRemark and is reported in didSetCustomInfo. Unbinding goes through a confirm dialog
 * to cUnbindDevice and is reported in didUnbindDevice. Both callbacks post handler_key ordinals to
 * mhandler, which dismisses the progress dialog and toasts the result. After a successful unbind
 * it clears Configs.mDevice and closes, or returns to the device list.
 */
package com.rensanex.app.framework.activity.device;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;
import com.rensanex.app.framework.widget.dialog.OwnStyleDialog;

import java.util.Hashtable;

/**
 * 设备管理页
 * 
 */

public class DeviceDetailsActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Filled from intent extras in initData; did identifies the device to unbind, and name
	 * pre-fills etName.
	 */
	private String did, passcode, product_key, name;
	private EditText etName;
	private MyProgressDialog loadDialog;
	// 二维码图片宽高
	private int QR_WIDTH = 800, QR_HEIGHT = 800;
	// 二维码链接的基础地址
	private String urlGizwits = "http://site.gizwits.com/";

	/**
	 * Shows the QR bitmap produced by createQRImage.
	 */
	private ImageView ivQRcode;
	/** 指示序号 */
	private int index;
	/** 二维码图像 */
	Bitmap bitmap;
	/** 删除设备提示框 */
	private OwnStyleDialog osDialog;
	/** 二维码详情 */
	private RelativeLayout show_qrcode_rl;
	/** 是否正在修改设备名 */
	private boolean isEdit = false;

	/**
	 * The same object as Configs.mDevice, whose product key and MAC feed the QR code.
	 */
	private GizWifiDevice device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_details);
		initView();
		initData();
	}

	/**
	 * Ordinals travel as Message.what and are mapped back in mhandler.
	 */
	private enum handler_key {
		CHANGE_SUCCESS, CHANGE_FAILED, FAILED, SUCCESS_DELETE, SUCCESS_GET_DEVICE
	}

	private void initView() {
		ivQRcode = (ImageView) findViewById(R.id.ivQRcode);
		show_qrcode_rl = (RelativeLayout) findViewById(R.id.show_qrcode_rl);
		etName = (EditText) findViewById(R.id.etName);

		loadDialog = new MyProgressDialog(this, R.string.please_wait);
		osDialog = new OwnStyleDialog(DeviceDetailsActivity.this,
				R.string.dialog_delete_content);
		// 删除设备提醒的确认按钮
		osDialog.setConfirmClickListner(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the confirm dialog and shows the progress dialog until didUnbindDevice
				// reports; the last argument is a text tag built from the class name.
				osDialog.dismiss();
				loadDialog.show();
				// 请求解绑该设备
				mCenter.cUnbindDevice(mSettingManager.getUid(),
						mSettingManager.getToken(), did, getClass()
								.getSimpleName() + " :  osDialog.onClick ");
			}
		});
	}

	private void initData() {
		did = getIntent().getStringExtra("did");
		passcode = getIntent().getStringExtra("passcode");
		product_key = getIntent().getStringExtra("product_key");
		name = getIntent().getStringExtra("name");
		// Defaults to 0 when the extra is absent.
		index = getIntent().getIntExtra("index", 0);

		device = Configs.mDevice;
		device.setListener(deviceListener);

		// A missing or empty name falls back to the default label.
		if (StringUtils.isEmpty(name))
			name = "浴霸";

		etName.setText(name);
		etName.setSelection(etName.getText().length());

		// 根据手机分辨率从来设置二维码图片的大小
		DisplayMetrics dm = new DisplayMetrics();
		// Size rule: a width of 540 px or less gives 200x200, up to 720 px gives 500x500, and
		// wider screens keep 800x800; for example, 1080 px keeps 800.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;

		if (width <= 540) {
			QR_HEIGHT = 200;
			QR_WIDTH = 200;
		} else if (width <= 720) {
			QR_HEIGHT = 500;
			QR_WIDTH = 500;
		}

		// 创建二维码
		String url = urlGizwits + "?product_key=" + device.getProductKey()
				+ "&mac=" + device.getMacAddress();
		Log.i("TAG", url + "----");
		// The URL carries product_key and mac as query parameters.
		createQRImage(url);
	}

	/**
	 * 创建二维码图片
	 */
	public void createQRImage(String url) {
		try {
			// 判断URL合法性
			if (url == null || "".equals(url) || url.length() < 1) {
				// A null or empty URL returns early, leaving ivQRcode and bitmap untouched.
				return;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// UTF-8 lets non-ASCII characters in the URL be encoded.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix = new QRCodeWriter().encode(url,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			// Row-major, one ARGB int per pixel: pixel (x, y) sits at y*QR_WIDTH+x, so at width
			// 200 the pixel (3, 2) is index 403.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						// Set modules become opaque black and unset ones opaque white.
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			// The stride is QR_WIDTH because rows are packed with no padding.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			// 显示到一个ImageView上面
			ivQRcode.setImageBitmap(bitmap);
		} catch (WriterException e) {
			// On an encoding failure no image is shown; only the stack trace is printed.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			onBackPressed();
			break;
		case R.id.ivConfirm:
			// 修改设备名称
			if (StringUtils.isEmpty(etName.getText().toString())) {
				ToastUtils.showShort(this, R.string.change_name_hint,
						Toast.LENGTH_LONG);
			} else {
				// The typed name is passed for both text arguments, and isEdit marks a pending
				// rename that the CHANGE_SUCCESS branch clears.
				mCenter.cUpdateDeviceRemark(device, etName.getText().toString(), etName.getText().toString());
				isEdit = true;
				loadDialog.show();
			}
			break;
		case R.id.tvShare:
		// The share text and the QR thumbnail both open the full-size QR overlay, and tapping the
		// overlay hides it again.
		case R.id.ivQrPic:
			show_qrcode_rl.setVisibility(View.VISIBLE);
			break;
		case R.id.btnDelete:
			osDialog.show();
			break;
		case R.id.show_qrcode_rl:
			show_qrcode_rl.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	public void didUnbindDevice(GizWifiErrorCode result, String did) {
		// 设备解绑结果回调
		if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
			// Only GIZ_SDK_SUCCESS counts as a successful unbind, and every other code maps to
			// FAILED.
			mhandler.sendEmptyMessage(handler_key.SUCCESS_DELETE.ordinal());
		} else {
			mhandler.sendEmptyMessage(handler_key.FAILED.ordinal());
		}
	}

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handler_key what = handler_key.values()[msg.what];
			switch (what) {
			case CHANGE_SUCCESS:
				isEdit = false;
				ToastUtils.showShort(DeviceDetailsActivity.this,
						R.string.change_name_success, Toast.LENGTH_LONG);
				// Dismisses only if the dialog is still showing.
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				break;
			case CHANGE_FAILED:
				loadDialog.dismiss();
				ToastUtils.showShort(DeviceDetailsActivity.this,
						R.string.change_name_failed, Toast.LENGTH_LONG);
				break;
			case SUCCESS_DELETE:
				loadDialog.dismiss();

				ToastUtils.showShort(DeviceDetailsActivity.this, "删除",
						Toast.LENGTH_SHORT);
				// The current device is unbound, so the shared reference is cleared.
				Configs.mDevice = null;
				// With exactly one entry in myDevicesList, reopens DeviceListActivity with
				// isNeed2Refresh set and clears the activities above it; otherwise it just
				// finishes back to the caller.
				if (Configs.myDevicesList.size() == 1) {
					Intent intent = new Intent(DeviceDetailsActivity.this,
							DeviceListActivity.class);
					intent.putExtra("isNeed2Refresh", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					finish();
				}

				break;
			case FAILED:
				loadDialog.dismiss();
				ToastUtils.showShort(DeviceDetailsActivity.this,
						R.string.action_failed, Toast.LENGTH_LONG);
				break;
			case SUCCESS_GET_DEVICE:
				if (loadDialog.isShowing())
					loadDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the QR bitmap's pixel memory when the page is destroyed.
		bitmap.recycle();
	}

	@Override
	public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
		// The base class handles the callback first, then the result maps to CHANGE_SUCCESS or
		// CHANGE_FAILED.
		super.didSetCustomInfo(result, device);
		if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
			mhandler.sendEmptyMessage(handler_key.CHANGE_SUCCESS.ordinal());
		} else {
			mhandler.sendEmptyMessage(handler_key.CHANGE_FAILED.ordinal());
		}
	}

}
