/*
 * Fetches messages for the selected device's MAC and shows them in a list, opening a detail screen
 * for a tapped item. initData shows a progress dialog, schedules a 3-second timeout and creates
 * the request service, whose callbacks post results to the handler. onResume then starts the
 * request. The handler dismisses the dialog and then either refreshes the adapter or shows a
 * failure or timeout toast.
 */
package com.rensanex.app.main.activity.home.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.utils.IntentUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.webservices.RequestMessageService;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;
import com.rensanex.app.main.adapter.MainMessageAdapter;
import com.rensanex.app.main.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements View.OnClickListener {
	ListView lvMessage;
	MainMessageAdapter adapter;
	RequestMessageService service;
	List<MessageBean> msgs = new ArrayList<MessageBean>();
	MyProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_message);
		initView();
		// initView must run before initData, which shows pDialog. initData must run before
		// onResume, which uses service.
		initData();
		initEvent();
	}

	/**
	 * Each key's ordinal is used as a Message.what code and decoded back with values()[what], so
	 * what must stay between 0 and 2.
	 */
	private enum handler_key {
		LOADMESSAGESUCCESS, LOADMESSAGEFAILED, TIMEOUT
	}

	@Override
	public void onResume() {
		super.onResume();
		service.getJson(mSettingManager.getSelectMac());
	}

	private void initView() {
		lvMessage = (ListView) findViewById(R.id.lvMessages);
		adapter = new MainMessageAdapter(this, msgs);
		lvMessage.setAdapter(adapter);
		pDialog = new MyProgressDialog(this, R.string.please_wait);
	}

	private void initEvent() {
		lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes only the message text of the tapped row, as the msg extra.
				IntentUtils.getInstance().startActivity(MessageActivity.this, MessageDetailsActivity.class,
						"msg", msgs.get(position).getMessage());
			}
		});

	}

	private void initData() {

		pDialog.show();
		handler.sendEmptyMessageDelayed(handler_key.TIMEOUT.ordinal(), 3000);
		service = new RequestMessageService() {

			@Override
			public void onFailed() {
				handler.sendEmptyMessage(handler_key.LOADMESSAGEFAILED.ordinal());
			}

			@Override
			public void onSuccess(JSONObject json) {
				List<MessageBean> list = new ArrayList<MessageBean>();
				// A response without an items array is treated as a failure. Inside each item,
				// missing fields get optString's default.
				JSONArray items = json.optJSONArray("items");
				if (items == null) {
					handler.sendEmptyMessage(handler_key.LOADMESSAGEFAILED.ordinal());
					return;
				}
				for (int i = 0; i < items.length(); i++) {
					String message = items.optJSONObject(i).optString("messageContent");
					String mac = items.optJSONObject(i).optString("mac");
					String time = items.optJSONObject(i).optString("createTime");
					MessageBean temp = new MessageBean(message, mac, time);
					list.add(temp);
				}
				// The parsed list travels as the message object, so the adapter is updated on the
				// handler's thread.
				handler.obtainMessage(handler_key.LOADMESSAGESUCCESS.ordinal(), list).sendToTarget();

			}

		};

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handler_key key = handler_key.values()[msg.what];
			switch (key) {
			case LOADMESSAGEFAILED:
				// A result cancels the pending timeout so its toast does not follow.
				removeMessages(handler_key.TIMEOUT.ordinal());
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				ToastUtils.showShort(MessageActivity.this, "获取失败", Toast.LENGTH_SHORT);
				break;
			case LOADMESSAGESUCCESS:
				removeMessages(handler_key.TIMEOUT.ordinal());
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				// msgs now points to the new list, which the item click listener reads by
				// position.
				msgs = (List<MessageBean>) msg.obj;
				if (!msgs.isEmpty()) {
					Log.e("msgs", "msgs" + msgs.get(0).getMessage());
				}
				adapter.changeData(msgs);
				break;
			case TIMEOUT:
				// Drops results that are still queued. A result posted after this point is still
				// handled.
				removeMessages(handler_key.LOADMESSAGEFAILED.ordinal());
				removeMessages(handler_key.LOADMESSAGESUCCESS.ordinal());
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				ToastUtils.showShort(MessageActivity.this,
						getResources().getString(R.string.gettimeout_checkinternt), Toast.LENGTH_LONG);
				break;

			default:
				break;
			}

		}

	};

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

}
