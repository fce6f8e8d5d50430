/*
 * Shows the devices in GvsConfig.mSelectAllDevices through MainDeviceListAdapter and turns row
 * controls into binary commands for Configs.mDevice. Each row widget's tag is the row's root view,
 * and that view's tag is the row's index into the shared device list. A click, check change or
 * seek-bar release finds the matching Commond of that device by type and name, updates its stored
 * value, builds a hex string from its address, value type and payload, and sends "EEEE0009010101"
 * plus that string through mCenter.cWriteBinary before calling antiShake. The Handler serializes
 * the rest: UPDATE_UI copies received statuses from GvsConfig.mStatus into command values and
 * rebinds the adapter, ANTI_SHAKE re-enables that refresh, and SENDCMD walks a scene's devices and
 * commands one message at a time.
 */
package com.rensanex.app.main.activity.control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.utils.IntentUtils;
import com.rensanex.app.framework.utils.LogUtils;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.webservices.SendCmdService;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;
import com.rensanex.app.main.activity.control.air.AirControlActivity;
import com.rensanex.app.main.activity.control.curtain.CurtainControlActivity;
import com.rensanex.app.main.activity.control.fancoil.FanCoilActivity2;
import com.rensanex.app.main.activity.control.floorheating.FloorHeatingActivity;
import com.rensanex.app.main.activity.control.heater.HeaterControlActivity;
import com.rensanex.app.main.activity.control.light.LightControlActivity;
import com.rensanex.app.main.activity.control.music.MusicControlActivity;
import com.rensanex.app.main.activity.control.tv.TvActivity;
import com.rensanex.app.main.activity.control.ventilation.VentilationActivity;
import com.rensanex.app.main.adapter.MainDeviceListAdapter;
import com.rensanex.app.main.bean.DeviceBean;
import com.rensanex.app.main.bean.DeviceType;
import com.rensanex.app.main.config.GvsConfig;
import com.rensanex.app.main.widget.SilderListView;

import java.util.List;

/**
 * Acts as the click, check-change and seek-bar listener handed to the adapter, so a single set of
 * callbacks serves every row and must read the row index from the widget's tags.
 */
public class AllDeviceListActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
	private TextView tvScene, tvDevice;
	private ListView lvDevices;
	private SilderListView lvScene;
	private ImageView ivRIcon;
	private View vScene, vDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_alldevices);
		initView();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Re-registers deviceListener on the current device, if there is one, so status callbacks
	 * reach this screen, then asks for a refresh that UPDATE_UI skips while the anti-shake flag is
	 * set.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (Configs.mDevice != null)
			Configs.mDevice.setListener(deviceListener);
		handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
	}

	@Override
	public void onClick(View v) {
		// Starts empty; each branch below overwrites it with the last matching command's address
		// followed by its formatted value type.
		String value = "";
		switch (v.getId()) {
			case R.id.ivBack:
				onBackPressed();
				break;
			case R.id.rlDetail:
				// The widget's tag is the row root view, and the root's tag is the boxed index
				// into GvsConfig.mSelectAllDevices, unboxed by the int cast.
				View rootView = (View) v.getTag();
				int tag = (int) rootView.getTag();
				// The stored device type is used as an ordinal into DeviceType.values(), so a
				// number outside the enum's range throws ArrayIndexOutOfBoundsException.
				DeviceType type = DeviceType.values()[GvsConfig.mSelectAllDevices.get(tag).getDevice().getType()];
				LogUtils.e("AllDEviceListActivity", "onClick: DeviceType ===>>>  " + type.name());
				// Types with no case open nothing. Every target gets the row index as "Tag" and
				// "1" as "Select", except 热泵, whose screen is opened with no extras.
				switch (type) {
					case 地暖:
						IntentUtils.getInstance().startActivity(this, HeaterControlActivity.class, "Tag", tag, "Select", "1");
						break;
					case 新风:
						IntentUtils.getInstance().startActivity(this, VentilationActivity.class, "Tag", tag, "Select", "1");
						break;
					case 空调:
						IntentUtils.getInstance().startActivity(this, AirControlActivity.class, "Tag", tag, "Select", "1");
						break;
					case 色灯:
					case 台灯:
					case 吊灯:
					case GVS色灯:
					case 通用开关:
						IntentUtils.getInstance().startActivity(this, LightControlActivity.class, "Tag", tag, "Select", "1");
						break;
					case 窗帘:
					case 卷叶窗:
					case 百叶窗:
						IntentUtils.getInstance().startActivity(this, CurtainControlActivity.class, "Tag", tag, "Select", "1");
						break;
					case PM25:
					case 能源管理:
					case 室外温度:
						IntentUtils.getInstance().startActivity(this, ChartActivity.class, "Tag", tag, "Select", "1");
						break;
					case 电视6:
					case 电视8:
					case 电视32:
					case 电视33:
					case 电视56:
					case 电视57:
						IntentUtils.getInstance().startActivity(this, TvActivity.class, "Tag", tag, "Select", "1");
						break;
					case 音乐控制:
						IntentUtils.getInstance().startActivity(this, MusicControlActivity.class, "Tag", tag, "Select", "1");
						break;
					case 热泵:
						IntentUtils.getInstance().startActivity(this, FloorHeatingActivity.class);
						break;
					case 风机盘管:
						IntentUtils.getInstance().startActivity(this, FanCoilActivity2.class, "Tag", tag, "Select", "1");
						break;
				}
				break;

			case R.id.ivActionOpen:
				rootView = (View) v.getTag();
				tag = (int) rootView.getTag();
				// The whole command list is scanned, so if several commands match, the last one
				// decides the value.
				for (Commond commond : GvsConfig.mSelectAllDevices.get(tag).getCommond()) {
					if ("switch".equals(commond.getType()) && "上移/下移".equals(commond.getName())) {
						// The address is followed by the value type formatted with the pattern
						// "00"; the on/off byte is appended at the send.
						value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
					}
				}
				LogUtils.e("123", "value " + value);
				// Open and Close both use the "上移/下移" command and differ only in the trailing
				// byte, "01" here and "00" for Close.
				mCenter.cWriteBinary(this, Configs.mDevice, "EEEE0009010101" + value + "01", mSettingManager.getToken(), cmdService);
				antiShake();
				break;

			case R.id.ivActionStop:
				rootView = (View) v.getTag();
				tag = (int) rootView.getTag();
				for (Commond commond : GvsConfig.mSelectAllDevices.get(tag).getCommond()) {
					// Stop uses the separate "调整/停止" command and always sends "01".
					if ("switch".equals(commond.getType()) && "调整/停止".equals(commond.getName())) {
						value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
					}
				}
				LogUtils.e("123", "value " + value);
				mCenter.cWriteBinary(this, Configs.mDevice, "EEEE0009010101" + value + "01", mSettingManager.getToken(), cmdService);
				antiShake();
				break;

			case R.id.ivActionClose:
				rootView = (View) v.getTag();
				tag = (int) rootView.getTag();
				for (Commond commond : GvsConfig.mSelectAllDevices.get(tag).getCommond()) {
					if ("switch".equals(commond.getType()) && "上移/下移".equals(commond.getName())) {
						value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
					}
				}
				LogUtils.e("123", "value " + value);
				mCenter.cWriteBinary(this, Configs.mDevice, "EEEE0009010101" + value + "00", mSettingManager.getToken(), cmdService);
				antiShake();
				break;
			case R.id.ivPrevious:
				rootView = (View) v.getTag();
				tag = (int) rootView.getTag();
				for (Commond commond : GvsConfig.mSelectAllDevices.get(tag).getCommond()) {
					// Previous and Next share the "上一首/下一首" command. Previous sends "00" and Next
					// sends "01".
					if ("switch".equals(commond.getType()) && "上一首/下一首".equals(commond.getName())) {
						value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
					}
				}
				Log.e("123", "value " + value);
				mCenter.cWriteBinary(this, Configs.mDevice, "EEEE0009010101" + value + "00", mSettingManager.getToken(), cmdService);
				antiShake();
				break;
			case R.id.ivPlay:
				rootView = (View) v.getTag();
				tag = (int) rootView.getTag();
				for (Commond commond : GvsConfig.mSelectAllDevices.get(tag).getCommond()) {
					if ("switch".equals(commond.getType()) && "播放/停止".equals(commond.getName())) {
						// The check box's new state decides both the stored value, "1" or "0", and
						// the trailing byte, "01" or "00".
						if (((CheckBox) v).isChecked()) {
							commond.setValue("1");
						} else {
							commond.setValue("0");
						}
						value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
					}
				}
				if (((CheckBox) v).isChecked()) {
					value += "01";
				} else {
					value += "00";
				}
				Log.e("123", "value " + value);
				mCenter.cWriteBinary(this, Configs.mDevice, "EEEE0009010101" + value, mSettingManager.getToken(), cmdService);
				antiShake();
				break;
			case R.id.ivNext:
				rootView = (View) v.getTag();
				tag = (int) rootView.getTag();
				for (Commond commond : GvsConfig.mSelectAllDevices.get(tag).getCommond()) {
					if ("switch".equals(commond.getType()) && "上一首/下一首".equals(commond.getName())) {
						value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
					}
				}
				Log.e("123", "value " + value);
				mCenter.cWriteBinary(this, Configs.mDevice, "EEEE0009010101" + value + "01", mSettingManager.getToken(), cmdService);
				antiShake();
				break;
			case R.id.ivActionReduce:
				rootView = (View) v.getTag();
				tag = (int) rootView.getTag();
				TextView tvTemp = (TextView) rootView.findViewById(R.id.tvActionTemp);
				// The row's current temperature lives in the TextView's tag as an integer, and its
				// text mirrors it with ℃. It is lowered only while above 0 and is then raised back
				// to the command minimum. For example, with a tag of 16 and a minimum of 16, the
				// tag drops to 15, is reset to 16, and 16 is sent.
				if (Integer.parseInt(tvTemp.getTag().toString()) != 0) {
					tvTemp.setText((Integer.parseInt(tvTemp.getTag().toString()) - 1) + "℃");
					tvTemp.setTag(Integer.parseInt(tvTemp.getTag().toString()) - 1);
				}
				for (Commond commond : GvsConfig.mSelectAllDevices.get(tag).getCommond()) {
					if ("温度".equals(commond.getName())) {
						if (Integer.parseInt(tvTemp.getTag().toString()) < commond.getMin()) {
							tvTemp.setText(commond.getMin() + "℃");
							tvTemp.setTag(commond.getMin());
						}
						commond.setValue(tvTemp.getTag().toString());
						value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
						// Value type "5" encodes the temperature with convertToKnxFormat. Any
						// other type uses formatHexNumber.
						if (commond.getValue_type().equals("5")) {
							value += StringUtils.convertToKnxFormat(Integer.parseInt(tvTemp.getTag().toString()));
						} else {
							value += StringUtils.formatHexNumber(Integer.parseInt(tvTemp.getTag().toString()));
						}
					}
				}
				Log.e("123", "value " + value);
				mCenter.cWriteBinary(this, Configs.mDevice, "EEEE0009010101" + value, mSettingManager.getToken(), cmdService);
				antiShake();
				break;
			case R.id.ivActionAdd:
				rootView = (View) v.getTag();
				tag = (int) rootView.getTag();
				tvTemp = (TextView) rootView.findViewById(R.id.tvActionTemp);
				// Unlike Reduce, the increment is unconditional and the maximum is applied
				// afterwards. For example, with a tag of 30 and a maximum of 30, it becomes 31 and
				// is clamped back to 30 before sending.
				tvTemp.setText((Integer.parseInt(tvTemp.getTag().toString()) + 1) + "℃");
				tvTemp.setTag(Integer.parseInt(tvTemp.getTag().toString()) + 1);
				for (Commond commond : GvsConfig.mSelectAllDevices.get(tag).getCommond()) {
					if ("温度".equals(commond.getName())) {
						if (Integer.parseInt(tvTemp.getTag().toString()) > commond.getMax()) {
							tvTemp.setText(commond.getMax() + "℃");
							tvTemp.setTag(commond.getMax());
						}
						commond.setValue(tvTemp.getTag().toString());
						value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
						if (commond.getValue_type().equals("5")) {
							value += StringUtils.convertToKnxFormat(Integer.parseInt(tvTemp.getTag().toString()));
						} else {
							value += StringUtils.formatHexNumber(Integer.parseInt(tvTemp.getTag().toString()));
						}
					}
				}
				LogUtils.e("123", "value " + value);
				mCenter.cWriteBinary(this, Configs.mDevice, "EEEE0009010101" + value, mSettingManager.getToken(), cmdService);
				antiShake();
				break;
		}
	}

	public void initView() {
		tvScene = (TextView) findViewById(R.id.tvScene);
		vScene = findViewById(R.id.vScene);
		tvDevice = (TextView) findViewById(R.id.tvDevice);
		vDevice = findViewById(R.id.vDevice);
		ivRIcon = (ImageView) findViewById(R.id.ivRIcon);

		lvDevices = (ListView) findViewById(R.id.lvDevices);
		lvScene = (SilderListView) findViewById(R.id.lvScene);
		// The adapter receives this activity three times as a listener, plus onColorBarChange. It
		// shares the same GvsConfig.mSelectAllDevices list whose positions the row tags index.
		lvDevices.setAdapter(adapter = new MainDeviceListAdapter(this, GvsConfig.mSelectAllDevices,
				this, this, onColorBarChange, this));
		// The dialog is dismissed only by the SENDCMDPROGRESS message.
		progressDialog = new MyProgressDialog(this, R.string.please_wait);
	}

	MainDeviceListAdapter adapter;
	private MyProgressDialog progressDialog;
	/**
	 * Index into GvsConfig.mRoomScene naming the scene whose commands SENDCMD sends; it is also
	 * put into follow-up messages' obj.
	 */
	int selectPosition;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		View rootView = (View) buttonView.getTag();
		int tag = (int) rootView.getTag();
		String value = "";
		for (Commond commond : GvsConfig.mSelectAllDevices.get(tag).getCommond()) {
			if ("switch".equals(commond.getType()) && "开关".equals(commond.getName())) {
				if (isChecked) {
					commond.setValue("1");
				} else {
					commond.setValue("0");
				}
				value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
			}
		}
		Log.e("123", "value " + value);
		if (isChecked) {
			mCenter.cWriteBinary(this, Configs.mDevice, "EEEE0009010101" + value + "01", mSettingManager.getToken(), cmdService);
		} else {
			mCenter.cWriteBinary(this, Configs.mDevice, "EEEE0009010101" + value + "00", mSettingManager.getToken(), cmdService);
		}
		antiShake();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		View rootView = (View) seekBar.getTag();
		int tag = (int) rootView.getTag();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.e("123", "213");
		View rootView = (View) seekBar.getTag();
		int tag = (int) rootView.getTag();
		String value = "";
		// The first bar drives every slider command except "百叶角度", and the second bar drives only
		// "百叶角度". Each stores the progress as text and appends it encoded by value type, like the
		// temperature buttons.
		switch (seekBar.getId()) {
			case R.id.sbActionSeekBarProgress:
				for (Commond commond : GvsConfig.mSelectAllDevices.get(tag).getCommond()) {
					if ("slider".equals(commond.getType()) && !"百叶角度".equals(commond.getName())) {
						commond.setValue(seekBar.getProgress() + "");
						value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
						if (commond.getValue_type().equals("5")) {
							value += StringUtils.convertToKnxFormat(seekBar.getProgress());
						} else {
							value += StringUtils.formatHexNumber(seekBar.getProgress());
						}
					}
				}
				break;
			case R.id.sbActionSeekBar2Progress:
				for (Commond commond : GvsConfig.mSelectAllDevices.get(tag).getCommond()) {
					if ("slider".equals(commond.getType()) && "百叶角度".equals(commond.getName())) {
						commond.setValue(seekBar.getProgress() + "");
						value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
						if (commond.getValue_type().equals("5")) {
							value += StringUtils.convertToKnxFormat(seekBar.getProgress());
						} else {
							value += StringUtils.formatHexNumber(seekBar.getProgress());
						}
					}
				}
				break;
		}
		Log.e("log", " --- " + value);
		mCenter.cWriteBinary(this, Configs.mDevice, "EEEE0009010101" + value, mSettingManager.getToken(), cmdService);
		antiShake();
	}
	SeekBar.OnSeekBarChangeListener onColorBarChange = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			View tag = (View) seekBar.getTag();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};
	@Override
	protected void didRecive(GizWifiDevice device, String address) {
		super.didRecive(device, address);
		if (!StringUtils.isEmpty(adapter.getReceives().get(address))) {
			handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
		}
	}
	/**
	 * Ordinals serve as Message.what and are mapped back with values(), so a message whose what
	 * lies outside this range would throw in handleMessage.
	 */
	private enum handler_key {
		ANTI_SHAKE, SENDCMD, SENDCMDPROGRESS, UPDATE_UI, Anim
	}
	// Suppresses status-driven list refreshes for 5 seconds after a user command.
	private void antiShake() {
		// Removing the pending ANTI_SHAKE before reposting restarts the 5-second window on every
		// command. For example, commands at 0 s and 3 s keep refreshes off until 8 s.
		handler.removeMessages(handler_key.ANTI_SHAKE.ordinal());
		isAntiShake = true;
		handler.sendEmptyMessageDelayed(handler_key.ANTI_SHAKE.ordinal(), 5000);
	}
	/**
	 * Cursor over the scene's devices for SENDCMD; it persists between messages.
	 */
	int sendIndex = 0;
	/**
	 * Cursor over the commands of the current device; it is reset to 0 whenever the device cursor
	 * advances.
	 */
	int sendCommondIndex = 0;
	private boolean isAntiShake = false;
	/**
	 * Created without a Looper argument, so it uses the looper of the thread that builds the
	 * activity; every step below runs in order on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final handler_key key = handler_key.values()[msg.what];
			switch (key) {
				case SENDCMD:
					// The scene's devices are loaded lazily, the first time a send needs them.
					if (GvsConfig.mRoomScene.get(selectPosition).getDevices() == null) {
						GvsConfig.mRoomScene.get(selectPosition).reload(AllDeviceListActivity.this);
					}
					List<DeviceBean> deviceBeanList = GvsConfig.mRoomScene.get(selectPosition).getDevices();
					// Once every device is done, the walk ends by dismissing the progress dialog.
					if (sendIndex >= deviceBeanList.size()) {
						handler.sendEmptyMessage(handler_key.SENDCMDPROGRESS.ordinal());
						break;
					}
					List<Commond> cmds = deviceBeanList.get(sendIndex).getCommond();
					// When the current device has no commands left, the walk moves to the next
					// device and posts itself again instead of looping, which keeps each step
					// short on the handler's thread.
					if (sendCommondIndex >= cmds.size()) {
						sendIndex += 1;
						sendCommondIndex = 0;
						Message m = new Message();
						m.obj = deviceBeanList;
						m.what = handler_key.SENDCMD.ordinal();
						handler.sendMessage(m);
						break;
					}
					Commond cmd = cmds.get(sendCommondIndex);
					String value = cmd.getAddress() + StringUtils.formatNumber(cmd.getValue_type(), "00");
					try {
						if (cmd.getValue_type().equals("5")) {
							// A value that is no decimal integer skips the command.
							value += StringUtils.convertToKnxFormat(Integer.parseInt(cmd.getValue()));
						} else {
							value += StringUtils.formatHexNumber(Integer.parseInt(cmd.getValue()));
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
						sendCommondIndex += 1;
						Message m = new Message();
						m.obj = deviceBeanList;
						m.what = handler_key.SENDCMD.ordinal();
						handler.sendMessage(m);
						break;
					}
					// The cursor advances before sending, so the message posted by the callback
					// continues with the next command.
					sendCommondIndex += 1;
					LogUtils.e("send cmd", "value --- " + value);
					// Success and failure both post the next SENDCMD, so one failed command does
					// not stop the walk; a failure also calls startSearchInter first.
					mCenter.cWriteBinary(AllDeviceListActivity.this, Configs.mDevice, "EEEE0009010101" + value, mSettingManager.getToken(), new SendCmdService() {
						@Override
						public void onSuccess(String data) {
							Log.v("send", "sendSuccess");
							Message m = new Message();
							m.obj = selectPosition;
							m.what = handler_key.SENDCMD.ordinal();
							handler.sendMessage(m);
						}

						@Override
						public void onFailed(Throwable throwable, String message) {
							Log.v("send", "sendFailed" + message);
							startSearchInter();
							Message m = new Message();
							m.obj = selectPosition;
							m.what = handler_key.SENDCMD.ordinal();
							handler.sendMessage(m);
						}
					});
					// Without an internet connection the walk continues at once instead of waiting
					// for the send callback.
					if (!Configs.isInterNetConnect) {
						Message m = new Message();
						m.obj = selectPosition;
						m.what = handler_key.SENDCMD.ordinal();
						handler.sendMessage(m);
					}
					break;
				case SENDCMDPROGRESS:
					progressDialog.dismiss();
					break;
				case ANTI_SHAKE:
					isAntiShake = false;
					// Runs the refresh that was skipped while the flag was set.
					handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
					break;
				case UPDATE_UI:
					// While a user command is recent, received statuses are not copied back, so
					// the row keeps the value the user just set.
					if (!isAntiShake) {
						if (GvsConfig.mSelectAllDevices != null) {
							for (DeviceBean deviceBean : GvsConfig.mSelectAllDevices) {
								for (Commond commond : deviceBean.getCommond()) {
									LogUtils.e("mstatus", "receive -- " + commond.getReceive());
									// Each command's receive key is looked up in
									// GvsConfig.mStatus. Only a non-empty status overwrites the
									// value; a missing or empty one keeps the current value.
									if (!StringUtils.isEmpty(GvsConfig.mStatus.get(commond.getReceive()))) {
										LogUtils.e("mstatus", "status -- " + GvsConfig.mStatus.get(commond.getReceive()));
										commond.setValue(GvsConfig.mStatus.get(commond.getReceive()));
									}
								}
							}
							// Rebinds the adapter with the same shared list once all values are
							// updated.
							adapter.changeDevices(GvsConfig.mSelectAllDevices);
						}
					}
					break;
			}
		}
	};
}
