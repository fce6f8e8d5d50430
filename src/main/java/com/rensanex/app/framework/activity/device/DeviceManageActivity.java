/*
 * Lists the user's bound devices with swipe menus for unbinding and renaming, and opens a detail
 * screen on a plain tap. initData copies the bound entries of Configs.myDevicesList into
 * listIsBind, which backs the adapter, and runs again on every resume. A swipe action stores its
 * row in deviceSelect, and a dialog then collects confirmation or a new name. delete or rename
 * sends the request through mCenter and arms a 60-second TIME_OUT message. The didUnbindDevice and
 * didBindDevice callbacks cancel that timeout and post a result code to handler, which updates
 * deviceSelect and the list on the main thread.
 */
package com.rensanex.app.framework.activity.device;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.activity.onboarding.SearchDeviceActivity;
import com.rensanex.app.framework.adapter.DeviceListBean;
import com.rensanex.app.framework.adapter.DeviceManageAdapter;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.utils.DensityUtil;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.widget.dialog.BlueEditTextDialog;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;
import com.rensanex.app.framework.widget.dialog.OrangeDialog;
import com.rensanex.app.framework.widget.swipemenulistview.SwipeMenu;
import com.rensanex.app.framework.widget.swipemenulistview.SwipeMenuCreator;
import com.rensanex.app.framework.widget.swipemenulistview.SwipeMenuItem;
import com.rensanex.app.framework.widget.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class DeviceManageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds bound devices only, in the order they appear in Configs.myDevicesList; row positions
	 * from the list view index straight into it.
	 */
	private List<DeviceListBean> listIsBind;
	private SwipeMenuListView listView;
	private RelativeLayout rlNoDevice;
	private DeviceManageAdapter adapter;
	private OrangeDialog dialogDelete;
	private MyProgressDialog dialogProgress;
	private BlueEditTextDialog dialogRename;
	/**
	 * Row chosen by the last swipe-menu tap; delete, rename and the handler all act on it, so it
	 * must be set before either dialog confirms.
	 */
	private DeviceListBean deviceSelect;
	/**
	 * Name sent by the latest rename, kept so SUCCESS_RENAME can apply it locally once the request
	 * succeeds.
	 */
	private String nameChang;

	/**
	 * Message codes for handler; TIME_OUT is also removed by each new request and by both
	 * callbacks, so an older timer cannot report failure.
	 */
	private final int FAILED = 0;
	private final int SUCCESS_RENAME = 1;
	private final int SUCCESS_DELETE = 2;
	private final int TIME_OUT = 3;
	private String uid;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_manage);
		initView();
		initData();
	}

	private void initView() {
		listView = (SwipeMenuListView) findViewById(R.id.listView);
		rlNoDevice = (RelativeLayout) findViewById(R.id.rlNoDevice);
		listView.setSwipeDirection(1);
		dialogProgress = new MyProgressDialog(this, R.string.is_working_please_wait);

		dialogDelete = new OrangeDialog(this, R.string.dialog_delete_title, R.string.dialog_delete_content);
		dialogDelete.setShowButton(true);
		dialogDelete.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDelete.dismiss();
				delete();
			}
		});

		dialogRename = new BlueEditTextDialog(this, R.string.dialog_rename);
		dialogRename.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogRename.dismiss();
				// An empty name is rejected here with a toast, and no request is sent.
				if (StringUtils.isEmpty(dialogRename.getContent())) {
					ToastUtils.showShort(DeviceManageActivity.this, R.string.rename_is_empty, 1);
				} else {
					rename(dialogRename.getContent());
				}
			}
		});
	}

	private void initData() {
		uid = mSettingManager.getUid();
		token = mSettingManager.getToken();
		/** 设置列表显示的内容和数据 */
		listIsBind = new ArrayList<DeviceListBean>();
		for (GizWifiDevice devie : Configs.myDevicesList) {
			if (devie.isBind()) {
				DeviceListBean bean = new DeviceListBean(devie);
				listIsBind.add(bean);
			}
		}
		showNoDeviceIfEmpty();
		adapter = new DeviceManageAdapter(this, listIsBind);
		listView.setAdapter(adapter);
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.background_light_gray)));
				deleteItem.setWidth(DensityUtil.dp2px(DeviceManageActivity.this, 90.0F));
				deleteItem.setIcon(R.drawable.device_list_button_delete);
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.background_light_gray)));
				openItem.setWidth(DensityUtil.dp2px(DeviceManageActivity.this, 90.0F));
				openItem.setIcon(R.drawable.device_list_button_rename);
				// The order of adding fixes the index passed to onMenuItemClick: 0 is delete and 1
				// is rename.
				menu.addMenuItem(deleteItem);
				menu.addMenuItem(openItem);
			}
		};
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// For example, a swipe on the third row followed by the rename icon gives position
				// 2 and index 1, so listIsBind.get(2) is stored and the rename dialog opens.
				deviceSelect = listIsBind.get(position);
				switch (index) {
				case 0:
					dialogDelete.show();
					break;
				case 1:
					dialogRename.show();
					// Clears any text left from an earlier rename once the dialog is shown.
					dialogRename.setContent("");
					break;
				}
				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GizWifiDevice device = listIsBind.get(position).getDevice();
				// The tapped device is also published in Configs.mDevice for screens that read it
				// from there, while the extras carry its id, passcode, product key, remark and row
				// index.
				Configs.mDevice = device;
				Intent intent = new Intent();
				intent.putExtra("did", device.getDid());
				intent.putExtra("passcode", device.getPasscode());
				intent.putExtra("product_key", device.getProductKey());
				intent.putExtra("name", device.getRemark());
				intent.putExtra("index", position);
				intent.setClass(DeviceManageActivity.this, DeviceDetailsActivity.class);
				startActivity(intent);
			}
		});
	}

	private void showNoDeviceIfEmpty() {
		if (listIsBind.size() == 0) {
			rlNoDevice.setVisibility(View.VISIBLE);
		} else {
			rlNoDevice.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the request, shows progress and arms the timeout; the progress dialog is dismissed only
	 * by a handler result.
	 */
	private void delete() {
		mCenter.cUnbindDevice(uid, token, deviceSelect.getDevice().getDid());
		dialogProgress.show();
		 // Dropping a pending TIME_OUT first means only the newest request's 60-second window
		 // counts.
		 handler.removeMessages(TIME_OUT);
		 setTimer();
	}

	
	private void rename(String remark) {
		nameChang = remark;
		mCenter.cUpdateRemark(uid, token, deviceSelect.getDevice().getDid(), deviceSelect.getDevice().getPasscode(), remark);
		dialogProgress.show();
		 handler.removeMessages(TIME_OUT);
		 setTimer();
	}

	// Reports failure if no result arrives within 60 seconds
	private void setTimer(){
		 // 60000 ms; either SDK callback removes this message, so it fires only if neither arrives
		 // in time.
		 handler.sendEmptyMessageDelayed(TIME_OUT, 60000);
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FAILED:
				failed();
				break;
			case SUCCESS_RENAME:
				dialogProgress.dismiss();
				// Updates only the local bean, and notifyDataSetInvalidated redraws the rows with
				// it.
				deviceSelect.setRemarkLocal(nameChang);
				adapter.notifyDataSetInvalidated();
				break;
			case SUCCESS_DELETE:
				dialogProgress.dismiss();
				// Removes by identity, not equality: with [A, B, C] and deviceSelect B, index 1 is
				// removed and the list becomes [A, C], and the empty view then shows if nothing is
				// left.
				for (int i = 0; i < listIsBind.size(); i++) {
					if (listIsBind.get(i) == deviceSelect) {
						listIsBind.remove(i);
						break;
					}
				}
				showNoDeviceIfEmpty();
				adapter.notifyDataSetInvalidated();
				break;
			case TIME_OUT:
				failed();
				break;
			default:
				break;
			}
		}
	};
	private void failed() {
		dialogProgress.dismiss();
		// Re-applies the current local remark, so the refresh below redraws rows with their
		// existing names before the failure toast.
		deviceSelect.setRemarkLocal(deviceSelect.getRemarkLocal());
		adapter.notifyDataSetInvalidated();
		ToastUtils.showShort(DeviceManageActivity.this, R.string.action_failed, 1);
	};

	@Override
	protected void didUnbindDevice(int error, String errorMessage, String did) {
		 handler.removeMessages(TIME_OUT);
		if (error == 0) {
			// Results are posted rather than handled here, so the list and dialogs change only in
			// handleMessage on the main thread.
			handler.sendEmptyMessage(SUCCESS_DELETE);
		} else {
			handler.sendEmptyMessage(FAILED);
		}
	}
	
	@Override
	protected void didBindDevice(int error, String errorMessage, String did) {
		 handler.removeMessages(TIME_OUT);
		 if(error == 0){
			 // A successful didBindDevice is treated as a completed rename: error 0 posts
			 // SUCCESS_RENAME, and any other value posts FAILED.
			 handler.sendEmptyMessage(SUCCESS_RENAME);
		 }else{
			 handler.sendEmptyMessage(FAILED);
		 }
	}

	@Override
	public void onResume() {
		super.onResume();
		// Because initData runs again here, listIsBind and the adapter are rebuilt whenever the
		// screen returns to the foreground.
		initData();
	}

	@Override
	protected void onDestroy() {
		// Clears the pending timeout and any queued result so that none is handled after
		// destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back always opens DeviceListActivity and finishes this screen rather than returning to
		// whatever is below it on the stack.
		startActivity(new Intent(this, DeviceListActivity.class));
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			onBackPressed();
			break;
		case R.id.ivAdd:
			// Closes any open swipe menu before leaving for device search.
			listView.smoothCloseMenu();
			listView.invalidate();
			startActivity(new Intent(this, SearchDeviceActivity.class));
			break;
		default:
			break;
		}
	}
}
